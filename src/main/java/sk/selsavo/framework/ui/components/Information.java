/*
 * Shows a document's rich-text block as an ordered list of fragments, each fragment being a text,
 * heading, box, link or image piece, and lets an editable form insert, delete, reorder, retype and
 * edit them. Every fragment is stored as numbered text properties on the form's document, and a
 * counter property holds how many there are. getView reads those properties once to build the
 * fragment list. In edit mode it wraps each fragment in a bubble, and redrawBubbles rebuilds every
 * bubble from the properties by position. Each edit action first rewrites the properties, then
 * updates the fragments and bubbles lists, and then redraws.
 */
package sk.selsavo.framework.ui.components;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.basics.properties.PropertyInt;
import sk.selsavo.framework.basics.properties.PropertyText;
import sk.selsavo.framework.helpers.Logger;
import sk.selsavo.framework.ui.Action;
import sk.selsavo.framework.ui.Component;
import sk.selsavo.framework.ui.Screen;
import sk.selsavo.framework_sde.helpers.Expression;

public class Information extends Component {

    /**
     * Supplies both the document whose properties hold the content and the editable flag that
     * decides between bubble editing and plain display.
     */
    private Form form;

    /**
     * Key prefix for every stored property, with 1-based slots; for a prefix "intro" the keys are
     * "intro_counter", "intro_2", "intro_en_2" and "intro_2_type" for the second fragment.
     */
    private String propertyName;
    /**
     * Title text, set on the title view only when the form is editable; otherwise the title view
     * is hidden.
     */
    private String name;
    /**
     * When true, the selected bubble's action bar also offers the note, info, notice, warning,
     * code, link and image types.
     */
    private boolean additionalFormatters;
    /**
     * Horizontal offset of the type action bar, saved when a type button is pressed and restored
     * after the redraw so the bar does not jump back to its start.
     */
    private int scroll = 0;


    /**
     * Order matches slot order: the fragment at list index k is stored under slot k + 1.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Kept parallel to fragments in edit mode, so bubble index equals fragment index; stays empty
     * in read-only mode.
     */
    private ArrayList<Bubble> bubbles = new ArrayList<Bubble>();
    Title componentTitle;
    /**
     * Matched by reference against bubble tags; null means no bubble is expanded.
     */
    private Fragment selectedFragment;
    /**
     * Used only when multiLanguage is on; false hides the second-language field in the expanded
     * bubble while still creating it.
     */
    private boolean showMultiLanguage = true;

    public boolean isShowMultiLanguage() {
        return showMultiLanguage;
    }

    /**
     * Takes effect on the next redrawBubbles call, because the fields are built there.
     */
    public void setShowMultiLanguage(boolean showMultiLanguage) {
        this.showMultiLanguage = showMultiLanguage;
    }

    /**
     * The flags for multi-language and showing the second language keep their defaults unless
     * their setters are called.
     */
    public Information(String name, Form form, String propertyName, boolean additionalFormatters) {
        this.name = name;
        this.form = form;
        this.propertyName = propertyName;
        this.additionalFormatters = additionalFormatters;
    }


    /**
     * Shared by all bubbles; tapping the expanded bubble collapses it, and tapping any other
     * bubble moves the expansion to that bubble.
     */
    private Action bubbleAction = new Action() {
        @Override
        public void onExecute(View viewWithTag) {
            // Each bubble's tag is the Fragment it stands for, set when the bubble is created.
            Fragment targetFragment = (Fragment) viewWithTag.getTag();
            if (selectedFragment == targetFragment) {
                //deselect, controls are hidden
                selectedFragment = null;
            } else {
                selectedFragment = targetFragment;
            }
            // A full redraw is needed because both the old and new selected bubbles change their
            // background and contents.
            redrawBubbles();
        }
    };

