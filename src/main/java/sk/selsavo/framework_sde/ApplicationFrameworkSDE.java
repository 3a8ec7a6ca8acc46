/*
 * Holds statics for the whole process: the application object, which stays null unless something
 * assigns it, and the language of the texts, which starts as English. isDebugMode reads the
 * debuggable flag from the application info.
 */
package sk.selsavo.framework_sde;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * Base application: the running application and the language of its texts.
 */
public class ApplicationFrameworkSDE extends Application {

	public static final String LANGUAGE_EN = "en";
	public static final String LANGUAGE_SK = "sk";
	public static final String LANGUAGE_CS = "cs";

	/**
	 * Language of the texts, LANGUAGE_EN or LANGUAGE_SK.
	 */
	public static String LANGUAGE = LANGUAGE_EN;

	protected static ApplicationFrameworkSDE application;

	public static ApplicationFrameworkSDE getApplication() {
		return application;
	}

	/**
	 * True only for a debuggable build of a running application.
	 */
	public static boolean isDebugMode() {
		// With no application yet, this returns false instead of failing.
		return application != null && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
