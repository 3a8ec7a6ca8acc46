/*
 * Link that shows a Document and opens it in a form on click. setDocument copies the document's
 * title, description and, unless turned off, value into the link; setFormClass installs an action
 * that records the document id on the given screen, creates the form through its no-arg
 * constructor and shows it with that document.
 */
package sk.selsavo.framework.ui.components;

import android.view.View;

import sk.selsavo.framework.basics.Document;
import sk.selsavo.framework.ui.Action;
import sk.selsavo.framework.ui.ScreenForm;
import sk.selsavo.framework.ui.ScreenView;

public class LinkDocument extends Link {

    private boolean showValue = true;
    private Document document;
    private Class<?> formClass;

    public void setFormClass(final ScreenView screenView, final Class<?> formClass) {
        this.formClass = formClass;
        setAction(new Action() {
            @Override
            public void onExecute(View view) {
                try {
                    if (screenView != null) {
                        // document is read at click time, so setDocument may come before or after
                        // setFormClass.
                        screenView.lastDocumentId = document.id.getValue();
                    }

                    ScreenForm form = (ScreenForm) formClass.getDeclaredConstructor().newInstance();
                    form.getForm().setDocument(document);
                    form.showAndRemember();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setDocument(Document document) {
        this.document = document;
        setTitle(document.getMultiLanguageTitle().getValue());
        setDescription(document.getMultiLanguageDescription().getValue());
        // showValue is read only here, so setShowValue must be called before setDocument to affect
        // it.
        if (showValue) {
            setValue(document.value.getValue());
        }
    }

    public void setShowValue(boolean showValue) {
        this.showValue = showValue;
    }

}
