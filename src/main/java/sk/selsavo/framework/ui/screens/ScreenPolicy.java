/*
 * Builds the privacy policy screen as a fixed sequence of bilingual texts. Title and subtitle are
 * set first, then the base content is defined, and then a heading and three paragraphs are
 * appended to content in display order. The first paragraph is bold and states the account
 * requirement. The later plain paragraphs say that the user name and application data are
 * replicated to a server, and that replication can be turned off in settings. Nothing here reads
 * or changes settings.
 */
package sk.selsavo.framework.ui.screens;

import sk.selsavo.framework.ui.Screen;
import sk.selsavo.framework.ui.components.Text;
import sk.selsavo.framework.ui.components.TextBold;
import sk.selsavo.framework.ui.components.Title;
import sk.selsavo.framework_sde.helpers.Expression;

public class ScreenPolicy extends Screen {

	@Override
	protected void defineContent() {
		Expression expression = new Expression();

		expression.setEnglish("Privacy policy");
		expression.setSlovak("Politika súkromia");
		setTitle(expression.getValue());

		expression = new Expression();
		expression.setEnglish("rules");
		expression.setSlovak("pravidlá");
		setSubTitle(expression.getValue());

		// Title and subtitle are assigned before the base definition, and children are appended to
		// content only after it; every screen in this package keeps that order.
		super.defineContent();

		expression = new Expression();
		expression.setEnglish("Warning");
		expression.setSlovak("Upozornenie");
		Title title = new Title();
		title.setText(expression.getValue());
		content.addChildren(title);
		
		expression = new Expression();
		expression.setEnglish("Application needs your user name " +
				"(primary account information = email) for identification of user. " +
				"This must be a google account. Username (primary account information) " +
				"is used for application to separate user data from other users data.");
		expression.setSlovak("Aplikácia potrebuje tvoje používateľské meno (primárna informácia o konte = email) " +
				"pre identifikáciu používateľa. " +
				"Musí to byť google konto. Používateľské meno (primárna informácia o konte) " +
				"je používané aplikáciou na oddelenie dát používateľa od dát iných používateľov.");
		// Bold text is used only for the paragraph stating the account requirement, so it stands
		// out from the plain paragraphs after it.
		TextBold textBold = new TextBold();
		textBold.setText(expression.getValue());
		content.addChildren(textBold);

		expression = new Expression();
		expression.setEnglish("Username is collected (through the association to data) and " +
				"replicated to replica.example where is online version of application." +
				" Other application data are also replicated to replica.example for archivation," +
				" for online usage and synchronisation between devices.");
		expression.setSlovak("Používateľské meno je kolektované (cez asociáciu k dátam) a " +
				"replikované na replica.example, kde je online verzia aplikácie." +
				" Ďalšie dáta aplikácie sú tiež replikované na replica.example kvôli " +
				"archivácii, pre online použitie a synchronizáciu medzi zariadeniami.");
		Text text = new Text();
		text.setText(expression.getValue());
		content.addChildren(text);

		expression = new Expression();
		expression.setEnglish("This replication may be turned off in application settings." +
				" Then data remains only on your device...");
		expression.setSlovak("Túto replikáciu je možné vypnúť v nastaveniach aplikácie." +
				" Potom údaje ostávajú len na tvojom zariadení...");
		// The settings mentioned here are the replication frequency and instant options built by
		// ScreenReplication.
		Text replicationOffText = new Text();
		replicationOffText.setText(expression.getValue());
		content.addChildren(replicationOffText);
	}

}
