/*
 * Text property holding one String that may be null. The constructor that takes a parent also
 * registers the property on that element, so it belongs to the element without further calls.
 * Reading from text or from preferences replaces the value directly.
 */
package sk.selsavo.framework.basics.properties;

import android.content.SharedPreferences;

import sk.selsavo.framework.basics.Element;
import sk.selsavo.framework.basics.Property;

public class PropertyText extends Property {

    /**
     * Null means no value has been set; only getValueAsText turns it into "".
     */
    private String value;

    public PropertyText(Element parent, String name, String value) {
        super(name);
        setValue(value);
        // A null parent gives a property that stands alone, the same as the two-argument
        // constructor.
        if (parent != null) {
            parent.setProperty(this);
        }
    }

    public PropertyText(String name, String value) {
        super(name);
        setValue(value);
    }

    public PropertyText(String name) {
        super(name);
    }

    /**
     * Null until a value is set (a new document's id).
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * A null value reads as "".
     */
    @Override
    public String getValueAsText() {
        return value == null ? "" : value;
    }

    @Override
    public void setValueFromText(String text) {
        // Stored exactly as given; the "<br/>" markers written by getStorableText are not turned
        // back into line breaks here.
        value = text;
    }

    @Override
    public void setValueFromSharedPreferences(SharedPreferences sharedPreferences) {
        // The current value is the default when the key is missing.
        setValue(sharedPreferences.getString(getName(), getValue()));
    }

    @Override
    public void setValueToSharedPreferences(SharedPreferences.Editor editor) {
        // Writes under the property name, the same key that setValueFromSharedPreferences reads.
        editor.putString(getName(), getValue());
    }
}
