/*
 * Builds a headline row with a main text, an optional subtext, a picture and an optional
 * two-language hint line, all read from fields. getView fills the child views from the fields when
 * the view is built. Each setter stores its value and, when getView() already returns a view,
 * updates the matching child in place, so values can be set before or after the view exists. A
 * missing text hides its view with GONE, so it takes no space.
 */
package sk.selsavo.framework.ui.components;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import sk.selsavo.framework.R;
import sk.selsavo.framework_sde.helpers.Expression;

public class Headline extends Clickable {

    private String text;
    private String subText;
    private int pictureId;
    private Bitmap picture;
    private boolean showDescription = false;

    @Override
    public View getView(ViewGroup container) {
        // The base class supplies the view; the ids used below must exist in the layout returned
        // by getLayoutId.
        View view = super.getView(container);

        // set text
        if (text != null) {
            ((TextView) view.findViewById(R.id.headline_text)).setText(text);
            // Selecting the TextView enables marquee scrolling of long text if the layout sets it
            // to ellipsize as marquee.
            view.findViewById(R.id.headline_text).setSelected(true);
        } else {
            view.findViewById(R.id.headline_text).setVisibility(View.GONE);
        }

        // show subtext
        if (subText != null && !subText.equals("")) {
            ((TextView) view.findViewById(R.id.headline_subtext)).setText(subText);
            view.findViewById(R.id.headline_subtext).setSelected(true);
            view.findViewById(R.id.headline_subtext).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.headline_subtext).setVisibility(View.GONE);
        }

        // set picture
        if (pictureId != -1) {
            ((ImageView) view.findViewById(R.id.headline_picture)).setImageResource(pictureId);
        }
        // Checked after the resource id, so when both are set the bitmap replaces the resource
        // image.
        if (picture != null) {
            ((ImageView) view.findViewById(R.id.headline_picture)).setImageBitmap(picture);
        }

        // set description (optional)
        if (showDescription) {
            // Both language strings are filled in; the text shown is whatever Expression.getValue
            // returns for them.
            Expression description = new Expression();
            description.setEnglish("click here, to show the options...");
            description.setSlovak("klikni sem, pre zobrazenie možností...");
            ((TextView) view.findViewById(R.id.headline_desctext)).setText(description.getValue());
            view.findViewById(R.id.headline_desctext).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.headline_desctext).setVisibility(View.GONE);
        }

        return view;
    }

    public void setText(String text) {
        this.text = text;
        View view = getView();
        if (view != null) {
            ((TextView) view.findViewById(R.id.headline_text)).setText(text);
            // Visibility follows null only: setText(null) hides the view, and any other string
            // shows it, even an empty one.
            view.findViewById(R.id.headline_text).setVisibility(text != null ? View.VISIBLE : View.GONE);
        }
    }

    public void setSubText(String subText) {
        this.subText = subText;
        View view = getView();
        if (view != null) {
            ((TextView) view.findViewById(R.id.headline_subtext)).setText(subText);
            view.findViewById(R.id.headline_subtext).setVisibility(View.VISIBLE);
        }
    }

    public void setPictureId(int pictureId) {
        this.pictureId = pictureId;
        View view = getView();
        if (view != null) {
            // An id of -1 leaves the current image untouched rather than clearing it.
            if (pictureId != -1) {
                ((ImageView) view.findViewById(R.id.headline_picture)).setImageResource(pictureId);
            }
        }
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
        View view = getView();
        if (view != null) {
            if (picture != null) {
                ((ImageView) view.findViewById(R.id.headline_picture))
                        .setImageBitmap(picture);
            }
        }
    }

    public void setShowDescription(boolean showDescription) {
        this.showDescription = showDescription;
        View view = getView();
        if (view != null) {
            if (showDescription) {
                view.findViewById(R.id.headline_desctext).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.headline_desctext).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.component_headline;
    }

}
