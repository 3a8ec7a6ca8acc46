/*
 * Writes log lines at three priorities, all under the same debug-only gate and application tag.
 */
package sk.selsavo.framework.helpers;

import android.util.Log;

import sk.selsavo.framework.ApplicationFramework;

public class Logger {

    /**
     * Nothing is logged outside debug mode. The tag is the simple class name of the application.
     */
    public static void log(String text) {
        if (ApplicationFramework.isDebugMode()) {
            Log.println(Log.ASSERT, ApplicationFramework.getApplication().getClass().getSimpleName(), text);
        }
    }

    /**
     * Uses the same gate and tag as log, but at WARN priority. logError uses ERROR, while log
     * itself uses ASSERT.
     */
    public static void logWarning(String text) {
        if (ApplicationFramework.isDebugMode()) {
            Log.println(Log.WARN, ApplicationFramework.getApplication().getClass().getSimpleName(), text);
        }
    }

    public static void logError(String text) {
        if (ApplicationFramework.isDebugMode()) {
            Log.println(Log.ERROR, ApplicationFramework.getApplication().getClass().getSimpleName(), text);
        }
    }

}
