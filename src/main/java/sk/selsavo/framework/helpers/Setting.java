/*
 * Persists the properties registered on this element in the app's private "stored_data"
 * SharedPreferences, each under its own name. load and save both walk getProperties(), so only
 * properties registered before the call take part. Each property type decides how its own value is
 * read or written.
 */
package sk.selsavo.framework.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.basics.Element;
import sk.selsavo.framework.basics.Property;

public class Setting extends Element {

    public Setting() {
        super();
    }

    /**
     * Each registered property reads its own key from the app's private "stored_data"
     * preferences.
     */
    public void load() {
        Property property;
        SharedPreferences sharedPreference = ApplicationFramework.getApplication().getSharedPreferences("stored_data", Context.MODE_PRIVATE);
        for (Map.Entry<String, Property> entry : getProperties().entrySet()) {
            property = entry.getValue();
            property.setValueFromSharedPreferences(sharedPreference);
        }
    }

    public void save() {
        Property property;
        SharedPreferences sharedPreference = ApplicationFramework.getApplication().getSharedPreferences("stored_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();
        for (Map.Entry<String, Property> entry : getProperties().entrySet()) {
            property = entry.getValue();
            property.setValueToSharedPreferences(editor);
        }
        // commit writes synchronously, so the values are in storage by the time save returns.
        editor.commit();
        Logger.log("Setting saved...");
    }

}
