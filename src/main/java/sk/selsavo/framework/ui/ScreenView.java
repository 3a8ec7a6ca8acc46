/*
 * Builds a screen that puts one View component into the content area under a toolbar holding a
 * hidden search field, and can add a new document action that opens the view's form class.
 * defineContent hands the view and the search field the same searchValue property and gives the
 * view a back reference to this screen. Subclasses supply or adjust the view in beforeViewShow and
 * can prefill each new form in newDocumentAfterCreate.
 */
package sk.selsavo.framework.ui;

import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.basics.documents.Instance;
import sk.selsavo.framework.basics.properties.PropertyText;
import sk.selsavo.framework.ui.components.Link;
import sk.selsavo.framework.ui.components.SearchField;
import sk.selsavo.framework.ui.components.View;
import sk.selsavo.framework.ui.screenviews.ScreenViewInstances;

public class ScreenView extends Screen {

    /**
     * One instance is shared by the search field and the view, so text typed into the search field
     * is seen by the view without any copying.
     */
    public PropertyText searchValue = new PropertyText("searchValue", "");
    public SearchField searchField;
    public String lastDocumentId;
    public View view;

    public void setView(View view) {
        this.view = view;
    }

    @Override
    protected void defineContent() {
        super.defineContent();

        // Runs before the view is first used below, so a subclass that creates the view here must
        // assign it, unless setView was already called; a null view fails on the next line.
        beforeViewShow();

        view.setPictureId(getPictureId());

        // search field
        searchField = new SearchField(view, searchValue);
        // Starts hidden and is added to the toolbar anyway, so something else has to make it
        // visible.
        searchField.setVisible(false);
        toolbar.addChildren(searchField);

        view.searchValue = this.searchValue;
        content.addChildren(view);
        // Back reference that lets the view reach this screen.
        view.screenView = this;
    }

    public void addNewDocumentAction(String title, String description) {
        final Link newDocument = new Link();
        newDocument.setImageId(R.drawable.icon_new);
        newDocument.setTitle(title);
        newDocument.setDescription(description);
        addAction(newDocument);

        Instance instance = Instance.getCurrentInstance();

        // Exact class match, so a subclass of ScreenViewInstances goes through the access checks
        // below.
        if (getClass() == ScreenViewInstances.class) {
            newDocument.setVisible(true);
        } else {
            if (instance == null) {
                newDocument.setVisible(true);
            } else {
                // With a current instance, a reader or a user without access gets the action
                // hidden; any other user leaves the link at its default visibility.
                if (instance.isReader(ApplicationFramework.getCurrentUserName()) ||
                        instance.hasNoAccess(ApplicationFramework.getCurrentUserName())) {
                    newDocument.setVisible(false);
                }
            }
        }

        newDocument.setAction(new Action() {

            @Override
            public void onExecute(android.view.View view) {
                try {
                    // Builds the form from the view's form class through its declared no-argument
                    // constructor; if that constructor is missing or the result is not a
                    // ScreenForm, the exception is printed and no form opens.
                    ScreenForm screenForm = (ScreenForm) ScreenView.this.view.getFormClass().getDeclaredConstructor().newInstance();
                    screenForm.form.setEditable(true);
                    // The hook gets the form already editable but not yet shown, so values it
                    // fills in appear on first display.
                    newDocumentAfterCreate(screenForm);
                    screenForm.showAndRemember();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Empty hook; see defineContent for why the view must be ready when it returns.
     */
    protected void beforeViewShow() {

    }

    /**
     * Empty hook, called for each new form before it is shown.
     */
    public void newDocumentAfterCreate(ScreenForm screenForm) {

    }

    public View getView() {
        return view;
    }
}
