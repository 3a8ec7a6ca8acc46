/*
 * Base of named values that move between three forms: plain text, shared preferences, and a tagged
 * storable line. The tag is built from the name and the concrete class's simple name, so
 * subclasses supply only the value conversions.
 */
package sk.selsavo.framework.basics;

import android.content.SharedPreferences;

import java.io.Serializable;

/**
 * Named value of an element, kept as text in the content column and in shared preferences.
 */
public abstract class Property implements Serializable {

	private String name;

	public Property(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public abstract String getValueAsText();

	public abstract void setValueFromText(String text);

	public abstract void setValueFromSharedPreferences(SharedPreferences sharedPreferences);

	public abstract void setValueToSharedPreferences(SharedPreferences.Editor editor);

	/**
	 * One line as Element.processReadLine reads it, e.g. "<color:PropertyText>red</color>";
	 * line breaks of the value are written as "<br/>".
	 */
	public String getStorableText() {
		// Replacing newlines keeps the whole value on the single line the format needs. The
		// opening and closing tags both carry the property name.
		return "<" + name + ":" + getClass().getSimpleName() + ">" + getValueAsText().replace("\n", "<br/>") + "</" + name + ">";
	}
}
