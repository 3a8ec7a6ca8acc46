/*
 * Application subclass holding static state for the whole app: settings and storage created on
 * first use, three built-in folders, logging switches, the framework version, the theme, and the
 * screen classes used for the start, instance form and instance list. onCreate gives each folder a
 * two-language description, stores itself as the application, sets the language and theme from
 * settings, and then runs the base onCreate.
 */
package sk.selsavo.framework;

import java.util.Locale;

import sk.selsavo.framework.basics.Folder;
import sk.selsavo.framework.basics.documents.Instance;
import sk.selsavo.framework.basics.documents.Share;
import sk.selsavo.framework.basics.documents.User;
import sk.selsavo.framework.helpers.Logger;
import sk.selsavo.framework.helpers.Storager;
import sk.selsavo.framework.helpers.settings.SettingApplication;
import sk.selsavo.framework.helpers.settings.SettingReplication;
import sk.selsavo.framework.ui.Screen;
import sk.selsavo.framework.ui.ScreenView;
import sk.selsavo.framework.ui.screenforms.ScreenFormInstance;
import sk.selsavo.framework.ui.screens.ScreenWelcome;
import sk.selsavo.framework.ui.screenviews.ScreenViewInstances;
import sk.selsavo.framework_sde.ApplicationFrameworkSDE;
import sk.selsavo.framework_sde.helpers.Expression;

/**
 * Application
 */
public class ApplicationFramework extends ApplicationFrameworkSDE {

	// Settings
	private static SettingApplication settingApplication;
	private static SettingReplication settingReplicator;
	/**
	 * Stays dark until onCreate reads the stored theme.
	 */
	private static int currentTheme = ApplicationFramework.THEME_DARK;

	// Storage
	private static Storager storager;

	// Folders
	public static final Folder FOLDER_INSTANCES = new Folder("instances", Instance.class);
	public static final Folder FOLDER_SHARES = new Folder("shares", Share.class);
	public static final Folder FOLDER_USERS = new Folder("users", User.class);
	
	// Logging
	public static boolean LOG_READ_LINE_PROCESSING = false;
	public static boolean LOG_REPLICATOR = false;
	public static boolean LOG_LOADING_DOCUMENTS = false;

	// Framework versions
	public static int FRAMEWORK_VERSION_V1 = 1;
	public static int FRAMEWORK_VERSION_V2 = 2;
	public static int FRAMEWORK_VERSION =  FRAMEWORK_VERSION_V1;
	
	@Override
	public void onCreate() {
		
	    // Descriptions
	    Expression s = new Expression();
	    s.setEnglish("Instances");
	    s.setSlovak("Inštancie");
		FOLDER_INSTANCES.setDescription(s);
		
	    s = new Expression();
	    s.setEnglish("Shares");
	    s.setSlovak("Zdieľania");
		FOLDER_SHARES.setDescription(s);
		
	    s = new Expression();
	    s.setEnglish("Users");
	    s.setSlovak("Používatelia");
		FOLDER_USERS.setDescription(s);

	    // Application
	    application = this;
		checkAndSetLanguage();
		settingApplication = getSettingApplication();
		setCurrentTheme(settingApplication.applicationTheme.getValue());

		// Initializing application
		super.onCreate();
	}

	/**
	 * Kontrola a nastavenie jazyka (EN vs. SK/CS)
	 */
	public static void checkAndSetLanguage() {
		// Device language "sk" or "cs" gives LANGUAGE_SK and anything else gives LANGUAGE_EN. The
		// stored setting assigned on the last line then decides the final LANGUAGE.
		String lang = Locale.getDefault().getLanguage();
		String newLang = LANGUAGE_EN;
		if (lang.equals(LANGUAGE_SK) || lang.equals(LANGUAGE_CS)) {
			newLang = LANGUAGE_SK;
		}
		LANGUAGE = newLang;
		SettingApplication settingApplication = getSettingApplication();
		Logger.log("Language from setting = " + settingApplication.applicationLanguage.getValue());
		ApplicationFramework.LANGUAGE = settingApplication.applicationLanguage.getValue();
	}

	/**
	 * Get storager
	 */
	public static Storager getStorager() {
		if (storager == null) {
			storager = new Storager();
		}
		return storager;
	}

	/**
	 * Nastavenia
	 */
	public static SettingApplication getSettingApplication() {
		if (settingApplication == null) {
			settingApplication = new SettingApplication();
		}
		return settingApplication;
	}

	public static SettingReplication getSettingReplicator(String replicatorFolder) {
		// Creates a new SettingReplication for the given folder on every call; the field keeps
		// only the most recent one.
		settingReplicator = new SettingReplication(replicatorFolder);
		return settingReplicator;
	}
	
	public static String getCurrentUserName() {
		return getSettingApplication().userName.getValue();
	}
	
	/**
	 * Štartovacia obrazovka
	 */
	private static Class<?> startScreen = ScreenWelcome.class;
	private static boolean rememberStartScreen = true;
	
    public static Class<?> instanceFormScreen = ScreenFormInstance.class;
    /**
     * Created by reflection in showInstancesScreenView, so the class must be a ScreenView with a
     * no-argument constructor.
     */
    public static Class<?> instancesViewScreen = ScreenViewInstances.class;
	
	public static Class<?> getStartScreen() {
		return startScreen;
	}

	public static void setStartScreen(Class<?> startScreen, boolean remember) {
		ApplicationFramework.startScreen = startScreen;
		rememberStartScreen = remember;
	}

	public static boolean isRememberStartScreen() {
		return rememberStartScreen;
	}

	/**
	 * Theme
	 */
	public static final int THEME_LIGHT = 0;
	public static final int THEME_DARK = 1;
	/**
	 * @return the currentTheme
	 */
	public static int getCurrentTheme() {
		return currentTheme;
	}

	/**
	 * @param currentTheme the currentTheme to set
	 */
	public static void setCurrentTheme(int currentTheme) {
		ApplicationFramework.currentTheme = currentTheme;
	}
	
	/**
	 * Zobrazenie obrazovky so zoznamom inštancií
	 */
	public static void showInstancesScreenView() {
		try {
			// History is cleared so the instances list becomes the first remembered screen. If
			// creating the list fails, the history stays empty and only a log line is written.
			Screen.screenHistory.clear();
			ScreenView sc = (ScreenView)ApplicationFramework.instancesViewScreen.getDeclaredConstructor().newInstance();
			sc.showAndRemember();
		} catch (Exception e) {
			Logger.log("Nie je možné zobraziť zoznam inštancií...");
		}
	}
}
