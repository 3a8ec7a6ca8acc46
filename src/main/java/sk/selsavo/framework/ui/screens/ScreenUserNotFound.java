/*
 * Authentication screen offering Login and Register links that open their own forms. Each time the
 * screen is shown, it tries an automatic login from the user name already stored in application
 * settings. processLogin loads every user document, picks the one whose title matches that name,
 * and writes its title and description back into settings as user name and password. It then moves
 * on to the instances screen when there is no replicator, or otherwise to a dialog that waits for
 * replication.
 */
package sk.selsavo.framework.ui.screens;

import android.view.View;

import java.util.ArrayList;

import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.basics.documents.User;
import sk.selsavo.framework.helpers.settings.SettingApplication;
import sk.selsavo.framework.ui.Action;
import sk.selsavo.framework.ui.Screen;
import sk.selsavo.framework.ui.components.Link;
import sk.selsavo.framework.ui.components.Text;
import sk.selsavo.framework.ui.components.TextBold;
import sk.selsavo.framework.ui.components.Title;
import sk.selsavo.framework.ui.dialogs.DialogPleaseWaitForReplication;
import sk.selsavo.framework.ui.screenforms.ScreenFormLogin;
import sk.selsavo.framework.ui.screenforms.ScreenFormRegistration;
import sk.selsavo.framework_sde.helpers.Expression;

public class ScreenUserNotFound extends Screen {
	
	private ArrayList<String> accountUserNames = new ArrayList<String>();

	@Override
	protected void defineContent() {
		Expression expression = new Expression();
		expression.setEnglish("Authentification");
		expression.setSlovak("Autentifikácia");
		setTitle(expression.getValue());

		expression = new Expression();
		expression.setEnglish("selecting user");
		expression.setSlovak("výber používateľa");
		setSubTitle(expression.getValue());

		super.defineContent();

		expression = new Expression();
		expression.setEnglish("Warning");
		expression.setSlovak("Upozornenie");
		Title title = new Title();
		title.setText(expression.getValue());
		content.addChildren(title);

		expression = new Expression();
		expression.setEnglish("For security reason, you have to authenticate...");
		expression.setSlovak("Z bezpečnostných dôvodov je potrebné sa autentifikovať...");
		TextBold textBold = new TextBold();
		textBold.setText(expression.getValue());
		content.addChildren(textBold);

		expression = new Expression();
		expression.setEnglish("If you are already registered, please login...");
		expression.setSlovak("Ak ste už zaregistrovaný používateľ, prosím prihláste sa...");
		Text text = new Text();
		text.setText(expression.getValue());
		content.addChildren(text);

		expression = new Expression();
		expression.setEnglish("Login");
		expression.setSlovak("Prihlásiť");
		Expression expressionDescription = new Expression();
		expressionDescription.setEnglish("for existing users...");
		expressionDescription.setSlovak("pre existujúcich používateľov...");
		Link link = new Link();
		link.setTitle(expression.getValue());
		link.setDescription(expressionDescription.getValue());
		link.setImageId(R.drawable.icon_user);
		link.setAction(new Action() {

			@Override
			public void onExecute(View view) {
				new ScreenFormLogin().showAndRemember();
			}
		});
		content.addChildren(link);
		
		expression = new Expression();
		expression.setEnglish("If you are not already registered, please register...");
		expression.setSlovak("Ak ešte nie ste zaregistrovaný používateľ, registrujte sa...");
		text = new Text();
		text.setText(expression.getValue());
		content.addChildren(text);
		
		expression = new Expression();
		expression.setEnglish("Register");
		expression.setSlovak("Registrovať");
		expressionDescription = new Expression();
		expressionDescription.setEnglish("for new users...");
		expressionDescription.setSlovak("pre nových používateľov...");
		Link registerLink = new Link();
		registerLink.setTitle(expression.getValue());
		registerLink.setDescription(expressionDescription.getValue());
		registerLink.setImageId(R.drawable.icon_user);
		registerLink.setAction(new Action() {

			@Override
			public void onExecute(View view) {
				new ScreenFormRegistration().showAndRemember();
			}
		});
		content.addChildren(registerLink);
		// The privacy policy link comes from the base Screen and is appended last, below both
		// actions.
		content.addChildren(getPrivacyPolicyLink());
	}
	
	@Override
	public void show() {
		// The screen is displayed first, so when auto-login succeeds the user briefly lands here
		// before being moved on.
		super.show();
		SettingApplication settingApplication = ApplicationFramework.getSettingApplication();
		// An empty stored name means no earlier login, so the screen stays up for a manual choice.
		if (!settingApplication.userName.getValue().equals("")) {
			processLogin(settingApplication.userName.getValue());
		}
	}
	
	private void processLogin(String userNameForLogin) {
		// The users folder is reloaded before it is scanned, so the lookup sees its documents as
		// freshly loaded.
		ApplicationFramework.FOLDER_USERS.loadDocuments(-1);
		User userForLogin = null;
		// The raw cast treats the folder's generic document list as User objects. The loop does
		// not stop at the first match, so if several users share a title, the last one wins.
		for (User user : (ArrayList<User>) (ArrayList) ApplicationFramework.FOLDER_USERS.getDocuments()) {
			if (user.title.getValue().equals(userNameForLogin)) {
				userForLogin = user;
			}
		}
		// With no match, nothing is saved and the screen stays as it is.
		if (userForLogin != null) {
			SettingApplication settingApplication = ApplicationFramework.getSettingApplication();
			settingApplication.userName.setValue(userForLogin.title.getValue());
			// The password is copied from the matched user document's description field, and both
			// values are saved together.
			settingApplication.password.setValue(userForLogin.description.getValue());
			settingApplication.save();
			// The next step depends on whether a replicator exists: without one the instances
			// screen opens immediately, otherwise the wait dialog is shown.
			if (ActivityFramework.getReplicator() == null) {
				ApplicationFramework.showInstancesScreenView();
			} else {
				new DialogPleaseWaitForReplication().show();
			}
		}
	}
}
