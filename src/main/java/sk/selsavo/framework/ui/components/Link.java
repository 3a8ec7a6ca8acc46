/*
 * A clickable row with an optional icon, title, description and value, plus background, icon
 * background and text colors. Each field has a setter that stores it and, when getView() returns a
 * built view, updates the matching child; getView applies all stored fields when the view is
 * built. Null or empty text hides its view, and imageId and backgroundImageId use -1 as unset. The
 * description goes through a small markup translator that turns newlines, smileys, color tags and
 * numbered image codes into HTML shown with images from imageGetter.
 */
package sk.selsavo.framework.ui.components;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import sk.selsavo.framework.R;
import sk.selsavo.framework.helpers.Logger;

public class Link extends Clickable {

    private String description;
    private String title;
    private String value;
    private int imageId = -1;
    private int backgroundImageId = -1;
    /**
     * Color strings go to Color.parseColor, for example "#006699" or "red"; a string it cannot
     * parse makes it throw IllegalArgumentException, which only the icon background code catches.
     */
    private String backgroundColor = null;
    private String iconBackgroundColor = null;
    private String textColor = null;
    private String valueTextColor = null;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getValue() {
        return value;
    }

    @Override
    public View getView(ViewGroup container) {
        View view = super.getView(container);

        // background image
        if (backgroundImageId != -1) {
            // A set backgroundColor is applied right after this and replaces the background image.
            view.setBackgroundResource(backgroundImageId);
        }

        // background color
        if (backgroundColor != null) {
            view.setBackgroundColor(Color.parseColor(backgroundColor));
        }

        // picture
        if (imageId != -1) {
            ((ImageView) view.findViewById(R.id.picture)).setImageResource(imageId);
        } else {
            view.findViewById(R.id.picture).setVisibility(View.GONE);
        }

        // icon background color
        if (iconBackgroundColor != null) {
            try {
                // A parse failure here is logged and the holder keeps its current background.
                view.findViewById(R.id.pictureHolder).setBackgroundColor(Color.parseColor(iconBackgroundColor));
            } catch (Exception e) {
                Logger.logError("Chyba parsovania farby...");
            }
        }

        // title
        if (title != null && !title.equals("")) {
            view.findViewById(R.id.text).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.text)).setText(title);
            // Selecting the TextView enables marquee scrolling of a long title if the layout sets
            // it to ellipsize as marquee.
            view.findViewById(R.id.text).setSelected(true);
            if (textColor != null) {
                ((TextView) view.findViewById(R.id.text)).setTextColor(Color.parseColor(textColor));
            }
        } else {
            view.findViewById(R.id.text).setVisibility(View.GONE);
        }

        // description
        if (description != null && !description.equals("")) {
            // The description is shown as HTML built by getDescription, not as plain text.
            view.findViewById(R.id.description).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.description)).setText(getDescription((TextView) view
                    .findViewById(R.id.description)));
            if (textColor != null) {
                ((TextView) view.findViewById(R.id.description)).setTextColor(Color.parseColor(textColor));
            }
        } else {
            view.findViewById(R.id.description).setVisibility(View.GONE);
        }

        // value
        if (value != null && !value.equals("")) {
            // The value is parsed as HTML, so tags such as <b> render and a literal < has to be
            // escaped to show.
            view.findViewById(R.id.value).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.value)).setText(Html.fromHtml(value));
            if (textColor != null) {
                ((TextView) view.findViewById(R.id.value)).setTextColor(Color.parseColor(textColor));
            }
            // Applied after textColor, so when both are set valueTextColor wins for the value
            // view.
            if (valueTextColor != null) {
                ((TextView) view.findViewById(R.id.value)).setTextColor(Color.parseColor(valueTextColor));
            }
        } else {
            view.findViewById(R.id.value).setVisibility(View.GONE);
        }

        return view;
    }

    public void setBackgroundImageId(int backgroundImageId) {
        this.backgroundImageId = backgroundImageId;
        View view = getView();
        if (view != null) {
            if (backgroundImageId != -1) {
                view.setBackgroundResource(backgroundImageId);
            }
        }
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
        View view = getView();
        if (view != null) {
            if (backgroundColor != null) {
                view.setBackgroundColor(Color.parseColor(backgroundColor));
            }
        }
    }

    public void setIconBackgroundColor(String iconBackgroundColor) {
        this.iconBackgroundColor = iconBackgroundColor;
        // Before the view exists only the field is stored; getView applies it when building.
        if (iconBackgroundColor != null && view != null) {
            try {
                view.findViewById(R.id.pictureHolder).setBackgroundColor(Color.parseColor(iconBackgroundColor));
            } catch (Exception e) {
                Logger.logError("Chyba parsovania farby...");
            }
        }
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
        View view = getView();
        if (view != null) {
            // Colors all three text views at once; on a built view this also replaces a value
            // color set earlier by setValueTextColor, while getView applies valueTextColor last.
            if (textColor != null) {
                ((TextView) view.findViewById(R.id.text)).setTextColor(Color.parseColor(textColor));
                ((TextView) view.findViewById(R.id.description)).setTextColor(Color.parseColor(textColor));
                ((TextView) view.findViewById(R.id.value)).setTextColor(Color.parseColor(textColor));
            }
        }
    }

    public void setValueTextColor(String valueTextColor) {
        this.valueTextColor = valueTextColor;
        View view = getView();
        if (view != null) {
            if (valueTextColor != null) {
                ((TextView) view.findViewById(R.id.value)).setTextColor(Color.parseColor(valueTextColor));
            }
        }
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
        View view = getView();
        if (view != null) {
            // -1 hides the icon; any other id shows it and sets the resource.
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
            // imageId is not changed, so a later getView shows the resource icon again or hides
            // the icon when imageId is -1.
            view.findViewById(R.id.picture).setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(R.id.picture)).setImageDrawable(drawable);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        View view = getView();
        if (view != null) {
            // Same rule as getView: null or empty hides the title view.
            if (title != null && !title.equals("")) {
                view.findViewById(R.id.text).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.text)).setText(title);
            } else {
                view.findViewById(R.id.text).setVisibility(View.GONE);
            }
        }
    }

    public void setDescription(String description) {
        this.description = description;
        View view = getView();
        if (view != null) {
            if (description != null && !description.equals("")) {
                view.findViewById(R.id.description).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.description)).setText(getDescription((TextView) view
                        .findViewById(R.id.description)));
            } else {
                view.findViewById(R.id.description).setVisibility(View.GONE);
            }
        }
    }

    public void setValue(String value) {
        this.value = value;
        View view = getView();
        if (view != null) {
            if (value != null && !value.equals("")) {
                view.findViewById(R.id.value).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.value)).setText(Html.fromHtml(value));
            } else {
                view.findViewById(R.id.value).setVisibility(View.GONE);
            }
        }
    }

    public int getImageId() {
        return imageId;
    }

    /**
     * Called only with a non-null, non-empty description. Replacements run in order: newlines
     * become <br/>, ":)" and ";)" become inline images with src smile and wink, color tags such as
     * "<red>x</red>" become styled spans, and the two escaped entity sequences become a quote and
     * '>'.
     */
    private Spanned getDescription(TextView textView) {
        String text = description;

        text = text.replace("\n", "<br/>");

        text = text.replace(":)", "<img style='vertical-align:middle' src='smile'/>");
        text = text.replace(";)", "<img style='vertical-align:middle' src='wink'/>");

        text = text.replace("<red>", "<span style='color: red;'>");
        text = text.replace("</red>", "</span>");

        text = text.replace("<green>", "<span style='color: #009966;'>");
        text = text.replace("</green>", "</span>");

        text = text.replace("<blue>", "<span style='color: #006699;'>");
        text = text.replace("</blue>", "</span>");

        text = text.replace("<yellow>", "<span style='color: #999900;'>");
        text = text.replace("</yellow>", "</span>");

        text = text.replace("<purple>", "<span style='color: #990099;'>");
        text = text.replace("</purple>", "</span>");

        text = text.replace("&amp;amp;quot;", "\"");
        text = text.replace("&amp;amp;gt;", ">");


        // Turns the codes *01 to *71 into inline images; for example "*07" becomes an img tag with
        // src '*07'. Numbers below 10 are zero-padded, so "*7" stays plain text.
        for (int ii = 1; ii <= 71; ii++) {
            text = text.replace("*" + (ii < 10 ? "0" : "") + ii, "<img style='vertical-align:middle' src='*" + (ii < 10 ? "0" : "") + ii + "'/>");
        }

        // imageGetter turns each img src into a drawable; with a null tag handler, tags Html does
        // not know are ignored.
        return Html.fromHtml(text, imageGetter, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.component_link;
    }

}
