/*
 * Builds the registration screen over a new User document and drives the first login step when it
 * is shown. defineContent lays out a nick name, a read-only user name filled from the stored
 * settings, two password fields and a register link. That link's action validates the input before
 * starting a ConnectorRegisterUser with the document. shown runs once the content exists: with no
 * stored user name it opens the account chooser, and with a stored password it skips registration
 * through processLogin. processLogin writes the settings when there is no replicator, then moves
 * to the instances screen in either case.
 */
package sk.selsavo.framework.ui.screenforms;

import android.accounts.AccountManager;
import android.content.Intent;
import android.view.View;

import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.basics.documents.User;
import sk.selsavo.framework.basics.properties.PropertyText;
import sk.selsavo.framework.helpers.Logger;
import sk.selsavo.framework.helpers.settings.SettingApplication;
import sk.selsavo.framework.requester.ConnectorRegisterUser;
import sk.selsavo.framework.ui.Action;
import sk.selsavo.framework.ui.Dialog;
import sk.selsavo.framework.ui.ScreenForm;
import sk.selsavo.framework.ui.components.Field;
import sk.selsavo.framework.ui.components.Form;
import sk.selsavo.framework.ui.components.Link;
import sk.selsavo.framework.ui.components.Text;
import sk.selsavo.framework_sde.helpers.Expression;

/**
 * Formular pre registraciu noveho uzivatela
 * 
 */
public class ScreenFormRegistration extends ScreenForm {

	/**
	 * Second password entry, kept on the screen rather than among the User document's properties;
	 * the register action compares it with the document's description, which the password field
	 * edits.
	 */
	PropertyText passwordAgain;

	public ScreenFormRegistration() {
		super(new Form(new User()));
		// Clears the inherited checkForms flag for this screen; required fields and the password
		// match are checked by the register link's action instead.
		checkForms = false;
	}

	@Override
	protected void defineContent() {
		// hlavicka
		Expression title = new Expression();
		title.setEnglish("Registration");
		title.setSlovak("Registrácia");
		setTitle(title.getValue());
		// podnadpis
		Expression subtitle = new Expression();
		subtitle.setEnglish("new user");
		subtitle.setSlovak("nový používateľ");
		setSubTitle(subtitle.getValue());
		// ikona
		setPictureId(R.drawable.icon_user);

		// Title, subtitle and picture are set before the inherited content is built, and the save
		// links are only touched after this call.
		super.defineContent();

		// Hiding the generic save links leaves the register link as this screen's way to submit
		// the User.
		linkSave.setVisible(false);
		linkSaveAndClose.setVisible(false);
		linkSaveAndRead.setVisible(false);

		// The stored user name becomes the document's title, so the computed user name field below
		// shows it without the user typing it.
		SettingApplication settings = ApplicationFramework
				.getSettingApplication();

		// login - defaultne sa tu uz nachadza a nema sa sem entrovat
		form.getDocument().title.setValue(settings.userName.getValue());

		Expression valueTitle = new Expression();
		valueTitle.setEnglish("Nick name");
		valueTitle.setSlovak("Prezývka");

		Expression valueDescription = new Expression();
		valueDescription.setEnglish("Enter nick name");
		valueDescription.setSlovak("Zadajte prezývku");

		// Nick name is bound to the document's value property, which is the first thing the
		// register action requires.
		Field valueField = new Field(form, form.getDocument().value,
				valueTitle.getValue(), valueDescription.getValue());
		form.addChildren(valueField);

		Expression userNameTitle = new Expression();
		userNameTitle.setEnglish("User name");
		userNameTitle.setSlovak("Používateľské meno");

		Field userNameField = new Field(form, form.getDocument().title,
				userNameTitle.getValue(), "");
		userNameField.setComputed(true);
		form.addChildren(userNameField);

		Expression passwordTitle = new Expression();
		passwordTitle.setEnglish("Password");
		passwordTitle.setSlovak("Heslo");

		Expression passwordDescription = new Expression();
		passwordDescription.setEnglish("Enter password");
		passwordDescription.setSlovak("Zadajte heslo");

		// The password goes into the document's description property, which the register action
		// checks for emptiness and compares with passwordAgain.
		Field passwordField = new Field(form, form.getDocument().description,
				passwordTitle.getValue(), passwordDescription.getValue());
		passwordField.setType(Field.TYPE_PASSWORD);
		form.addChildren(passwordField);

		Expression passwordAgainTitle = new Expression();
		passwordAgainTitle.setEnglish("Password again");
		passwordAgainTitle.setSlovak("Heslo znovu");

		Expression passwordAgainDescription = new Expression();
		passwordAgainDescription.setEnglish("Enter password again");
		passwordAgainDescription.setSlovak("Zadajte heslo znovu");

		passwordAgain = new PropertyText("passwordAgain", "");

		Field passwordAgainField = new Field(form, passwordAgain,
				passwordAgainTitle.getValue(),
				passwordAgainDescription.getValue());
		passwordAgainField.setType(Field.TYPE_PASSWORD);
		form.addChildren(passwordAgainField);

		Expression hint = new Expression();
		hint.setEnglish("Just one click from application content ;)");
		hint.setSlovak("Len jeden klik od obsahu aplikácie ;)");

		Text hintText = new Text();
		hintText.setText(hint.getValue());
		form.addChildren(hintText);

		// link pre registraciu
		Expression registerTitle = new Expression();
		registerTitle.setEnglish("Registry");
		registerTitle.setSlovak("Registrovať");

		Expression registerDescription = new Expression();
		registerDescription
				.setEnglish("registration to application...");
		registerDescription.setSlovak("registrácia do aplikácie...");

		Link linkRegistration = new Link();
		linkRegistration.setTitle(registerTitle.getValue());
		linkRegistration.setDescription(registerDescription.getValue());
		linkRegistration.setImageId(R.drawable.icon_user);
		linkRegistration.setAction(new Action() {
			@Override
			public void onExecute(View viewDialog) {
				// Checks run in a fixed order, and the first failure shows a warning and stops:
				// nick name, then password, then the match. For nick "Jo", password "abc" and
				// repeat "abd", the first two pass and the mismatch warning is shown. An empty
				// password with an empty repeat is caught by the second check before the
				// comparison could succeed.
				if (form.getDocument().value.getValue().isEmpty()) {
					Expression warningTitle = new Expression();
					warningTitle.setEnglish("Warning");
					warningTitle.setSlovak("Upozornenie");

					Expression warningDescription = new Expression();
					warningDescription
							.setEnglish("Nick name must be entered...");
					warningDescription.setSlovak("Prezývka musí byť zadaná...");

					Dialog.showMessage(warningTitle.getValue(),
							warningDescription.getValue());
				} else {
					if (form.getDocument().description.getValue().isEmpty()) {
						Expression warningTitle = new Expression();
						warningTitle.setEnglish("Warning");
						warningTitle.setSlovak("Upozornenie");

						Expression warningDescription = new Expression();
						warningDescription
								.setEnglish("Password must be entered...");
						warningDescription.setSlovak("Heslo musí byť zadané...");

						Dialog.showMessage(warningTitle.getValue(),
								warningDescription.getValue());
					} else {
						// Exact, case-sensitive comparison through String.equals, so "Abc" and
						// "abc" count as different.
						if (form.getDocument().description.getValue().equals(
								passwordAgain.getValue())) {
							Expression registrationTitle = new Expression();
							registrationTitle.setEnglish("Please wait");
							registrationTitle.setSlovak("Prosím čakaj");

							Expression registrationDescription = new Expression();
							registrationDescription
									.setEnglish("Registering new user...");
							registrationDescription
									.setSlovak("Prebieha registrácia nového používateľa...");

							// The wait message is shown first, and the connector is started
							// afterwards with the document itself, holding value, title and
							// description as entered.
							Dialog.showMessage(registrationTitle.getValue(),
									registrationDescription.getValue());

							// vytvorenie konektora pre spojenie servera
							new ConnectorRegisterUser((User) form.getDocument())
									.start();
						} else {
							Expression warningTitle = new Expression();
							warningTitle.setEnglish("Warning");
							warningTitle.setSlovak("Upozornenie");

							Expression warningDescription = new Expression();
							warningDescription
									.setEnglish("Password and password again must be same...");
							warningDescription
									.setSlovak("Heslo a heslo znovu znovu musí byť rovnaké...");

							Dialog.showMessage(warningTitle.getValue(),
									warningDescription.getValue());
						}
					}
				}
			}
		});
		form.addChildren(linkRegistration);
		form.addChildren(getPrivacyPolicyLink());

	}

