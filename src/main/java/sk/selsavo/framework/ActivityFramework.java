/*
 * Base activity that connects background work to the UI thread and runs periodic replication.
 * onCreate installs a static Handler on the main looper and shows the configured start screen.
 * Other code posts an action code, a view id and a string through sendHandlerMessage, and
 * processHandlerMessage routes these to views, dialogs and screens. On resume, setReplication
 * registers a receiver for a PING broadcast and arms an alarm that re-arms itself and starts a
 * replication each time it fires. On stop and destroy the receiver and alarm are torn down and one
 * more replication is attempted. The static activity reference is set on start, resume and
 * activity result, and cleared on stop and destroy.
 */
package sk.selsavo.framework;

import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Toast;

import sk.selsavo.framework.basics.Document;
import sk.selsavo.framework.basics.Folder;
import sk.selsavo.framework.basics.properties.PropertyText;
import sk.selsavo.framework.helpers.ImageFromIntentProcessor;
import sk.selsavo.framework.helpers.Logger;
import sk.selsavo.framework.helpers.settings.SettingApplication;
import sk.selsavo.framework.helpers.settings.SettingReplicationGlobal;
import sk.selsavo.framework.requester.ReplicatorNew;
import sk.selsavo.framework.ui.Dialog;
import sk.selsavo.framework.ui.Screen;
import sk.selsavo.framework.ui.components.Image;
import sk.selsavo.framework.ui.components.Link;
import sk.selsavo.framework.ui.components.View;
import sk.selsavo.framework.ui.dialogs.DialogPleaseWaitForReplication;
import sk.selsavo.framework.ui.screenforms.ScreenFormLogin;
import sk.selsavo.framework.ui.screenforms.ScreenFormRegistration;
import sk.selsavo.framework.ui.screens.ScreenUserNotFound;
import sk.selsavo.framework.ui.screens.ScreenWelcome;
import sk.selsavo.framework_sde.ActivityFrameworkSDE;
import sk.selsavo.framework_sde.helpers.Expression;

/**
 * Class starting every part of application
 */
public class ActivityFramework extends ActivityFrameworkSDE {

	// Replicator
	protected static ReplicatorNew replicator;

	// Handlers, Broadcasts, Timers
	public static final int MILLISECONDS_PER_SECOND = 1000;
	/**
	 * These three are created in setReplication. A non-null brReplicate tells onStop and onDestroy
	 * that a receiver is registered and an alarm may be pending.
	 */
	private AlarmManager alarmManager;
	private PendingIntent pendingIntent;
	private BroadcastReceiver brReplicate;
	
	/**
	 * Created on the first ACTION_REPLICATION message and reused afterwards, so later messages
	 * only change its text.
	 */
	private Toast toast;

	// Handler
	public static final String HANDLER_ACTION = "ACTION";
	public static final String HANDLER_ID = "ID";
	public static final String HANDLER_VIEW_ID = "VIEW_ID";
	/**
	 * Action codes carried under HANDLER_ACTION. A missing action reads as 0 from the Bundle,
	 * which matches no case and is ignored.
	 */
	public static final int ACTION_REPLICATING_INSTANCES_FINISHED = -1;
	public static final int ACTION_REPLICATOR_FINISHED = 1;
	public static final int ACTION_SHOW_ERROR = 2;
	public static final int ACTION_DOCUMENT_LOADED_TO_FOLDER = 3;
	public static final int ACTION_DOCUMENT_LOADING_FINISHED = 4;
	public static final int ACTION_USER_REGISTERED = 6;
	public static final int ACTION_USER_LOGGED_IN = 7;
	public static final int ACTION_PASSWORD_CHANGED = 8;
	public static final int ACTION_BAD_LOGIN = 9;

	public static final int ACTION_EMPTY_FOLDER = 98;
	public static final int ACTION_CLEAR_FOLDER = 99;
	public static final int ACTION_REPLICATION = 100;
	/**
	 * Static and replaced by each onCreate, so messages always go to the handler of the activity
	 * created most recently.
	 */
	private static Handler handler;
	
	// Images
	public Image imageForImage;
	public Link actionRemove;
	public PropertyText propertyForImage;
	public int imageWidth = 0;
	public int imageHeight = 0;

	// Request codes
	public final static int REQUEST_CODE_ASK_PERMISSION_LOCATION = 2;
	/**
	 * Request codes used by onRequestPermissionsResult and onActivityResult to tell apart the
	 * results they receive.
	 */
	public final static int REQUEST_CODE_ASK_PERMISSION_LOGIN = 3;
	public final static int REQUEST_CODE_ASK_PERMISSION_MEDIA = 4;
	public final static int REQUEST_CODE_ASK_PICK_IMAGE = 5;
	
