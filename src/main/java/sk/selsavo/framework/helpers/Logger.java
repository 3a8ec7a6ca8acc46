package sk.selsavo.framework.helpers;

import android.util.Log;

import sk.selsavo.framework.ApplicationFramework;

public class Logger {

    /**
     * Nothing is logged outside debug mode. The tag is the simple class name of the application.
     * Priority 7 is Log.ASSERT.
     */
    public static void log(String text) {
        if (ApplicationFramework.isDebugMode()) {
            Log.println(7, ApplicationFramework.getApplication().getClass().getSimpleName(), text);
        }
    }

    /**
     * Priority 5 is Log.WARN.
     */
    public static void logWarning(String text) {
        if (ApplicationFramework.isDebugMode()) {
            Log.println(5, ApplicationFramework.getApplication().getClass().getSimpleName(), text);
        }
    }

    /**
     * Priority 6 is Log.ERROR.
     */
    public static void logError(String text) {
        if (ApplicationFramework.isDebugMode()) {
            Log.println(6, ApplicationFramework.getApplication().getClass().getSimpleName(), text);
        }
    }

}
