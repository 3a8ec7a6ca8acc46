/*
 * Picks one of two texts by the global language on every call, so a change of LANGUAGE shows at
 * the next getValue.
 */
package sk.selsavo.framework_sde.helpers;

import sk.selsavo.framework_sde.ApplicationFrameworkSDE;

/**
 * A text in English and Slovak; getValue gives the one of the current language.
 */
public class Expression {

	private String english;
	private String slovak;

	public void setEnglish(String english) {
		this.english = english;
	}

	public void setSlovak(String slovak) {
		this.slovak = slovak;
	}

	public String getValue() {
		// Any language other than Slovak, Czech included, gives the English text. A text that was
		// never set gives null.
		if (ApplicationFrameworkSDE.LANGUAGE_SK.equals(ApplicationFrameworkSDE.LANGUAGE)) {
			return slovak;
		}
		return english;
	}
}
