/*
 * Shows one picture from either a drawable resource id or a bitmap. imageId starts at -1, meaning
 * no resource; getView hides the picture view in that case, while setImageId and setBitmap show or
 * hide it once the view exists.
 */
package sk.selsavo.framework.ui.components;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import sk.selsavo.framework.R;
import sk.selsavo.framework.helpers.Logger;

public class Image extends Clickable {

    /**
     * -1 marks no resource; getImageId returns it unchanged.
     */
    private int imageId = -1;
    private Bitmap bitmap;

    public Image() {

    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Reads the view field directly; before the view is built only the bitmap field is stored.
        if (view != null) {
            ImageView imageView = view.findViewById(R.id.picture);

            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
                // A null bitmap hides the view instead of leaving an empty frame.
                if (bitmap == null) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public View getView(ViewGroup container) {
        View view = super.getView(container);

        if (imageId != -1) {
            Logger.log("Image added...");
            ((ImageView) view.findViewById(R.id.picture)).setImageResource(imageId);
        } else {
            view.findViewById(R.id.picture).setVisibility(View.GONE);
        }

        return view;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
        View view = getView();
        if (view != null) {
            // Any id other than -1 shows the view again, even if an earlier call hid it.
            if (imageId != -1) {
                view.findViewById(R.id.picture).setVisibility(View.VISIBLE);
                ((ImageView) view.findViewById(R.id.picture)).setImageResource(imageId);
            } else {
                view.findViewById(R.id.picture).setVisibility(View.GONE);
            }
        }
    }

    public void setImage(Drawable drawable) {
        View view = getView();
        if (view != null) {
            // The drawable is set as the view's background only when a resource id is set;
            // otherwise the call has no effect.
            if (imageId != -1) {
                view.findViewById(R.id.picture).setBackgroundDrawable(drawable);
            }
        }
    }

    public int getImageId() {
        return imageId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.component_image;
    }

}
