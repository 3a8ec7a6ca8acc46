/*
 * Shows a boolean property as a Link whose background and title mark checked or unchecked. When
 * editable, each tap flips the property and updates the link's look to match.
 */
package sk.selsavo.framework.ui.components;

import android.view.ViewGroup;

import sk.selsavo.framework.basics.properties.PropertyBoolean;
import sk.selsavo.framework.ui.Action;
import sk.selsavo.framework.ui.Component;
import sk.selsavo.framework.ui.Screen;

public class CheckBox extends Component {

    private PropertyBoolean value = null;
    public String title;
    public String titleUnchecked;
    public String description;
    public int imageId;
    public int backgroundImageIdUnchecked;
    public int id;
    public Link link;
    private boolean editable;

    public CheckBox(PropertyBoolean value, boolean editable) {
        this.value = value;
        this.editable = editable;
    }

    public android.view.View getView(ViewGroup addToRoot) {
        Link link = new Link();
        link.setTitle(title);
        link.setDescription(description);
        link.setImageId(imageId);
        link.getView(addToRoot);

        // Initial look: true gets the green bubble; false switches to titleUnchecked, and to the
        // unchecked background if one is set, but only when titleUnchecked is set; a null property
        // leaves the plain link.
        if (value != null && value.getValue()) {
            link.setBackgroundImageId(Screen.getBubbleGreenResourceId());
        } else if (value != null && !value.getValue()) {
            if (titleUnchecked != null) {
                link.setTitle(titleUnchecked);
                // 0 means no unchecked background was given.
                if (backgroundImageIdUnchecked != 0) {
                    link.setBackgroundImageId(backgroundImageIdUnchecked);
                }
            }
        }

        if (editable) {
            link.setAction(new Action() {
                @Override
                public void onExecute(android.view.View view) {
                    if (value.getValue()) {
                        // Unchecking falls back to the standard bubble when no unchecked
                        // background was given, and onChange runs after the new look is set.
                        value.setValue(false);
                        if (backgroundImageIdUnchecked != 0) {
                            link.setBackgroundImageId(backgroundImageIdUnchecked);
                        } else {
                            link.setBackgroundImageId(Screen.getBubbleResourceId());
                        }
                        if (titleUnchecked != null) {
                            link.setTitle(titleUnchecked);
                        }
                        onChange();
                    } else {
                        // Checking always restores the green bubble and the main title.
                        value.setValue(true);
                        link.setBackgroundImageId(Screen.getBubbleGreenResourceId());
                        link.setTitle(title);
                    }
                }
            });
        }
        return null;
    }

    /**
     * Empty hook for subclasses.
     */
    public void onChange() {

    }

    @Override
    protected int getLayoutId() {
        // -1 because getView builds a Link instead of inflating a layout of its own.
        return -1;
    }
}
