/*
 * Renders one piece of static content (styled text, a boxed note, a heading, a link or an image)
 * as a UI component. The type value doubles as the layout resource id, so picking a type picks the
 * layout the base getView builds. Text is turned into HTML with line breaks kept and shown in the
 * view's information TextView, and the link type opens its content in a browser when tapped;
 * images come from a resource id or a bitmap.
 */
package sk.selsavo.framework.ui.components;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.ui.Component;

public class Fragment extends Component {

    private String content;
    /**
     * -1 means no resource image; getView then falls back to the bitmap.
     */
    private int imageId = -1;
    private Bitmap image = null;
    private boolean editable = false;
    private int type;

    /**
     * Theme-dependent types pick a light or dark layout once, when the class is initialised, so a
     * theme switched later does not change these values; box, image and link types use one layout
     * for both themes.
     */
    public static final int TYPE_TEXT = ApplicationFramework.getCurrentTheme() == ApplicationFramework.THEME_LIGHT ? R.layout.fragment_text : R.layout.fragment_text_dark;
    public static final int TYPE_BOLD = ApplicationFramework.getCurrentTheme() == ApplicationFramework.THEME_LIGHT ? R.layout.fragment_bold : R.layout.fragment_bold_dark;
    public static final int TYPE_ITALIC = ApplicationFramework.getCurrentTheme() == ApplicationFramework.THEME_LIGHT ? R.layout.fragment_italic : R.layout.fragment_italic_dark;
    public static final int TYPE_NOTEBOX = R.layout.fragment_notebox;
    public static final int TYPE_INFOBOX = R.layout.fragment_infobox;
    public static final int TYPE_NOTICEBOX = R.layout.fragment_noticebox;
    public static final int TYPE_WARNINGBOX = R.layout.fragment_warningbox;
    public static final int TYPE_CODEBOX = R.layout.fragment_codebox;
    public static final int TYPE_SECTION = ApplicationFramework.getCurrentTheme() == ApplicationFramework.THEME_LIGHT ? R.layout.fragment_section : R.layout.fragment_section_dark;
    public static final int TYPE_SUBSECTION = ApplicationFramework.getCurrentTheme() == ApplicationFramework.THEME_LIGHT ? R.layout.fragment_subsection : R.layout.fragment_subsection_dark;
    public static final int TYPE_IMAGE = R.layout.fragment_image;
    public static final int TYPE_LINK = R.layout.fragment_link;

    public Fragment(int type, String content) {
        super();

        this.type = type;
        // The type is also the layout id, which is why every TYPE_ constant is a layout resource.
        this.layoutId = type;
        this.content = content;
    }

    public Fragment(Bitmap image) {
        super();

        this.type = TYPE_IMAGE;
        this.layoutId = type;
        this.image = image;
    }

    public Fragment(int imageId) {
        super();

        this.type = TYPE_IMAGE;
        this.layoutId = type;
        this.imageId = imageId;
    }

    public int getType() {
        return type;
    }

    /**
     * Also changes what getLayoutId returns, but not the layoutId field set by the constructors.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public android.view.View getView(ViewGroup parent) {
        android.view.View view = super.getView(parent);

        if (type == TYPE_IMAGE) {
            // A resource id wins over a bitmap; with neither set the image view is left as the
            // layout defines it.
            if (imageId != -1) {
                ((ImageView) view.findViewById(R.id.image)).setImageResource(imageId);
            } else if (image != null) {
                ((ImageView) view.findViewById(R.id.image)).setImageBitmap(image);
            }
        } else {
            ((TextView) view.findViewById(R.id.information)).setText(getContentAsSpanned());

            // Read-only text gets LinkMovementMethod so links inside the HTML respond to taps;
            // editable fragments skip it.
            if (!editable) {
                ((TextView) view.findViewById(R.id.information)).setMovementMethod(LinkMovementMethod.getInstance());
            }

            if (type == TYPE_LINK) {
                view.findViewById(R.id.information).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        try {
                            String url = content;
                            String scheme = url.toLowerCase(Locale.ROOT);

                            if (!scheme.startsWith("http://") && !scheme.startsWith("https://") && !scheme.startsWith("http:\\") && !scheme.startsWith("https:\\")){
                                url = "http://" + url;
                            }

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                            ActivityFramework.getActivity().startActivity(browserIntent);
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }

        return view;
    }

    @SuppressWarnings("deprecation")
    private Spanned getContentAsSpanned() {
        // Newlines become <br/> because HTML parsing would otherwise collapse them into spaces;
        // only the italic type is wrapped in an <i> tag here.
        String contentWithBreaks = content.replace("\n", "<br/>");
        String newContent;

        if (type == TYPE_ITALIC) {
            newContent = "<i>" + contentWithBreaks + "</i>";
        }else{
            newContent = contentWithBreaks;
        }

        return Html.fromHtml(newContent, imageGetter, null);
    }

    public String getContent() {
        return content;
      }

    @Override
    protected int getLayoutId() {
        return type;
    }

    public int getImageId() {
        return imageId;
    }

}
