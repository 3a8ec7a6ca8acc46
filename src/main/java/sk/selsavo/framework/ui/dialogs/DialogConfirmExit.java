/*
 * Builds a leave-form prompt of up to three Link components: leave without saving, leave after
 * saving, and stay. The saving option is added only when the current ScreenForm's save link is
 * visible, so the choice matches whether the form offers saving at that moment. Every handler
 * closes the dialog; the two leaving handlers then call Screen.goBack(false).
 */
package sk.selsavo.framework.ui.dialogs;

import android.view.View;

import sk.selsavo.framework.R;
import sk.selsavo.framework.ui.Action;
import sk.selsavo.framework.ui.Dialog;
import sk.selsavo.framework.ui.Screen;
import sk.selsavo.framework.ui.ScreenForm;
import sk.selsavo.framework.ui.components.Link;
import sk.selsavo.framework.ui.components.Text;
import sk.selsavo.framework_sde.helpers.Expression;

/**
 * <h1>
 * User exit confirmation
 * </h1> This dialog asks the user whether to leave the current form. If saving is available on the form, it also
 * offers to save the document before leaving.
 */
public class DialogConfirmExit extends Dialog {
  @Override
  protected void defineContent() {
    Expression expressionTitle = new Expression();
    expressionTitle.setEnglish("Leaving form");
    expressionTitle.setSlovak("Opustenie formulára");

    setTitle(expressionTitle.getValue());
    super.defineContent();

    Expression label = new Expression();
    label.setEnglish("Do you really want to leave the form?");
    label.setSlovak("Naozaj si praješ opustiť formulár?");
    Text text = new Text();
    text.setText(label.getValue());
    content.addChildren(text);

    Expression textYes = new Expression();
    textYes.setEnglish("Yes");
    textYes.setSlovak("Áno");
    Expression descYes = new Expression();
    descYes.setEnglish("leave the form without saving...");
    descYes.setSlovak("opustiť formulár bez uloženia...");

    // This link discards changes: it hides the dialog and goes back without calling save.
    Link linkSaveYes = new Link();
    linkSaveYes.setImageId(R.drawable.icon_accept);
    linkSaveYes.setTitle(textYes.getValue());
    linkSaveYes.setDescription(descYes.getValue());
    linkSaveYes.setAction(new Action() {
      @Override
      public void onExecute(View view) {
        Dialog.hide();
        Screen.goBack(false);
      }
    });

    // The no-save option is added unconditionally, so leaving stays possible even when saving is
    // not offered.
    content.addChildren(linkSaveYes);

    // The save link's visibility is checked once, when the content is built, and requires the
    // current screen to be a ScreenForm.
    if (((ScreenForm) Screen.getCurrentScreen()).linkSave.isVisible()) {
      Expression textYesSave = new Expression();
      textYesSave.setEnglish("Yes and save");
      textYesSave.setSlovak("Áno a uložiť");
      Expression descYesSave = new Expression();
      descYesSave.setEnglish("leave the form with saving...");
      descYesSave.setSlovak("opustiť formulár s uložením...");

      Link linkSaveYesSave = new Link();
      linkSaveYesSave.setImageId(R.drawable.icon_save);
      linkSaveYesSave.setTitle(textYesSave.getValue());
      linkSaveYesSave.setDescription(descYesSave.getValue());
      linkSaveYesSave.setAction(new Action() {
        @Override
        public void onExecute(View view) {
          ((ScreenForm) Screen.getCurrentScreen()).getForm().save();
          // Saving happens before the dialog is hidden and the screen is left, so the document is
          // stored while the form is still the current screen.
          Dialog.hide();
          Screen.goBack(false);
        }
      });
      content.addChildren(linkSaveYesSave);
    }

    Expression textNo = new Expression();
    textNo.setEnglish("No");
    textNo.setSlovak("Nie");
    Expression descNo = new Expression();
    descNo.setEnglish("stay on the form...");
    descNo.setSlovak("zostať vo formulári...");

    Link linkSaveNo = new Link();
    linkSaveNo.setTitle(textNo.getValue());
    linkSaveNo.setImageId(R.drawable.icon_cancel);
    linkSaveNo.setDescription(descNo.getValue());
    linkSaveNo.setAction(new Action() {
      @Override
      public void onExecute(View view) {
        // Staying only closes the dialog; the form keeps its unsaved state.
        Dialog.hide();
      }
    });
    content.addChildren(linkSaveNo);
  }
}
