/*
 * Builds the login screen on a form backed by a fresh User: its title holds the email user name,
 * prefilled from the application settings, and its description holds the password. The login link
 * rejects an empty password and writes the entered user name back to the settings. It then shows a
 * wait message and starts a ConnectorLogin with the form's User. Save links are hidden, so the
 * User is never saved as a document from here.
 */
package sk.selsavo.framework.ui.screenforms;

import android.view.View;

import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.basics.documents.User;
import sk.selsavo.framework.helpers.settings.SettingApplication;
import sk.selsavo.framework.requester.ConnectorLogin;
import sk.selsavo.framework.ui.Action;
import sk.selsavo.framework.ui.Dialog;
import sk.selsavo.framework.ui.ScreenForm;
import sk.selsavo.framework.ui.components.Field;
import sk.selsavo.framework.ui.components.Form;
import sk.selsavo.framework.ui.components.Link;
import sk.selsavo.framework.ui.components.Text;
import sk.selsavo.framework_sde.helpers.Expression;

public class ScreenFormLogin extends ScreenForm {

  public ScreenFormLogin() {
    super(new Form(new User()));
    checkForms = false;
  }

  @Override
  protected void defineContent() {
    Expression e = new Expression();
    e.setEnglish("Login");
    e.setSlovak("Prihlásenie");
    setTitle(e.getValue());
    e = new Expression();
    e.setEnglish("existing user");
    e.setSlovak("existujúci používateľ");
    setSubTitle(e.getValue());
    setPictureId(R.drawable.icon_user);
    super.defineContent();
    linkSave.setVisible(false);
    linkSaveAndClose.setVisible(false);
    linkSaveAndRead.setVisible(false);
    SettingApplication settingApplication = ApplicationFramework.getSettingApplication();
    // Prefilled with the name last written to the settings, which onExecute updates, so the next
    // visit shows the name last tried.
    form.getDocument().title.setValue(settingApplication.userName.getValue());
    // User name
    e = new Expression();
    e.setEnglish("User name (email)");
    e.setSlovak("Používateľské meno (email)");
    Expression e2 = new Expression();
    e2.setEnglish("Enter email as user name");
    e2.setSlovak("Zadajte email ako používateľské meno");
    Field field = new Field(form, form.getDocument().title, e.getValue(), e2.getValue());
    field.setType(Field.TYPE_EMAIL);
    form.addChildren(field);
    // Password
    e = new Expression();
    e.setEnglish("Password");
    e.setSlovak("Heslo");
    e2 = new Expression();
    e2.setEnglish("Enter password");
    e2.setSlovak("Zadajte heslo");
    field = new Field(form, form.getDocument().description, e.getValue(), e2.getValue());
    field.setType(Field.TYPE_PASSWORD);
    form.addChildren(field);
    // Hint text
    e = new Expression();
    e.setEnglish("Just one click from application content ;)");
    e.setSlovak("Len jeden klik od obsahu aplikácie ;)");
    Text text = new Text();
    text.setText(e.getValue());
    form.addChildren(text);
    // Login link
    e = new Expression();
    e.setEnglish("Login");
    e.setSlovak("Prihlásiť");
    Expression e3 = new Expression();
    e3.setEnglish("logging to application...");
    e3.setSlovak("prihlásenie do aplikácie...");
    Link link = new Link();
    link.setTitle(e.getValue());
    link.setDescription(e3.getValue());
    link.setImageId(R.drawable.icon_user);
    link.setAction(new Action() {

      @Override
      public void onExecute(View view) {
        // Only the password is checked; an empty user name passes through to the connector.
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
        Expression e = new Expression();
        e.setEnglish("Please wait");
        e.setSlovak("Prosím čakaj");
        Expression e2 = new Expression();
        e2.setEnglish("Logging user...");
        e2.setSlovak("Prebieha prihlasovanie používateľa...");
        SettingApplication settingApplication = ApplicationFramework.getSettingApplication();
        // The user name is saved to the settings before the connector starts, so it is stored no
        // matter how the login ends.
        settingApplication.userName.setValue(((User) form.getDocument()).title.getValue());
        settingApplication.save();
        // The wait dialog is shown just before the connector starts, and this method does not
        // close it.
        Dialog.showMessage(e.getValue(), e2.getValue());
        // The connector gets the form's own User, with the title and password exactly as typed.
        ConnectorLogin connector = new ConnectorLogin((User) form.getDocument());
        connector.start();
      }
    });
    form.addChildren(link);
    // The privacy policy link is appended last, below the login link.
    form.addChildren(getPrivacyPolicyLink());
  }
}