    @Override
    public View getView(ViewGroup container) {
        // Builds the component once: it shows or hides the title, rebuilds the fragment list from
        // the document, then shows fragments either inside bubbles or directly, and adds an append
        // button in edit mode.
        final LinearLayout view = (LinearLayout) super.getView(container);
        // Only edit mode shows the title; read-only mode collapses it with GONE so it takes no
        // space.
        if (form.isEditable()) {
            TextView textView = view.findViewById(R.id.title);
            textView.setText(name);
        } else {
            view.findViewById(R.id.title).setVisibility(View.GONE);
        }
        //load fragments
        PropertyInt propertyCount = (PropertyInt) form.getDocument().getProperty(propertyName + "_counter");
        // A document without a counter is treated as having zero fragments, so the loading loop
        // below does not run.
        if (propertyCount == null) {
            propertyCount = new PropertyInt(form.getDocument(), propertyName + "_counter", 0);
        }
        // Reads slots 1 to the counter value in order, so list index i holds slot i + 1.
        for (int i = 0; i < propertyCount.getValue(); i++) {
            PropertyText propertyText = (PropertyText) form.getDocument().getProperty(propertyName + "_" + (i + 1));
            // When the app language is English, the English slot is preferred, but a missing or
            // empty English value falls back to the main slot.
            if(ApplicationFramework.LANGUAGE.equals(ApplicationFramework.LANGUAGE_EN)){
                propertyText = (PropertyText) form.getDocument().getProperty(propertyName + "_" + "en_" + (i + 1));
                if(propertyText == null || propertyText.getValue().equals("")){
                    propertyText = (PropertyText) form.getDocument().getProperty(propertyName + "_" + (i + 1));
                }
            }
            // A slot within the counter that has no property still gets a fragment, with empty
            // content, so list positions stay aligned with slot numbers.
            if (propertyText == null) {
                //not found, set default empty
                propertyText = new PropertyText(form.getDocument(), propertyName + "_" + (i + 1), "");
            }
            PropertyText propertyType = (PropertyText) form.getDocument().getProperty(propertyName + "_" + (i + 1) + "_type");
            // A missing type is treated as plain text.
            if (propertyType == null) {
                //not found, set default type
                propertyType = new PropertyText(form.getDocument(), propertyName + "_" + (i + 1) + "_type", "TEXT");
            }
            // Image content is stored as Base64 text; BitmapFactory returns null when the bytes do
            // not form an image, and the fragment is then built with that null bitmap.
            if (propertyType.getValue().equals("IMAGE")) {
                byte[] imageBytes = Base64.decode(propertyText.getValue(), Base64.DEFAULT);
                Bitmap image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                Fragment fragment = new Fragment(image);
                fragment.setEditable(form.isEditable());
                fragments.add(fragment);
            } else {
                // Any other type name goes through getPropertyType, so unknown names become plain
                // text.
                Fragment fragment = new Fragment(getPropertyType(propertyType.getValue()), propertyText.getValue());
                fragment.setEditable(form.isEditable());
                fragments.add(fragment);
            }
        }
        // The loop sets the editable flag again on every fragment, including any added earlier
        // through addFragment.
        for (Fragment fragment : fragments) {
            fragment.setEditable(form.isEditable());
            if (form.isEditable()) {
                // The bubble's view is created in the fragments container before the tag is set,
                // and its content stays empty until redrawBubbles fills it.
                Bubble bubble = new Bubble();
                bubble.getView(getFragmentsView());
                bubble.setTag(fragment);
                bubble.setAction(bubbleAction);
                bubbles.add(bubble);
            } else {
                // In read-only mode the fragment renders straight into the container, and no
                // bubble is made.
                fragment.getView(getFragmentsView());
            }
        }
        // In read-only mode the bubbles list is empty, so this call does nothing.
        redrawBubbles();
        // The append button sits in the root view below the fragments container and always adds at
        // the end, unlike the bubble's add button, which inserts before the selection.
        if (form.isEditable()) {
            LinkButton addButton = new LinkButton();
            addButton.setImageId(R.drawable.icon_add);
            addButton.getView(view);
            addButton.setAction(new Action() {
                @Override
                public void onExecute(View viewWithTag) {
                    // The new fragment gets no properties here; the redraw that follows creates
                    // default empty text-type properties for the new last slot.
                    Fragment fragment = new Fragment(Fragment.TYPE_TEXT, "");
                    fragment.setEditable(form.isEditable());
                    selectedFragment = fragment;
                    fragments.add(fragment);
                    // Raises the stored counter to the new list size, so a reload reads the new
                    // slot too.
                    storeCounter();
                    Bubble bubble = new Bubble();
                    bubble.getView(getFragmentsView());
                    bubble.setTag(fragment);
                    bubble.setAction(bubbleAction);
                    bubbles.add(bubble);
                    redrawBubbles();
                }
            });
        }
        return view;
    }


    /**
     * Only appends to the list; called before getView, the fragment then gets a bubble or view in
     * getView's second loop, and no property is written for it.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    /**
     * Turns on the paired English properties in every edit action and the English or second field
     * in the expanded bubble. It also turns on the red marking of fragments with no English text.
     */
    public void setMultiLanguage(boolean multiLanguage) {
        this.multiLanguage = multiLanguage;
    }

    public boolean isMultiLanguage() {
        return multiLanguage;
    }

