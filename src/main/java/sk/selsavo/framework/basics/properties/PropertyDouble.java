/*
 * Holds one double property, written as text by string concatenation and kept in SharedPreferences
 * as a float under the property's name. A constructor given a non-null parent registers it through
 * setProperty.
 */
package sk.selsavo.framework.basics.properties;

import android.content.SharedPreferences;

import sk.selsavo.framework.basics.Element;
import sk.selsavo.framework.basics.Property;

public class PropertyDouble extends Property {

    private double value;

    public PropertyDouble(Element parent, String name, double value) {
        super(name);
        setValue(value);
        if (parent != null) {
            parent.setProperty(this);
        }
    }

    public PropertyDouble(String name, double value) {
        super(name);
        setValue(value);
    }

    public PropertyDouble(String name) {
        super(name);
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public String getValueAsText() {
        return value + "";
    }

    /**
     * Null, or text that Double.valueOf rejects such as "abc", leaves the value unchanged; the
     * exception is only printed.
     */
    @Override
    public void setValueFromText(String text) {
        try {
            value = Double.valueOf(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored float is widened back, so a value saved as 0.1 loads as 0.10000000149011612. A
     * missing key keeps the current value, narrowed to float and then widened again.
     */
    @Override
    public void setValueFromSharedPreferences(SharedPreferences sharedPreferences) {
        setValue(sharedPreferences.getFloat(getName(), (float) getValue()));
    }

    @Override
    public void setValueToSharedPreferences(SharedPreferences.Editor editor) {
        editor.putFloat(getName(), (float) getValue());
    }
}
