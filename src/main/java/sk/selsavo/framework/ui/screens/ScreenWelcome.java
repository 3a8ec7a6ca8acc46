/*
 * First-run welcome screen. After the base definition, the activity contributes its own welcome
 * content, and then a Continue link and the privacy policy link are appended. Continue clears
 * firstTimeRun, saves it, empties the screen history and opens ScreenUserNotFound. Later calls to
 * show() find the flag already cleared and go straight to that screen.
 */
package sk.selsavo.framework.ui.screens;

import android.view.View;

import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.helpers.settings.SettingApplication;
import sk.selsavo.framework.ui.Action;
import sk.selsavo.framework.ui.Screen;
import sk.selsavo.framework.ui.components.Link;
import sk.selsavo.framework_sde.helpers.Expression;

public class ScreenWelcome extends Screen {

	@Override
	protected void defineContent() {
		Expression expression = new Expression();
		expression.setEnglish("We are starting");
		expression.setSlovak("Začíname");
		setTitle(expression.getValue());

		expression = new Expression();
		expression.setEnglish("information about application...");
		expression.setSlovak("informácie o aplikácii...");
		setSubTitle(expression.getValue());

		super.defineContent();

		// Called after the base definition and before the Continue link, so the activity's content
		// appears above Continue.
		ActivityFramework.getActivity().defineWelcome(this);
		expression = new Expression();
		expression.setEnglish("Continue");
		expression.setSlovak("Pokračovať");
		Link link = new Link();
		link.setTitle(expression.getValue());
		expression = new Expression();
		expression.setEnglish("start working with application...");
		expression.setSlovak("začať pracovať s aplikáciou...");
		link.setDescription(expression.getValue());
		link.setImageId(R.drawable.icon_accept);
		link.setAction(new Action() {

			@Override
			public void onExecute(View view) {
				SettingApplication settingApplication = ApplicationFramework.getSettingApplication();
				settingApplication.firstTimeRun.setValue(false);
				settingApplication.save();
				// The current screen and the history are reset before the next screen opens, so
				// the welcome screen is not left in the history.
				setCurrentScreen(null);
				screenHistory.clear();
				new ScreenUserNotFound().show();
			}
		});
		content.addChildren(link);
		content.addChildren(getPrivacyPolicyLink());
	}
	
	@Override
	public void show() {
		super.show();
		SettingApplication settingApplication = ApplicationFramework.getSettingApplication();
		// After the first run, this screen is displayed by super.show and then replaced at once by
		// ScreenUserNotFound.
		if (!settingApplication.firstTimeRun.getValue()) {
			setCurrentScreen(null);
			screenHistory.clear();
			new ScreenUserNotFound().showAndRemember();
		}
	}

}
