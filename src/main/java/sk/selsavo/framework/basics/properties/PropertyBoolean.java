/*
 * Holds one boolean property. As text it is "1" or "0", and in SharedPreferences it is a native
 * boolean stored under the property's name. A constructor given a non-null parent also registers
 * the property with that parent through setProperty.
 */
package sk.selsavo.framework.basics.properties;

import android.content.SharedPreferences;

import sk.selsavo.framework.basics.Element;
import sk.selsavo.framework.basics.Property;

public class PropertyBoolean extends Property {

    private boolean value;

    public PropertyBoolean(Element parent, String name, boolean value) {
        super(name);
        setValue(value);
        if (parent != null) {
            parent.setProperty(this);
        }
    }

    public PropertyBoolean(String name, boolean value) {
        super(name);
        setValue(value);
    }

    public PropertyBoolean(String name) {
        super(name);
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    @Override
    public String getValueAsText() {
        if (value) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Text "1", or "true" in any letter case, gives true. Any other text, "0" and "" included,
     * gives false. Null text throws at equals, the catch swallows it, and the value stays as it
     * was.
     */
    @Override
    public void setValueFromText(String text) {
        try {
            if (text.equals("1")) {
                value = true;
            } else {
                value = Boolean.valueOf(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing key keeps the current value, since that value is passed as the default.
     */
    @Override
    public void setValueFromSharedPreferences(SharedPreferences sharedPreferences) {
        setValue(sharedPreferences.getBoolean(getName(), getValue()));
    }

    @Override
    public void setValueToSharedPreferences(SharedPreferences.Editor editor) {
        editor.putBoolean(getName(), getValue());
    }
}