	@Override
	protected void shown() {
		super.shown();

		SettingApplication settings = ApplicationFramework
				.getSettingApplication();

		// With no stored user name, the Google account chooser is opened, limited to the
		// "com.google" account type and always prompting. Its result comes back to the activity's
		// onActivityResult.
		if (settings.userName.getValue().isEmpty()) {
			@SuppressWarnings("deprecation")
			Intent intent = AccountManager.newChooseAccountIntent(null, null,
					new String[] { "com.google" }, true, null, null, null, null);
			ActivityFramework.getActivity().startActivityForResult(intent,
					ActivityFramework.REQUEST_CODE_ASK_PERMISSION_LOGIN);
		}

		// Independent of the check above, so with an empty user name and a stored password the
		// chooser is launched and processLogin also runs, receiving the empty name. Without a
		// stored password the screen simply stays up for registration.
		if (settings.password.getValue().isEmpty()) {
			Logger.log("Nemám heslo, zobrazujem formulár pre registráciu...");
		} else {
			processLogin(settings.userName.getValue());
		}

	}

	/**
	 * Metoda pre spracovanie prihlaseneho uzivatela
	 * 
	 * @param userLogin prihlasovacie meno uzivatela
	 */
	private void processLogin(String userLogin) {
		// pokial nemam replicator - pouzijem data z google uctu
		if (ActivityFramework.getReplicator() == null) {
			// Without a replicator the given login is stored and the stored password cleared
			// before saving, so the next shown call finds no password and does not call
			// processLogin again. When called from shown, the login passed in is the stored user
			// name itself.
			SettingApplication settings = ApplicationFramework
					.getSettingApplication();
			settings.userName.setValue(userLogin);
			settings.password.setValue("");
			settings.save();

			ApplicationFramework.showInstancesScreenView();
		} else {
			// With a replicator the settings are left unchanged and only the screen switch
			// happens.
			ApplicationFramework.showInstancesScreenView();
		}
	}

}
