/*
 * Holds the application-wide persisted settings as properties bound to this Setting, each with a
 * default. It reads their stored values as soon as it is constructed and publishes the stored
 * currency symbol to the shared Formatter.
 */
package sk.selsavo.framework.helpers.settings;

import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.basics.properties.PropertyBoolean;
import sk.selsavo.framework.basics.properties.PropertyInt;
import sk.selsavo.framework.basics.properties.PropertyText;
import sk.selsavo.framework.helpers.Setting;
import sk.selsavo.framework_sde.helpers.Formatter;

public class SettingApplication extends Setting
{
    public PropertyBoolean firstTimeRun         = new PropertyBoolean(this, "firstTimeRun", true);
    public PropertyText userName                = new PropertyText(this, "userName", "");
    public PropertyText password                = new PropertyText(this, "password", "");
    public PropertyText selectedInstanceId      = new PropertyText(this, "selectedInstanceId", "");
    public PropertyInt applicationTheme         = new PropertyInt(this, "applicationTheme", ApplicationFramework.THEME_DARK);
    public PropertyText applicationLanguage     = new PropertyText(this, "applicationLanguage", ApplicationFramework.LANGUAGE);
    public PropertyText applicationCurrency     = new PropertyText(this, "applicationCurrency", "\u20ac");

    public SettingApplication()
    {
        // Loading first replaces the defaults with the stored values, so the currency copied into
        // Formatter below is the saved one and not the default.
        load();

        Formatter.currency = applicationCurrency.getValue();
    }
}