	public static ActivityFramework getActivity() {
		// Returns null between onStop or onDestroy and the next onStart, onResume or
		// onActivityResult.
		return (ActivityFramework)activity;
	}

	public static Handler getHandler() {
		return handler;
	}
	
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the media permission is handled. An empty grantResults array is treated as a
        // denial.
        switch (requestCode) {
        	case REQUEST_CODE_ASK_PERMISSION_MEDIA : {
	        	if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			        Logger.log("Mám povolenie na výber obrázku...");
					// The picked image comes back in onActivityResult under
					// REQUEST_CODE_ASK_PICK_IMAGE.
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

					// start new activity to get result (return)
					ActivityFramework.getActivity().startActivityForResult(intent, REQUEST_CODE_ASK_PICK_IMAGE);
	        	} else {
	        		Logger.log("Nemám povolenie na výber obrázka...");
	        	}
	        	break;
        		
        	}
        }
    }	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log("Creating activity : "+this.getClass().getSimpleName());
		// The handler is installed before any screen is shown, so sendHandlerMessage has a target
		// from this point on.
		initializeHandler();

		// Dizajnovanie obrazoviek
		Screen.initialise();

		try {
			if (ApplicationFramework.getStartScreen() != null) {
				// The start screen class is created by reflection through its no-argument
				// constructor. A missing constructor or a class that is not a Screen throws, and
				// the catch only logs it, so no start screen appears.
				Screen sc = (Screen) ApplicationFramework.getStartScreen().getDeclaredConstructor().newInstance();
				if (ApplicationFramework.isRememberStartScreen()) {
					sc.showAndRemember();
				} else {
					sc.show();
				}
			}
		} catch (Exception e) {
			Logger.log("Nepodarilo sa zobraziť štartovaciu obrazovku...");
		}
	}

	
	/**
	 * Wrapper pre posielanie správ do handlera
	 * 
	 * @param action
	 *            spravanie
	 * @param viewId
	 *            id view
	 * @param s
	 *            id
	 */
	public static void sendHandlerMessage(int action, int viewId, String s) {
		try {
			// If no activity has been created yet, handler is null; the exception is caught and
			// the message is dropped.
			Message message = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt(HANDLER_ACTION, action);
			bundle.putString(HANDLER_ID, s);
			bundle.putInt(HANDLER_VIEW_ID, viewId);
			message.setData(bundle);
			message.sendToTarget();
		} catch (Exception e) {
			Logger.log("Nepodarilo sa poslať správu cez handler...");
		}
	}

	/**
	 * Nastavenie handlera
	 */
	private void initializeHandler() {
		// Bound to the main looper, so handleMessage runs on the UI thread whichever thread sent
		// the message.
		handler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message message) {

				int action = message.getData().getInt(HANDLER_ACTION);
				String id = message.getData().getString(HANDLER_ID);
				int viewId = message.getData().getInt(HANDLER_VIEW_ID);

				// Subclasses override processHandlerMessage to add their own actions.
				processHandlerMessage(action, viewId, id);

				super.handleMessage(message);
			}
		};
	}

	/**
	 * Spracovanie správ z handlera (z replicatora, ...)
	 * 
	 * @param action
	 * @param viewId
	 * @param id
	 */
	protected void processHandlerMessage(int action, int viewId, String id) {
		// This "Error" title is shared by the bad-login and show-error cases.
		Expression s = new Expression();
		s.setEnglish("Error");
		s.setSlovak("Chyba");
		switch (action) {
		// Both finished actions open the instances list only while DialogPleaseWaitForReplication
		// is the current dialog, the dialog continueToApplication shows; otherwise they do
		// nothing.
		case ACTION_REPLICATING_INSTANCES_FINISHED:
			if (Dialog.getCurrentDialog() != null
					&& Dialog.getCurrentDialog().getClass() == DialogPleaseWaitForReplication.class) {
				ApplicationFramework.showInstancesScreenView();
			}
			break;
		case ACTION_DOCUMENT_LOADED_TO_FOLDER:
			// The string carries the document id. If the view with that id no longer exists, the
			// message is ignored.
			View loadedView = View.getViewById(viewId);
			if (loadedView != null) {
				loadedView.addDocumentToContent(id);
			}
			break;
		case ACTION_DOCUMENT_LOADING_FINISHED:
			View finishedView = View.getViewById(viewId);
			if (finishedView != null) {
				finishedView.loadingFinished(true);
			}
			break;
		case ACTION_USER_REGISTERED:
			continueToApplication();
			break;
		case ACTION_USER_LOGGED_IN:
			continueToApplication();
			break;
		case ACTION_PASSWORD_CHANGED:
			continueToApplication();
			break;
		case ACTION_BAD_LOGIN:
			if (getActivity() != null) {
				// The bad-login dialog and ScreenUserNotFound are shown only when none of the
				// three login-related screens is current, so repeated bad-login messages do not
				// keep reopening them.
				if (Screen.getCurrentScreenClass() != ScreenFormLogin.class
						&& Screen.getCurrentScreenClass() != ScreenFormRegistration.class
						&& Screen.getCurrentScreenClass() != ScreenUserNotFound.class) {
					Logger.log("Showing bad login...");
					Dialog.showMessage(s.getValue(), id);
					Screen.initialise();
					new ScreenUserNotFound().show();
				}
			}
			break;
		case ACTION_SHOW_ERROR:
			Logger.log("Showing error...");
			Dialog.showMessage(s.getValue(), id);
			break;
		case ACTION_REPLICATOR_FINISHED:
			if (Dialog.getCurrentDialog() != null
					&& Dialog.getCurrentDialog().getClass() == DialogPleaseWaitForReplication.class) {
				ApplicationFramework.showInstancesScreenView();
			}
			break;
		case ACTION_CLEAR_FOLDER:
			View clearedView = View.getViewById(viewId);
			if (clearedView != null) {
				// The cast assumes the view is a ViewGroup; a view with no Android view attached
				// is skipped.
				if (clearedView.getView() != null) {
					((ViewGroup) clearedView.getView()).removeAllViews();
				}
			}
			break;
		case ACTION_EMPTY_FOLDER:
			View emptyView = View.getViewById(viewId);
			if (emptyView != null) {
				emptyView.appendNoDocumentsMessage();
			}
			break;
		
		case ACTION_REPLICATION:
            if (toast == null) {
                // The id argument holds the message text here, not a document id.
                toast = Toast.makeText(this, id, Toast.LENGTH_SHORT);
            } else {
                toast.setText(id);
            }
            toast.show();
			
            break;			
		}
	}

	@Override
	protected void onStart() {
		Logger.log("Starting activity : "+this.getClass().getSimpleName());
		super.onStart();
		// Set after super.onStart(); getActivity() reads this reference.
		activity = this;
	}

	@Override
	protected void onResume() {
		Logger.log("Resuming activity : "+this.getClass().getSimpleName());
		activity = this;
		super.onResume();

		// Change language
		ApplicationFramework.checkAndSetLanguage();
		
		// Nastavenie replikátora
		setReplication();
	}

	@Override
	protected void onPause() {
		Logger.log("Pausing activity : "+this.getClass().getSimpleName());
		super.onPause();
	}

	@Override
	protected void onStop() {
		Logger.log("Stopping activity : "+this.getClass().getSimpleName());
		activity = null;
		super.onStop();

		// Replikácie
		try {
			// Cancels the alarm and unregisters the receiver only if setReplication registered
			// one. brReplicate is cleared so onDestroy does not repeat this.
			if (brReplicate != null) {
				alarmManager.cancel(pendingIntent);
				unregisterReceiver(brReplicate);
				brReplicate = null;
			}
		} catch (Exception e) {
			Logger.logWarning("Nepodarilo sa zastaviť časovač replikátora...");
		}
		// One last replication is requested when a frequency is set. processReplication skips it
		// if a replicator is already running.
		if (new SettingReplicationGlobal().replicationFrequency.getValue() != 0) {
			processReplication();
		}
	}

	@Override
	protected void onDestroy() {
		// Repeats the teardown in onStop. When onStop has already cleared brReplicate, only the
		// replication request remains.
		super.onDestroy();
		Logger.log("Destroying activity : "+this.getClass().getSimpleName());
		activity = null;

		// Replikácie
		try {
			if (brReplicate != null) {
				alarmManager.cancel(pendingIntent);
				unregisterReceiver(brReplicate);
				brReplicate = null;
			}
		} catch (Exception e) {
			Logger.logWarning("Nepodarilo sa zastaviť časovač replikátora...");
		}
		if (new SettingReplicationGlobal().replicationFrequency.getValue() != 0) {
			processReplication();
		}
	}

	@Override
	public void onBackPressed() {
		Logger.log("onBackPressed...");
		if (Screen.getCurrentScreen() != null) {
			Logger.log("Calling goBack...");
			// super.onBackPressed() is never called, so back navigation goes only through
			// Screen.goBack, and nothing happens when there is no current screen.
			Screen.goBack(Screen.getCurrentScreen().checkForms);
		}
	}

	/**
	 * Replikácie
	 */
	public void processReplication() {
		if (ApplicationFramework.LOG_REPLICATOR)
			Logger.log("Processing replication...");
		// The running flag is set before the replicator is created, so a second call made before
		// it finishes is skipped.
		if (!ReplicatorNew.isRunning()) {
			ReplicatorNew.setRunning(true);
			replicator = new ReplicatorNew();
			// The hook runs after the replicator exists and before it starts. If an override sets
			// replicator to null, start is skipped.
			beforeReplication();
			if (replicator != null) {
				replicator.start();
			}
		}
	}

	/**
	 * Empty hook for subclasses, called before every replication start.
	 */
	public void beforeReplication() {

	}
	
	/**
	 * Replicates the single folder named by the document's folderName, under the same running
	 * guard as the full replication.
	 */
	public void processReplication(Document document) {
		if (ApplicationFramework.LOG_REPLICATOR)
			Logger.log("Processing replication...");
		if (!ReplicatorNew.isRunning()) {
			ReplicatorNew.setRunning(true);
			
			Folder folder = Folder.getFolders().get(document.folderName.getValue());
			replicator = new ReplicatorNew(folder);
			
			beforeReplication();
			replicator.setFolderForReplication(folder);
			replicator.start();
		}
	}	

	public static ReplicatorNew getReplicator() {
		return replicator;
	}

	/**
	 * Zobrazenie aplikácie
	 */
	public void showApplication() {
		// Only re-initialises screen design; no screen is shown here.
		Screen.initialise();
	}

	/**
	 * Pokračovanie do aplikácie
	 */
	private void continueToApplication() {
		// A replicator that has been created shows the waiting dialog, and
		// ACTION_REPLICATOR_FINISHED later replaces it with the instances list. Without one, the
		// list opens at once.
		if (getReplicator() != null) {
			new DialogPleaseWaitForReplication().show();
		} else {
			ApplicationFramework.showInstancesScreenView();
		}
	}

	/**
	 * Nastavenie replikátora (čas ...)
	 */
	public void setReplication() {
		// The receiver captures this settings object and reads the frequency from it each time it
		// fires.
		final SettingReplicationGlobal settingReplicationGlobal = new SettingReplicationGlobal();
		if (brReplicate != null) {
			try {
				unregisterReceiver(brReplicate);
			} catch (Exception e) {
				Logger.logWarning("Nepodarilo sa zastaviť časovač replikátora...");
			}
			brReplicate = null;
		}
		// Each PING re-arms a one-shot alarm for frequency seconds later, which forms a chain. For
		// example, a frequency of 60 schedules the next PING 60 × 1000 = 60000 ms after now. A
		// frequency of 0 does not re-arm, so the chain stops.
		brReplicate = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (settingReplicationGlobal.replicationFrequency.getValue() != 0) {
					alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
							+ (settingReplicationGlobal.replicationFrequency.getValue() * MILLISECONDS_PER_SECOND),
							pendingIntent);
					processReplication();
				}
			}
		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The action is the application class name plus ".PING". The intent below uses the
			// same string, so the alarm's broadcast reaches this receiver.
			registerReceiver(brReplicate, new IntentFilter(ApplicationFramework.getApplication().getClass().getName()+".PING"),
					Context.RECEIVER_EXPORTED);			
		} else {
			registerReceiver(brReplicate, new IntentFilter(ApplicationFramework.getApplication().getClass().getName()+".PING"));
		}
		Intent i = new Intent(ApplicationFramework.getApplication().getClass().getName()+".PING");
		// Same action and request code on each call, so AlarmManager.set below replaces any alarm
		// already set for this intent instead of adding another.
		pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, i, PendingIntent.FLAG_IMMUTABLE);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The first PING fires after 1 ms. When a frequency is set, the replication requested just
		// below usually wins, and the PING's own request is then skipped by the running guard.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1, pendingIntent);
		if (settingReplicationGlobal.replicationFrequency.getValue() != 0) {
			processReplication();
		}
	}	
	
	
	/**
	 * This method is called when returning from the activity opened with
	 * startActivityForResult() This method can return result in "data" parameter
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Restores the static reference that onStop cleared while the other activity was in front.
		activity = this;

    	// Vysledok po zadani obrazka
    	if (requestCode == REQUEST_CODE_ASK_PICK_IMAGE && resultCode == RESULT_OK) {
    		if (data != null) {
		        ImageFromIntentProcessor.processData(data);
	    	}
    	}
    	
		// A successful account pick stores the account name as the user name and opens
		// registration. Any other result for this request code returns to ScreenWelcome.
		if (requestCode == REQUEST_CODE_ASK_PERMISSION_LOGIN && resultCode == RESULT_OK) {

			String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
			Logger.log(accountName);

			// Nastavenie mena
			SettingApplication settingApplication = ApplicationFramework.getSettingApplication();
			settingApplication.userName.setValue(accountName);
			settingApplication.save();

			// Pokracovanie do aplikacie
			try {
				new ScreenFormRegistration().showAndRememberWithCheckingClasses();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestCode == REQUEST_CODE_ASK_PERMISSION_LOGIN) {
			new ScreenWelcome().show();
		}
	}


	/**
	 * Empty hook that subclasses may override.
	 */
	public void defineWelcome(Screen screen) {
		
	}
}
