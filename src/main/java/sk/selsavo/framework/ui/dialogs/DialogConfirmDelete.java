/*
 * Builds a confirmation prompt from a text and two Link components whose anonymous Action handlers
 * run only when tapped. The Yes handler looks up the current screen as a ScreenForm at tap time,
 * deletes its document, notifies the form, may request replication and then navigates back. The No
 * handler only closes the dialog.
 */
package sk.selsavo.framework.ui.dialogs;

import android.view.View;

import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.basics.Document;
import sk.selsavo.framework.helpers.settings.SettingReplicationGlobal;
import sk.selsavo.framework.ui.Action;
import sk.selsavo.framework.ui.Dialog;
import sk.selsavo.framework.ui.Screen;
import sk.selsavo.framework.ui.ScreenForm;
import sk.selsavo.framework.ui.components.Link;
import sk.selsavo.framework.ui.components.Text;
import sk.selsavo.framework_sde.helpers.Expression;

/**
 * <h1>
 * Delete document - confirmation
 * </h1>
 * This dialog asks the user to confirm removing the document of the current form. After removal the replication is
 * started when instant replication is enabled and the user returns to the previous screen.
 */
public class DialogConfirmDelete extends Dialog {
  @Override
  protected void defineContent() {
    Expression expressionTitle = new Expression();
    expressionTitle.setEnglish("Removing document");
    expressionTitle.setSlovak("Odstránenie dokumentu");

    setTitle(expressionTitle.getValue());
    super.defineContent();

    Expression label = new Expression();
    label.setEnglish("Do you really want to remove document?");
    label.setSlovak("Naozaj si prajete odstrániť dokument?");
    Text text = new Text();
    text.setText(label.getValue());
    content.addChildren(text);

    Expression textYes = new Expression();
    textYes.setEnglish("Yes");
    textYes.setSlovak("Áno");
    Expression descYes = new Expression();
    descYes.setEnglish("remove document...");
    descYes.setSlovak("odstrániť dokument...");

    Link linkDeleteYes = new Link();
    linkDeleteYes.setImageId(R.drawable.icon_accept);
    linkDeleteYes.setTitle(textYes.getValue());
    linkDeleteYes.setDescription(descYes.getValue());
    linkDeleteYes.setAction(new Action() {
      @Override
      public void onExecute(View view) {
        // Hiding comes first, so the dialog is gone before deletion, replication and navigation
        // run.
        Dialog.hide();
        // The current screen must be a ScreenForm or this cast throws ClassCastException; the
        // document is fetched when the link is tapped, not when the dialog was built.
        Document document = ((ScreenForm) Screen.getCurrentScreen()).getForm().getDocument();
        document.delete(true);

        ((ScreenForm) Screen.getCurrentScreen()).getForm().afterDelete();

        // A new settings object is created on each tap, so the replication setting is read as it
        // stands at that moment; only the value 1 starts replication here.
        SettingReplicationGlobal settingsReplicationGlobal = new SettingReplicationGlobal();
        if(settingsReplicationGlobal.replicationInstant.getValue()==1)
        {
          ActivityFramework.getActivity().processReplication();
        }

        // Going back is the last step, so the form is left only after the delete, the afterDelete
        // call and any replication request have been issued.
        Screen.goBack(false);
      }
    });
    content.addChildren(linkDeleteYes);

    Expression textNo = new Expression();
    textNo.setEnglish("No");
    textNo.setSlovak("Nie");
    Expression descNo = new Expression();
    descNo.setEnglish("preserve document...");
    descNo.setSlovak("zachovať dokument...");

    Link linkDeleteNo = new Link();
    linkDeleteNo.setTitle(textNo.getValue());
    linkDeleteNo.setImageId(R.drawable.icon_cancel);
    linkDeleteNo.setDescription(descNo.getValue());
    linkDeleteNo.setAction(new Action() {
      @Override
      public void onExecute(View view) {
        // Declining only hides the dialog; the document and the screen stay as they were.
        Dialog.hide();
      }
    });
    content.addChildren(linkDeleteNo);
  }
}
