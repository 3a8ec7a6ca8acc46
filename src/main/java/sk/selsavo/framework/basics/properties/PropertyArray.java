package sk.selsavo.framework.basics.properties;

import android.content.SharedPreferences;

import java.util.ArrayList;

import sk.selsavo.framework.basics.Element;
import sk.selsavo.framework.basics.Property;

/**
 * Represent array property.
 *
 * Holds a list of child properties of one property class. As text, the children
 * are joined by ARRAY_DIVIDER; a divider inside a child's text is stored as "&#9829;".
 */
public class PropertyArray extends Property {

    public static final String ARRAY_DIVIDER = "\u2665";
    private Class<?> propertyClass;
    private ArrayList<Property> value;

    /**
     * The property registers itself with the parent only after its class and value are set.
     */
    public PropertyArray(Element parent,Class<?> propertyClass, String name, ArrayList<Property> value) {
        super(name);
        setPropertyClass(propertyClass);
        setValue(value);
        if (parent != null) {
            parent.setProperty(this);
        }
    }

    public PropertyArray(Class<?> propertyClass, String name, ArrayList<Property> value) {
        super(name);
        setPropertyClass(propertyClass);
        setValue(value);
    }

    /**
     * The value stays null until setValue or the first addChildren/addValue call creates the list.
     */
    public PropertyArray(Class<?> propertyClass, String name) {
        super(name);
        setPropertyClass(propertyClass);
    }

    public Class<?> getPropertyClass() {
        return propertyClass;
    }

    public void setPropertyClass(Class<?> propertyClass) {
        this.propertyClass = propertyClass;
    }

    public ArrayList<Property> getValue() {
        return value;
    }

    public void setValue(ArrayList<Property> value) {
        this.value = value;
    }

    /**
     * Creates the list on first use, so adding never fails on a null value. addValue does the
     * same.
     */
    public void addChildren(Property property) {
        if (value == null) {
            value = new ArrayList<Property>();
        }
        value.add(property);
    }

    public void addValue(Property property) {
        if (value == null) {
            value = new ArrayList<Property>();
        }
        value.add(property);
    }

    @Override
    public String getValueAsText() {
        if (value != null) {
            String result = "";
            for (int index = 0; index < value.size(); index++) {
                Property property = value.get(index);
                if (index > 0) {
                    result += ARRAY_DIVIDER;
                }
                // A divider inside a child's text is escaped, so the joined text splits back into
                // the same number of children. For example, children "a" and "b♥c" give
                // "a&#9829;b" → "a♥b&#9829;c".
                result += property.getValueAsText().replace(ARRAY_DIVIDER, "&#9829;") ;
            }
            return result;
        } else {
            return "";
        }
    }

    @Override
    public void setValueFromText(String text) {
        PropertyBoolean propertyBoolean;
        PropertyInt propertyInt;
        PropertyDouble propertyDouble;
        PropertyLong propertyLong;
        PropertyText propertyText;
        // Replaces the list rather than appending, so any earlier children are dropped.
        value = new ArrayList<Property>();
        // Empty text is an empty array. Otherwise every piece, empty ones included, is a child.
        if (text.equals("")) {
            return;
        }
        String[] stringArray = text.split(ARRAY_DIVIDER, -1);
        for (String string : stringArray) {
            // A propertyClass other than these five adds no child for any piece, leaving the list
            // empty.
            if (propertyClass == PropertyBoolean.class) {
                propertyBoolean = new PropertyBoolean("value");
                propertyBoolean.setValueFromText(string);
                addChildren(propertyBoolean);
            } else if (propertyClass == PropertyInt.class) {
                propertyInt = new PropertyInt("value");
                propertyInt.setValueFromText(string);
                addChildren(propertyInt);
            } else if (propertyClass == PropertyDouble.class) {
                propertyDouble = new PropertyDouble("value");
                propertyDouble.setValueFromText(string);
                addChildren(propertyDouble);
            } else if (propertyClass == PropertyLong.class) {
                propertyLong = new PropertyLong("value");
                propertyLong.setValueFromText(string);
                addChildren(propertyLong);
            } else if (propertyClass == PropertyText.class) {
                propertyText = new PropertyText("value");
                // Only text children can hold an escaped divider, so only they turn "&#9829;" back
                // into the divider.
                propertyText.setValueFromText(string.replace("&#9829;",ARRAY_DIVIDER));
                addChildren(propertyText);
            }
        }
    }

    @Override
    public void setValueFromSharedPreferences(SharedPreferences sharedPreferences) {
        // A missing key reads as "", which yields no child.
        setValueFromText(sharedPreferences.getString(getName(), ""));
    }

    @Override
    public void setValueToSharedPreferences(SharedPreferences.Editor editor) {
        editor.putString(getName(), getValueAsText());
    }
}
