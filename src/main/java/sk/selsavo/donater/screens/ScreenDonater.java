/*
 * Builds the screen shown while data loads. It turns off the policy, language changer and support
 * flags, sets the title, a two-language subtitle and an icon, lets the base class build its
 * layout, and then adds one line of waiting text to content.
 */
package sk.selsavo.donater.screens;

import sk.selsavo.donater.R;
import sk.selsavo.framework.ui.Screen;
import sk.selsavo.framework.ui.components.Text;
import sk.selsavo.framework_sde.helpers.Expression;

/**
 * Obrazovka zobrazená počas načítavania údajov
 */
public class ScreenDonater extends Screen {

	public ScreenDonater() {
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
		setPictureId(R.drawable.icon_transaction);
		
		// The header fields are set before this call and the waiting text is added after it, so
		// the text goes into content only once the base method has run.
		super.defineContent();
		
		s = new Expression();
		s.setEnglish("Please wait, loading data...");
		s.setSlovak("Prosím čakaj, načítavam údaje...");
		
		Text t = new Text();
		t.setText(s.getValue());
		content.addChildren(t);
	}

}
