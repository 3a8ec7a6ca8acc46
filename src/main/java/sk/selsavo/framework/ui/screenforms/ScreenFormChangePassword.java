/*
 * Builds a password-change screen on a form backed by a fresh User, whose title holds the stored
 * user name and whose description holds the new password. A separate text property holds the
 * confirmation. Tapping the change link first checks that the new password is non-empty and equals
 * the confirmation. It then reloads the users folder, finds the user whose title matches the shown
 * name, copies the new password into that user's description and starts a ConnectorChangePassword
 * with it.
 */
package sk.selsavo.framework.ui.screenforms;

import android.view.View;

import java.util.ArrayList;

import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.basics.documents.User;
import sk.selsavo.framework.basics.properties.PropertyText;
import sk.selsavo.framework.helpers.settings.SettingApplication;
import sk.selsavo.framework.requester.ConnectorChangePassword;
import sk.selsavo.framework.ui.Action;
import sk.selsavo.framework.ui.Dialog;
import sk.selsavo.framework.ui.ScreenForm;
import sk.selsavo.framework.ui.components.Field;
import sk.selsavo.framework.ui.components.Form;
import sk.selsavo.framework.ui.components.Link;
import sk.selsavo.framework.ui.components.Text;
import sk.selsavo.framework_sde.helpers.Expression;

public class ScreenFormChangePassword extends ScreenForm {

  public ScreenFormChangePassword() {
    // The wrapped User serves only as a holder for the name and the typed password; the user
    // actually sent to the connector is looked up from the users folder.
    super(new Form(new User()));
  }

  /**
   * Kept outside the User document, so the confirmation is only compared with the new password and
   * never copied into the user that is sent.
   */
  PropertyText passwordAgain;

  @Override
  protected void defineContent() {
    Expression e = new Expression();
    e.setEnglish("Password change");
    e.setSlovak("Zmena hesla");
    setTitle(e.getValue());
    setPictureId(R.drawable.icon_cog);
    super.defineContent();
    // The save links are hidden, so the scratch User is not saved as a document; the change link
    // below is the only way to submit.
    linkSave.setVisible(false);
    linkSaveAndClose.setVisible(false);
    linkSaveAndRead.setVisible(false);
    SettingApplication settingApplication = ApplicationFramework.getSettingApplication();
    // Prefilled from the application settings; the user lookup in onExecute matches folder
    // documents against exactly this value.
    form.getDocument().title.setValue(settingApplication.userName.getValue());
    // User name
    e = new Expression();
    e.setEnglish("User name");
    e.setSlovak("Používateľské meno");
    Field field = new Field(form, form.getDocument().title, e.getValue(), "");
    field.setComputed(true);
    form.addChildren(field);
    // New password
    e = new Expression();
    e.setEnglish("New password");
    e.setSlovak("Nové heslo");
    Expression e2 = new Expression();
    e2.setEnglish("Enter new password");
    e2.setSlovak("Zadajte nové heslo");
    field = new Field(form, form.getDocument().description, e.getValue(), e2.getValue());
    field.setType(Field.TYPE_PASSWORD);
    form.addChildren(field);
    // Password again
    e = new Expression();
    e.setEnglish("New password again");
    e.setSlovak("Nové heslo znovu");
    e2 = new Expression();
    e2.setEnglish("Enter new password again");
    e2.setSlovak("Zadajte nové heslo znovu");
    // A new empty property is created each time the content is defined, and the confirmation field
    // is bound to it.
    passwordAgain = new PropertyText("passwordAgain", "");
    field = new Field(form, passwordAgain, e.getValue(), e2.getValue());
    field.setType(Field.TYPE_PASSWORD);
    form.addChildren(field);
    // Hint text
    e = new Expression();
    e.setEnglish("New password must be different from odl password...");
    e.setSlovak("Nové heslo sa musí líšiť od stávajúceho...");
    Text text = new Text();
    text.setText(e.getValue());
    form.addChildren(text);
    // Change password link
    Link link = new Link();
    link.setTitle("Zmeniť heslo");
    link.setImageId(R.drawable.icon_user);
    link.setAction(new Action() {

      @Override
      public void onExecute(View view) {
        // Only the new password is tested for emptiness; an empty confirmation is still caught by
        // the equality check below whenever the password is non-empty.
        if (form.getDocument().description.getValue().equals("")) {
          Expression e = new Expression();
          e.setEnglish("Warning");
          e.setSlovak("Upozornenie");
          Expression e2 = new Expression();
          e2.setEnglish("Password must be entered...");
          e2.setSlovak("Heslo musí byť zadané...");
          Dialog.showMessage(e.getValue(), e2.getValue());
          return;
        }
        // Exact string comparison: "abc" against "abc " fails, shows the warning and sends
        // nothing.
        if (!form.getDocument().description.getValue().equals(passwordAgain.getValue())) {
          Expression e = new Expression();
          e.setEnglish("Warning");
          e.setSlovak("Upozornenie");
          Expression e2 = new Expression();
          e2.setEnglish("New password and password again are not the same...");
          e2.setSlovak("Znovu zadané heslo sa nezhoduje s heslom znovu...");
          Dialog.showMessage(e.getValue(), e2.getValue());
          return;
        }
        // Find user
        ApplicationFramework.FOLDER_USERS.loadDocuments(-1);
        User user = null;
        // A linear scan that keeps the last match, so with duplicate titles the later document
        // wins; if nothing matches, user stays null and the tap ends silently, with no message.
        for (User document : (ArrayList<User>) (ArrayList) ApplicationFramework.FOLDER_USERS.getDocuments()) {
          if (document.title.getValue().equals(form.getDocument().title.getValue())) {
            user = document;
          }
        }
        if (user != null) {
          Expression e = new Expression();
          e.setEnglish("Please wait");
          e.setSlovak("Prosím čakaj");
          Expression e2 = new Expression();
          e2.setEnglish("Changing password ...");
          e2.setSlovak("Prebieha zmena hesla...");
          Dialog.showMessage(e.getValue(), e2.getValue());
          // User is found, try to change password
          user.description.setValue(form.getDocument().description.getValue());
          ConnectorChangePassword connector = new ConnectorChangePassword(user);
          connector.start();
        }
      }
    });
    form.addChildren(link);
  }
}
