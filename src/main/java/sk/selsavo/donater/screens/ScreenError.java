/*
 * Builds the screen reporting that the Google Play store cannot be reached. It uses the same
 * header as the loading screen but sets no picture, and it adds one line of error text to content
 * after the base layout is defined.
 */
package sk.selsavo.donater.screens;

import sk.selsavo.framework.ui.Screen;
import sk.selsavo.framework.ui.components.Text;
import sk.selsavo.framework_sde.helpers.Expression;

/**
 * Obrazovka s chybou pripojenia
 */
public class ScreenError extends Screen {

	public ScreenError() {
		super();
	}

	@Override
	protected void defineContent() {
		policy = false;
		languagesChanger = false;
		this.supportMe = false;
		setTitle("Donater");
		
		Expression s = new Expression();
		s.setEnglish("my worries on your shoulders...");
		s.setSlovak("moje starosti na tvoje plecia...");
		setSubTitle(s.getValue());
		
		// The error text is added after this call, once the base method has run.
		super.defineContent();
		
		s = new Expression();
		s.setEnglish("Cannot connect to google play store...");
		s.setSlovak("Nemôžem sa pripojiť na google play store...");
		
		Text t = new Text();
		t.setText(s.getValue());
		content.addChildren(t);
	}

}
