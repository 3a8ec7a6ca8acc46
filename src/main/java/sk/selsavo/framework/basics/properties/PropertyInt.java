/*
 * Holds one int property, written as decimal text and kept in SharedPreferences as a native int
 * under the property's name. A constructor given a non-null parent registers it through
 * setProperty. PropertyArray builds its int children with the one-argument constructor and
 * setValueFromText.
 */
package sk.selsavo.framework.basics.properties;

import android.content.SharedPreferences;

import sk.selsavo.framework.basics.Element;
import sk.selsavo.framework.basics.Property;

public class PropertyInt extends Property {

    private int value;

    public PropertyInt(Element parent, String name, int value) {
        super(name);
        setValue(value);
        if (parent != null) {
            parent.setProperty(this);
        }
    }

    public PropertyInt(String name, int value) {
        super(name);
        setValue(value);
    }

    public PropertyInt(String name) {
        super(name);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String getValueAsText() {
        return value + "";
    }

    @Override
    public void setValueFromText(String text) {
        // Text such as "5.5" or "5.00" is not changed by the strip and fails to parse. So does a
        // value past the int range, such as "3000000000".
        try {
            // Strips a trailing ".0" so text written by a double, such as "5.0", parses as 5. Text
            // that cannot be parsed leaves the value unchanged.
            value = Integer.valueOf(text.replaceFirst("\\.0$", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing key keeps the current value, since that value is passed as the default.
     */
    @Override
    public void setValueFromSharedPreferences(SharedPreferences sharedPreferences) {
        setValue(sharedPreferences.getInt(getName(), getValue()));
    }

    @Override
    public void setValueToSharedPreferences(SharedPreferences.Editor editor) {
        editor.putInt(getName(), getValue());
    }
}