    /**
     * Defaults to false, so only the main slot is moved, swapped or edited.
     */
    private boolean multiLanguage;
    /**
     * Rebuilds every bubble's contents from the document by position, not from the Fragment
     * objects' own content. This is why edit actions only need to move property values. The
     * selected bubble gets an action bar and editors; the others get a read-only rendering.
     */
    private void redrawBubbles() {
        // Bubble index, which is also the fragment's list index; its slot is i + 1.
        int i = 0;
        for (Bubble bubble : bubbles) {
            // Reference comparison with the bubble's tag; after a delete the selection still
            // points at the removed fragment, so no bubble is expanded.
            if (selectedFragment == bubble.getTag()) {
                bubble.setBackgroundImageId(Screen.getBubbleBlueResourceId());
                // All old content is cleared first, because the bubble is built again on each
                // redraw.
                bubble.getContentView().removeAllViews();
                // The action bar is created inside the bubble before the editors, so it sits above
                // them.
                final Actionbar actionBar = new Actionbar();
                actionBar.getView(bubble.getContentView());

                // Inserts a new empty text fragment before the selected one, moving it and
                // everything after it down one slot.
                LinkButton addButton = new LinkButton();
                addButton.setImageId(R.drawable.icon_add);
                addButton.getView(actionBar.getContentView());
                addButton.setAction(new Action() {
                    @Override
                    public void onExecute(View viewWithTag) {

                        Fragment fragment = new Fragment(Fragment.TYPE_TEXT, "");
                        fragment.setEditable(form.isEditable());

                        // Finds the 0-based index k of the selection; if the selection is not in
                        // the list, k ends at the list size.
                        int selectedFragmentNumber = 0;
                        for (Fragment f : fragments) {
                            if (f == selectedFragment) {
                                break;
                            } else {
                                selectedFragmentNumber++;
                            }
                        }
                        // Walks from the last slot down to k + 1, copying slot i into i + 1 and
                        // clearing slot i to empty text. With 3 fragments and k = 1, slot 3 moves
                        // to 4 and then slot 2 moves to 3, leaving slot 2 empty for the new
                        // fragment. Walking downward means no slot is overwritten before it has
                        // been copied.
                        for (int i = fragments.size(); i > selectedFragmentNumber; i--) {
                            PropertyText currentProperty = (PropertyText) form.getDocument().getProperty(propertyName + "_" + (i + 1));
                            if (currentProperty == null) {
                                //not found, set default empty
                                currentProperty = new PropertyText(form.getDocument(), propertyName + "_" + (i + 1), "");
                            }
                            PropertyText currentPropertyEn = null;
                            if(isMultiLanguage()){
                                currentPropertyEn = (PropertyText) form.getDocument().getProperty( propertyName + "_" + "en_" + (i + 1));
                                if (currentPropertyEn == null) {
                                    //not found, set default empty
                                    currentPropertyEn = new PropertyText(form.getDocument(),  propertyName + "_" + "en_" + (i + 1), "");
                                }
                            }

                            PropertyText currentPropertyType = (PropertyText) form.getDocument().getProperty(propertyName + "_" + (i + 1) + "_type");
                            if (currentPropertyType == null) {
                                //not found, set default type
                                currentPropertyType = new PropertyText(form.getDocument(), propertyName + "_" + (i + 1) + "_type", "TEXT");

                            }
                            PropertyText propertyText = (PropertyText) form.getDocument().getProperty(propertyName + "_" + i);
                            if (propertyText == null) {
                                //not found, set default empty
                                propertyText = new PropertyText(form.getDocument(), propertyName + "_" + i, "");
                            }
                            PropertyText propertyTextEn = null;
                            if(isMultiLanguage()){
                                propertyTextEn = (PropertyText) form.getDocument().getProperty( propertyName + "_" + "en_" + i);
                                if (propertyTextEn == null) {
                                    //not found, set default empty
                                    propertyTextEn = new PropertyText(form.getDocument(),  propertyName + "_" + "en_"+ i, "");
                                }
                            }
                            PropertyText propertyType = (PropertyText) form.getDocument().getProperty(propertyName + "_" + i + "_type");
                            if (propertyType == null) {
                                //not found, set default type
                                propertyType = new PropertyText(form.getDocument(), propertyName + "_" + i + "_type", "TEXT");

                            }
                            currentProperty.setValue(propertyText.getValue());
                            // The English slots move only in multi-language mode; otherwise those
                            // variables stay null and are not touched.
                            if(isMultiLanguage()) currentPropertyEn.setValue(propertyTextEn.getValue());

                            propertyText.setValue("");
                            if(isMultiLanguage())propertyTextEn.setValue("");

                            currentPropertyType.setValue(propertyType.getValue());
                            propertyType.setValue("TEXT");
                        }
                        // The new fragment takes index k, which matches the emptied slot k + 1,
                        // and becomes the selection so its bubble opens for editing.
                        fragments.add(selectedFragmentNumber, fragment);
                        selectedFragment = fragment;
                        storeCounter();
                        Bubble bubble = new Bubble();
                        // The bubble view is inserted at the same index in the container, so
                        // on-screen order stays the same as the list order.
                        bubble.getView(selectedFragmentNumber, getFragmentsView());
                        bubble.setTag(fragment);
                        bubble.setAction(bubbleAction);
                        bubbles.add(selectedFragmentNumber, bubble);
                        redrawBubbles();
                    }
                });

                // Removes the selected fragment, pulls each later slot up by one, and drops the
                // now unused last slot.
                LinkButton deleteButton = new LinkButton();
                deleteButton.setImageId(R.drawable.icon_delete);
                deleteButton.getView(actionBar.getContentView());
                deleteButton.setAction(new Action() {
                    @Override
                    public void onExecute(View viewWithTag) {
                        // The index k here is 0-based; an unmatched selection gives k equal to the
                        // size, and then no slots are moved.
                        int selectedFragmentNumber = 0;
                        for (Fragment f : fragments) {
                            if (f == selectedFragment) {
                                break;
                            } else {
                                selectedFragmentNumber++;
                            }
                        }

                        // Copies slot i + 1 into slot i for each later fragment. With 3 fragments
                        // and k = 0, slot 2 moves into 1 and slot 3 moves into 2. The walk is
                        // upward so each source is read before it is overwritten.
                        for (int i = selectedFragmentNumber + 1; i < fragments.size(); i++) {
                            PropertyText currentProperty = (PropertyText) form.getDocument().getProperty(propertyName + "_" + (i + 1));
                            if (currentProperty == null) {
                                //not found, set default empty
                                currentProperty = new PropertyText(form.getDocument(), propertyName + "_" + (i + 1), "");
                            }
                            PropertyText currentPropertyEn = null;
                            if(isMultiLanguage()){
                                currentPropertyEn = (PropertyText) form.getDocument().getProperty( propertyName + "_" + "en_" + (i + 1));
                                if (currentPropertyEn == null) {
                                    //not found, set default empty
                                    currentPropertyEn = new PropertyText(form.getDocument(),  propertyName + "_" + "en_" + (i + 1), "");
                                }
                            }
                            PropertyText currentPropertyType = (PropertyText) form.getDocument().getProperty(propertyName + "_" + (i + 1) + "_type");
                            if (currentPropertyType == null) {
                                //not found, set default type
                                currentPropertyType = new PropertyText(form.getDocument(), propertyName + "_" + (i + 1) + "_type", "TEXT");

                            }
                            PropertyText propertyText = (PropertyText) form.getDocument().getProperty(propertyName + "_" + i);
                            if (propertyText == null) {
                                //not found, set default empty
                                propertyText = new PropertyText(form.getDocument(), propertyName + "_" + i, "");
                            }
                            PropertyText propertyTextEn = null;
                            if(isMultiLanguage()){
                                propertyTextEn = (PropertyText) form.getDocument().getProperty( propertyName + "_" + "en_" + i);
                                if (propertyTextEn == null) {
                                    //not found, set default empty
                                    propertyTextEn = new PropertyText(form.getDocument(),  propertyName + "_" + "en_"+ i, "");
                                }
                            }
                            PropertyText propertyType = (PropertyText) form.getDocument().getProperty(propertyName + "_" + i + "_type");
                            if (propertyType == null) {
                                //not found, set default type
                                propertyType = new PropertyText(form.getDocument(), propertyName + "_" + i + "_type", "TEXT");
                            }
                            // Type values move with the content, so a moved image keeps its IMAGE
                            // type.
                            propertyText.setValue(currentProperty.getValue());
                            if(isMultiLanguage()) propertyTextEn.setValue(currentPropertyEn.getValue());

                            propertyType.setValue(currentPropertyType.getValue());
                        }
                        //remove last property
                        form.getDocument().getProperties().remove(propertyName + "_" + fragments.size());
                        form.getDocument().getProperties().remove(propertyName + "_" + fragments.size() + "_type");
                        if(isMultiLanguage()) form.getDocument().getProperties().remove(propertyName + "_" + "en_" + fragments.size());
                        // The three removals above use the size before this removal, so they drop
                        // the old last slot, such as slot 3 of 3. The counter is then stored with
                        // the smaller size.
                        fragments.remove(selectedFragment);
                        storeCounter();
                        // The bubble at the same index k is removed from both the container and
                        // the list, so the two lists stay parallel.
                        getFragmentsView().removeView(bubbles.get(selectedFragmentNumber).getView());
                        bubbles.remove(bubbles.get(selectedFragmentNumber));
                        redrawBubbles();
                    }
                });

                // Moves the selected fragment's content one slot down by swapping property values;
                // the Fragment and bubble objects keep their places.
                LinkButton arrowDownButton = new LinkButton();
                arrowDownButton.setImageId(R.drawable.icon_arrow_down);
                arrowDownButton.getView(actionBar.getContentView());
                // Hidden on the last bubble, so a swap never reaches a slot past the counter.
                arrowDownButton.setVisible(i < fragments.size() - 1);
                arrowDownButton.setAction(new Action() {
                    @Override
                    public void onExecute(View viewWithTag) {
                        // Counting starts at 1 here, so the result is the selection's slot number
                        // N, not its index.
                        int selectedFragmentNumber = 1;
                        for (Fragment f : fragments) {
                            if (f == selectedFragment) {
                                break;
                            } else {
                                selectedFragmentNumber++;
                            }
                        }
                        //following property
                        PropertyText currentProperty = (PropertyText) form.getDocument().getProperty(propertyName + "_" + (selectedFragmentNumber + 1));
                        if (currentProperty == null) {
                            //not found, set default empty
                            currentProperty = new PropertyText(form.getDocument(), propertyName + "_" + (selectedFragmentNumber + 1), "");
                        }
                        PropertyText currentPropertyEn = null;
                        if(isMultiLanguage()) {
                            currentPropertyEn = (PropertyText) form.getDocument().getProperty(propertyName + "_" + "en_" + (selectedFragmentNumber + 1));
                            if (currentPropertyEn == null) {
                                //not found, set default empty
                                currentPropertyEn = new PropertyText(form.getDocument(), propertyName + "_" + "en_" + (selectedFragmentNumber + 1), "");
                            }
                        }

                        PropertyText currentPropertyType = (PropertyText) form.getDocument().getProperty(propertyName + "_" + (selectedFragmentNumber + 1) + "_type");
                        if (currentPropertyType == null) {
                            //not found, set default type
                            currentPropertyType = new PropertyText(form.getDocument(), propertyName + "_" + (selectedFragmentNumber + 1) + "_type", "TEXT");
                        }
                        //selected property
                        PropertyText nextProperty = (PropertyText) form.getDocument().getProperty(propertyName + "_" + (selectedFragmentNumber));
                        if (nextProperty == null) {
                            //not found, set default empty
                            nextProperty = new PropertyText(form.getDocument(), propertyName + "_" + (selectedFragmentNumber), "");
                        }
                        PropertyText nextPropertyEn = null;
                        if(isMultiLanguage()) {
                            nextPropertyEn = (PropertyText) form.getDocument().getProperty(propertyName + "_" + "en_" + (selectedFragmentNumber));
                            if (nextPropertyEn == null) {
                                //not found, set default empty
                                nextPropertyEn = new PropertyText(form.getDocument(), propertyName + "_" + "en_" + (selectedFragmentNumber), "");
                            }
                        }

                        PropertyText nextPropertyType = (PropertyText) form.getDocument().getProperty(propertyName + "_" + (selectedFragmentNumber) + "_type");
                        if (nextPropertyType == null) {
                            //not found, set default type
                            nextPropertyType = new PropertyText(form.getDocument(), propertyName + "_" + (selectedFragmentNumber) + "_type", "TEXT");
                        }
                        //swap content
                        String swapValue = currentProperty.getValue();
                        // Swaps text, English text when multi-language is on, and type between
                        // slot N + 1 and slot N.
                        currentProperty.setValue(nextProperty.getValue());
                        nextProperty.setValue(swapValue);

                        if(isMultiLanguage()) {
                            String swapValueEn = currentPropertyEn.getValue();
                            currentPropertyEn.setValue(nextPropertyEn.getValue());
                            nextPropertyEn.setValue(swapValueEn);
                        }
                        //swap content type
                        String swapValueType = currentPropertyType.getValue();
                        currentPropertyType.setValue(nextPropertyType.getValue());
                        nextPropertyType.setValue(swapValueType);
                        // fragments.get(N) is the next bubble's fragment in 0-based terms. For N =
                        // 2 the selection moves to index 2, the bubble whose slot 3 now holds the
                        // moved content.
                        selectedFragment = fragments.get(selectedFragmentNumber);
                        redrawBubbles();
                    }
                });

                // Moves the selected content one slot up by swapping it with the previous slot; it
                // is hidden on the first bubble.
                LinkButton arrowUpButton = new LinkButton();
                arrowUpButton.setImageId(R.drawable.icon_arrow_up);
                arrowUpButton.getView(actionBar.getContentView());
                // With i = 0 the button is hidden, so slot N - 1 is never slot 0.
                arrowUpButton.setVisible(i > 0);
                arrowUpButton.setAction(new Action() {
                    @Override
                    public void onExecute(View viewWithTag) {
                        // Counting starts at 1 here too, giving the slot number N of the
                        // selection.
                        int selectedFragmentNumber = 1;
                        for (Fragment f : fragments) {
                            if (f == selectedFragment) {
                                break;
                            } else {
                                selectedFragmentNumber++;
                            }
                        }
                        //previous available property
                        PropertyText previousProperty = (PropertyText) form.getDocument().getProperty(propertyName + "_" + (selectedFragmentNumber - 1));
                        if (previousProperty == null) {
                            //not found, set default empty
                            previousProperty = new PropertyText(form.getDocument(), propertyName + "_" + (selectedFragmentNumber - 1), "");
                        }
                        PropertyText previousPropertyEn = null;
                        if(isMultiLanguage()) {
                            previousPropertyEn = (PropertyText) form.getDocument().getProperty(propertyName + "_" + "en_" + (selectedFragmentNumber - 1));
                            if (previousPropertyEn == null) {
                                //not found, set default empty
                                previousPropertyEn = new PropertyText(form.getDocument(), propertyName + "_" + "en_" + (selectedFragmentNumber - 1), "");
                            }
                        }
                        PropertyText previousPropertyType = (PropertyText) form.getDocument().getProperty(propertyName + "_" + (selectedFragmentNumber - 1) + "_type");
                        if (previousPropertyType == null) {
                            //not found, set default type
                            previousPropertyType = new PropertyText(form.getDocument(), propertyName + "_" + (selectedFragmentNumber - 1) + "_type", "TEXT");
                        }
                        //current property
                        PropertyText currentProperty = (PropertyText) form.getDocument().getProperty(propertyName + "_" + (selectedFragmentNumber));
                        if (currentProperty == null) {
                            //not found, set default empty
                            currentProperty = new PropertyText(form.getDocument(), propertyName + "_" + (selectedFragmentNumber), "");
                        }
                        PropertyText currentPropertyEn = null;
                        if(isMultiLanguage()) {
                            currentPropertyEn = (PropertyText) form.getDocument().getProperty(propertyName + "_" + "en_" + (selectedFragmentNumber));
                            if (currentPropertyEn == null) {
                                //not found, set default empty
                                currentPropertyEn = new PropertyText(form.getDocument(), propertyName + "_" + "en_" + (selectedFragmentNumber), "");
                            }
                        }
                        PropertyText currentPropertyType = (PropertyText) form.getDocument().getProperty(propertyName + "_" + (selectedFragmentNumber) + "_type");
                        if (currentPropertyType == null) {
                            //not found, set default type
                            currentPropertyType = new PropertyText(form.getDocument(), propertyName + "_" + (selectedFragmentNumber) + "_type", "TEXT");
                        }
                        //swap content
                        String swapValue = previousProperty.getValue();
                        // Swaps slot N - 1 with slot N for text, English text in multi-language
                        // mode, and type.
                        previousProperty.setValue(currentProperty.getValue());
                        currentProperty.setValue(swapValue);
                        if(isMultiLanguage()) {

                            String swapValueEn = previousPropertyEn.getValue();
                            previousPropertyEn.setValue(currentPropertyEn.getValue());
                            currentPropertyEn.setValue(swapValueEn);

                        }

                        //swap content type
                        String swapValueType = previousPropertyType.getValue();
                        previousPropertyType.setValue(currentPropertyType.getValue());
                        currentPropertyType.setValue(swapValueType);

                        // N - 2 is the 0-based index of the previous bubble; for N = 3 both slots
                        // 2 and 3 are swapped and index 1 becomes selected, following the moved
                        // content.
                        selectedFragment = fragments.get(selectedFragmentNumber - 2);
                        redrawBubbles();
                    }
                });

                // One button per type; the button for the fragment's current type is drawn in the
                // blue style by addFragmentTypeLink.
                addFragmentTypeLink(actionBar, R.drawable.icon_section, Fragment.TYPE_SECTION);
                addFragmentTypeLink(actionBar, R.drawable.icon_subsection, Fragment.TYPE_SUBSECTION);
                addFragmentTypeLink(actionBar, R.drawable.icon_text, Fragment.TYPE_TEXT);
                addFragmentTypeLink(actionBar, R.drawable.icon_bold, Fragment.TYPE_BOLD);
                addFragmentTypeLink(actionBar, R.drawable.icon_italic, Fragment.TYPE_ITALIC);

                // These extra types, image among them, are offered only when the component was
                // built with additionalFormatters.
                if (additionalFormatters) {
                    addFragmentTypeLink(actionBar, R.drawable.icon_note, Fragment.TYPE_NOTEBOX);
                    addFragmentTypeLink(actionBar, R.drawable.icon_information, Fragment.TYPE_INFOBOX);
                    addFragmentTypeLink(actionBar, R.drawable.icon_notice, Fragment.TYPE_NOTICEBOX);
                    addFragmentTypeLink(actionBar, R.drawable.icon_warning, Fragment.TYPE_WARNINGBOX);
                    addFragmentTypeLink(actionBar, R.drawable.icon_code, Fragment.TYPE_CODEBOX);
                    addFragmentTypeLink(actionBar, R.drawable.icon_link, Fragment.TYPE_LINK);
                    addFragmentTypeLink(actionBar, R.drawable.icon_image, Fragment.TYPE_IMAGE);
                }

                // Restores the saved offset after a short delay, so it runs after the new action
                // bar has been laid out inside its scroll view.
                actionBar.getContentView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Any failure, such as a parent that is not a HorizontalScrollView, is
                        // only printed, so a failed scroll never stops the redraw.
                        try {
                            ((HorizontalScrollView) actionBar.getContentView().getParent()).scrollTo(scroll, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 5);

                //get the content properties
                PropertyText propertyText = (PropertyText) form.getDocument().getProperty(propertyName + "_" + (i + 1));
                // These are the slot i + 1 properties that the editors below bind to; missing ones
                // get empty text defaults.
                if (propertyText == null) {
                    //not found, set default empty
                    propertyText = new PropertyText(form.getDocument(), propertyName + "_" + (i + 1), "");
                }
                PropertyText propertyTextEn = null;
                if(isMultiLanguage()) {
                    propertyTextEn = (PropertyText) form.getDocument().getProperty(propertyName + "_" + "en_" + (i + 1));
                    if (propertyTextEn == null) {
                        //not found, set default empty
                        propertyTextEn = new PropertyText(form.getDocument(), propertyName + "_" + "en_" + (i + 1), "");
                    }
                }
                PropertyText propertyType = (PropertyText) form.getDocument().getProperty(propertyName + "_" + (i + 1) + "_type");
                if (propertyType == null) {
                    //not found, set default type
                    propertyType = new PropertyText(form.getDocument(), propertyName + "_" + (i + 1) + "_type", "TEXT");
                }
                //if image
                if (propertyType.getValue().equals("IMAGE")) {
                    // An image slot is edited through a picker bound directly to the slot's text
                    // property, which holds the Base64 data.
                    ImagePicker imagePicker = new ImagePicker();
                    imagePicker.setForm(form);
                    imagePicker.setWidth(0);
                    imagePicker.setHeight(0);
                    imagePicker.setProperty(propertyText);
                    imagePicker.getView(bubble.getContentView());
                } else {

                    // In Slovak the main-slot field comes first and the English field second; in
                    // any other language the English field comes first.
                    if(ApplicationFramework.LANGUAGE.equals(ApplicationFramework.LANGUAGE_SK)){
                        Expression expressionSk = new Expression();
                        expressionSk.setEnglish("Enter content (sk)");
                        expressionSk.setSlovak("Zadaj obsah (sk)");

                        // The field edits the property in place, so later redraws and slot moves
                        // see the typed value.
                        Field contentField = new Field(form, propertyText, null, expressionSk.getValue());
                        contentField.getView(bubble.getContentView());
                        LinearLayout.LayoutParams contentFieldParams = (LinearLayout.LayoutParams) contentField.getView().getLayoutParams();
                        // Zero margins put the field flush with the bubble's content area, with no
                        // layout gaps.
                        contentFieldParams.setMargins(0, 0, 0, 0);
                        contentField.getView().setLayoutParams(contentFieldParams);
                        if(isMultiLanguage()){
                            Expression expressionEn = new Expression();
                            expressionEn.setEnglish("Enter content (en)");
                            expressionEn.setSlovak("Zadaj obsah (en)");
                            Field contentFieldEn = new Field(form, propertyTextEn, null, expressionEn.getValue());
                            contentFieldEn.getView(bubble.getContentView());
                            LinearLayout.LayoutParams contentFieldParamsEn = (LinearLayout.LayoutParams) contentFieldEn.getView().getLayoutParams();
                            contentFieldParamsEn.setMargins(0, 0, 0, 0);
                            contentFieldEn.getView().setLayoutParams(contentFieldParamsEn);
                            // The English field still exists and stays bound, but it is hidden, so
                            // its slot keeps its value.
                            if(!isShowMultiLanguage()) {
                                contentFieldEn.setVisible(false);
                            }
                        }
                    }else {

                        // Non-Slovak path: the English label is used even without multi-language,
                        // where the field edits the main slot.
                        Expression expressionEn = new Expression();
                        expressionEn.setEnglish("Enter content (en)");
                        expressionEn.setSlovak("Zadaj obsah (en)");

                        // Without multilingual content there is no English slot, so this field
                        // edits the main one.
                        Field contentFieldEn = new Field(form, isMultiLanguage() ? propertyTextEn : propertyText, null, expressionEn.getValue());
                        contentFieldEn.getView(bubble.getContentView());
                        LinearLayout.LayoutParams contentFieldParamsEn = (LinearLayout.LayoutParams) contentFieldEn.getView().getLayoutParams();
                        contentFieldParamsEn.setMargins(0, 0, 0, 0);
                        contentFieldEn.getView().setLayoutParams(contentFieldParamsEn);
                        // The main-slot field is added second, and only when there is an English
                        // slot to pair it with.
                        if(isMultiLanguage()){
                            Expression expressionSk = new Expression();
                            expressionSk.setEnglish("Enter content (sk)");
                            expressionSk.setSlovak("Zadaj obsah (sk)");
                            Field contentField = new Field(form, propertyText, null, expressionSk.getValue());
                            contentField.getView(bubble.getContentView());
                            LinearLayout.LayoutParams contentFieldParams = (LinearLayout.LayoutParams) contentField.getView().getLayoutParams();
                            contentFieldParams.setMargins(0, 0, 0, 0);
                            contentField.getView().setLayoutParams(contentFieldParams);
                            // When the second language is hidden here, it is the main-slot field
                            // that is hidden, leaving only the English one.
                            if(!isShowMultiLanguage()) {
                                contentField.setVisible(false);
                            }
                        }

                    }


                }
            } else {
                // A background id of 0 clears the blue selection look from an earlier redraw.
                bubble.setBackgroundImageId(0);
                bubble.getContentView().removeAllViews();
                PropertyText propertyText = (PropertyText) form.getDocument().getProperty(propertyName + "_" + (i + 1));
                if (propertyText == null) {
                    //not found, set default empty
                    propertyText = new PropertyText(form.getDocument(), propertyName + "_" + (i + 1), "");
                }

                // The English property is read but not defaulted, so null here means the slot has
                // no English version.
                PropertyText propertyTextEnSafe = (PropertyText) form.getDocument().getProperty(propertyName + "_" + "en_" + (i + 1));
                PropertyText propertyType = (PropertyText) form.getDocument().getProperty(propertyName + "_" + (i + 1) + "_type");
                // This default type is empty, unlike the "TEXT" defaults elsewhere, but
                // getPropertyType turns the empty name into plain text.
                if (propertyType == null) {
                    //not found, set default empty
                    propertyType = new PropertyText(form.getDocument(), propertyName + "_" + (i + 1) + "_type", "");
                }

                // The image is rendered read-only inside the bubble, decoded from Base64 in the
                // same way as in getView.
                if (propertyType.getValue().equals("IMAGE")) {
                    //if image
                    byte[] imageBytes = Base64.decode(propertyText.getValue(), Base64.DEFAULT);
                    Bitmap image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    Fragment fragment = new Fragment(image);
                    fragment.setEditable(form.isEditable());
                    fragment.getView(bubble.getContentView());
                } else {
                    //if text
                    String text = propertyText.getValue();

                    // English users see the English slot when it exists; an empty English value
                    // falls back to the main slot. For example, main "Ahoj" with English "" shows
                    // "Ahoj".
                    if(ApplicationFramework.LANGUAGE.equals(ApplicationFramework.LANGUAGE_EN) &&  propertyTextEnSafe != null) {
                        text = propertyTextEnSafe.getValue();
                    }
                    // This check also runs for non-English users, but there text already holds the
                    // main value, so nothing changes.
                    if(text.equals("")) {
                        text = propertyText.getValue();
                    }
                    Fragment fragment = new Fragment(getPropertyType(propertyType.getValue()), text);
                    fragment.setEditable(form.isEditable());
                    fragment.getView(bubble.getContentView());
                    // In multi-language mode a missing or empty English slot gives the bubble a
                    // dark red background, marking it as untranslated.
                    if(isMultiLanguage()){
                        if(propertyTextEnSafe == null || propertyTextEnSafe.getValue().equals("")){
                            bubble.setBackgroundImageId(R.drawable.bubble_red_dark);
                        }

                    }



                }
            }
            // Advanced for every bubble, selected or not, so i always matches the bubble's
            // position.
            i++;
        }
    }

    /**
     * Looks up the fragments container in the inherited view field each time, so it depends on
     * getView having built that view.
     */
    private LinearLayout getFragmentsView() {
        return this.view.findViewById(R.id.fragments);
    }


    /**
     * Writes the current list size to the counter property, creating the counter property with
     * that size if it does not exist yet.
     */
    private void storeCounter() {
        PropertyInt propertyCount = (PropertyInt) form.getDocument().getProperty(propertyName + "_counter");
        if (propertyCount == null) {
            propertyCount = new PropertyInt(form.getDocument(), propertyName + "_counter", fragments.size());
        } else {
            propertyCount.setValue(fragments.size());
        }
    }

    /**
     * Turns a stored type name into a Fragment type constant; empty or unknown names become
     * TYPE_TEXT.
     */
    private int getPropertyType(String propertyType) {
        if (propertyType.equals("SECTION")) {
            return Fragment.TYPE_SECTION;
        } else if (propertyType.equals("SUBSECTION")) {
            return Fragment.TYPE_SUBSECTION;
        } else if (propertyType.equals("BOLD")) {
            return Fragment.TYPE_BOLD;
        } else if (propertyType.equals("ITALIC")) {
            return Fragment.TYPE_ITALIC;
        } else if (propertyType.equals("NOTEBOX")) {
            return Fragment.TYPE_NOTEBOX;
        } else if (propertyType.equals("INFOBOX")) {
            return Fragment.TYPE_INFOBOX;
        } else if (propertyType.equals("NOTICEBOX")) {
            return Fragment.TYPE_NOTICEBOX;
        } else if (propertyType.equals("WARNINGBOX")) {
            return Fragment.TYPE_WARNINGBOX;
        } else if (propertyType.equals("CODEBOX")) {
            return Fragment.TYPE_CODEBOX;
        } else if (propertyType.equals("LINK")) {
            return Fragment.TYPE_LINK;
        } else if (propertyType.equals("IMAGE")) {
            return Fragment.TYPE_LINK;
        } else {
            return Fragment.TYPE_TEXT;
        }
    }

    /**
     * Turns a Fragment type constant into the name stored in "_type" properties; any constant not
     * listed becomes "TEXT".
     */
    public static String setPropertyType(int type) {
        if (type == Fragment.TYPE_SECTION) {
            return "SECTION";
        } else if (type == Fragment.TYPE_SUBSECTION) {
            return "SUBSECTION";
        } else if (type == Fragment.TYPE_BOLD) {
            return "BOLD";
        } else if (type == Fragment.TYPE_ITALIC) {
            return "ITALIC";
        } else if (type == Fragment.TYPE_NOTEBOX) {
            return "NOTEBOX";
        } else if (type == Fragment.TYPE_INFOBOX) {
            return "INFOBOX";
        } else if (type == Fragment.TYPE_NOTICEBOX) {
            return "NOTICEBOX";
        } else if (type == Fragment.TYPE_WARNINGBOX) {
            return "WARNINGBOX";
        } else if (type == Fragment.TYPE_CODEBOX) {
            return "CODEBOX";
        } else if (type == Fragment.TYPE_LINK) {
            return "LINK";
        } else if (type == Fragment.TYPE_IMAGE) {
            return "IMAGE";
        } else {
            return "TEXT";
        }
    }


    /**
     * Adds one type button to the selected bubble's action bar; pressing it retypes the selected
     * fragment in both the object and its "_type" property, then redraws.
     */
    private void addFragmentTypeLink(final Actionbar actionBar, int iconResource, final int fragmentType) {
        Action action = new Action() {
            @Override
            public void onExecute(View viewWithTag) {
                // The fragment object changes first, so the property below is written from the
                // fragment's new type.
                selectedFragment.setType(fragmentType);
                // Counting from 1 gives the slot number N used in the property keys.
                int selectedFragmentNumber = 1;
                for (Fragment f : fragments) {
                    if (f == selectedFragment) {
                        break;
                    } else {
                        selectedFragmentNumber++;
                    }
                }
                PropertyText propertyType = (PropertyText) form.getDocument().getProperty(propertyName + "_" + selectedFragmentNumber + "_type");
                String propertyTypeNameBefore = "";
                // With no stored type, the property is created already holding the new type, so
                // the old name equals the new one and no clearing happens below.
                if (propertyType == null) {
                    //not found, create with the new type
                    propertyType = new PropertyText(form.getDocument(), propertyName + "_" + selectedFragmentNumber + "_type", setPropertyType(selectedFragment.getType()));
                    propertyTypeNameBefore = propertyType.getValue();

                } else {
                    propertyTypeNameBefore = propertyType.getValue();
                    propertyType.setValue(setPropertyType(selectedFragment.getType()));
                }
                Logger.log(propertyTypeNameBefore);
                Logger.log(propertyType.getValue());
                //if switching from image type
                if (propertyTypeNameBefore.equals("IMAGE") && !propertyType.getValue().equals("IMAGE")) {
                    // Moving between IMAGE and any other type empties the content in both the
                    // fragment and its slot, because Base64 image data and text cannot be read as
                    // each other. Changing from one text type to another keeps the content.
                    selectedFragment.setContent("");
                    form.getDocument().getProperty(propertyName + "_" + selectedFragmentNumber).setValueFromText("");
                }
                //if switching to image type
                else if (!propertyTypeNameBefore.equals("IMAGE") && propertyType.getValue().equals("IMAGE")) {
                    selectedFragment.setContent("");
                    form.getDocument().getProperty(propertyName + "_" + selectedFragmentNumber).setValueFromText("");
                }
                // Saves how far the bar was scrolled before the redraw replaces it; the delayed
                // task in redrawBubbles restores it.
                scroll = ((HorizontalScrollView) actionBar.getContentView().getParent()).getScrollX();
                redrawBubbles();
            }
        };
        // The button for the type the fragment already has uses the blue style, so the current
        // type stands out; both styles run the same action.
        if (selectedFragment.getType() == fragmentType) {
            LinkButtonBlue linkButton = new LinkButtonBlue();
            linkButton.setImageId(iconResource);
            linkButton.setAction(action);
            linkButton.getView(actionBar.getContentView());
        } else {
            LinkButton linkButton = new LinkButton();
            linkButton.setImageId(iconResource);
            linkButton.setAction(action);
            linkButton.getView(actionBar.getContentView());
        }
    }


    @Override
    protected int getLayoutId() {
        // The light theme uses the light layout; any other theme uses the dark one.
        if(ApplicationFramework.getCurrentTheme() == ApplicationFramework.THEME_LIGHT){
            return R.layout.component_information;
        }else{
            return R.layout.component_information_dark;
        }
    }
}
