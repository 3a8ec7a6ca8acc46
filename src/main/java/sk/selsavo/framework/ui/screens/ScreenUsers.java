/*
 * Shows a users screen holding only a warning heading and a request to define a Google account in
 * the device settings; it has no links or actions.
 */
package sk.selsavo.framework.ui.screens;

import sk.selsavo.framework.ui.Screen;
import sk.selsavo.framework.ui.components.Text;
import sk.selsavo.framework.ui.components.Title;
import sk.selsavo.framework_sde.helpers.Expression;

public class ScreenUsers extends Screen {

	private String userName;
	
	/**
	 * Only static text is added. Nothing here reads or writes settings, and the userName field is
	 * never touched.
	 */
	@Override
	protected void defineContent() {
		Expression expression = new Expression();
		expression.setEnglish("Users");
		expression.setSlovak("Používatelia");
		setTitle(expression.getValue());

		expression = new Expression();
		expression.setEnglish("selecting user");
		expression.setSlovak("vyber používateľa");
		setSubTitle(expression.getValue());

		super.defineContent();

		expression = new Expression();
		expression.setEnglish("Warning");
		expression.setSlovak("Upozornenie");
		Title title = new Title();
		title.setText(expression.getValue());
		content.addChildren(title);
		
		expression = new Expression();
		expression.setEnglish("Before first use of application, please define google account in device settings...");
		expression.setSlovak("Pred prvým použitím aplikácie, prosím zadefinuj google konto pomocou nastavení zariadenia...");
		Text text = new Text();
		text.setText(expression.getValue());
		content.addChildren(text);
	}
}
