package sk.selsavo.framework.basics.documents;

import java.util.ArrayList;
import java.util.HashMap;

import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.basics.Document;
import sk.selsavo.framework.basics.Folder;
import sk.selsavo.framework.helpers.Logger;

/**
 * This document stores instance information
 * 
 */
public class Instance extends Document {

	/**
	 * ID of the main instance
	 */
	public static String DZIO_INSTANCE = "SERVER-1494933289-852631";
	
	/**
	 * Old ID of instance
	 */
	public static String DZIO_OLD_INSTANCE = "SERVER-1480620462-548046";

	/**
	 * Stores reference to current instance
	 */
	private static Instance currentInstance;

	/**
	 * Stores all shares for this instance
	 */
	private HashMap<String, ArrayList<Share>> shares;

	/**
	 * Constructor
	 */
	public Instance() {
		this.setFolderName(ApplicationFramework.FOLDER_INSTANCES);
	}

	/**
	 * Get reference to current instance
	 */
	public static Instance getCurrentInstance() {
		return Instance.currentInstance;
	}

	/**
	 * Get ID of current instance
	 */
	public static String getCurrentInstanceId() {
		// Returns null while no current instance has been set.
		if (Instance.getCurrentInstance() != null) {
			return Instance.getCurrentInstance().id.getValue();
		} else {
			return null;
		}
	}

	/**
	 * Set reference to current instance
	 */
	public static void setCurrentInstance(Instance instance) {
		// There is one current instance for the whole process, and it is replaced, not merged.
		Instance.currentInstance = instance;
	}

	/**
	 * Load all shares related to this instance
	 */
	public void loadShares() {

		// Load all documents related to this instance and specified folder
		Folder folder = ApplicationFramework.FOLDER_SHARES.getFolder();
		// This changes the shared shares folder's query, so its later loads are also limited to
		// this instance.
		folder.getFolderQuery().setInstanceId(this.id.getValue());
		folder.loadDocuments(-1);

		// Create new shares
		this.shares = new HashMap<String, ArrayList<Share>>();

		// Iterate documents in folder, create shares
		for (Share share : (ArrayList<Share>) (ArrayList) folder.getDocuments()) {
			
			// V2 groups shares by userName. Other versions group them by title, which
			// Share.beforeSave stores in lowercase, so lookups there must use the lowercase name.
			if(ApplicationFramework.FRAMEWORK_VERSION == ApplicationFramework.FRAMEWORK_VERSION_V2){
				// Add user name
				if (this.shares.get(share.userName.getValue()) == null) {
					this.shares.put(share.userName.getValue(),
							new ArrayList<Share>());
				}
				// One user can hold several shares, and each is kept in that user's list.
				this.shares.get(share.userName.getValue()).add(share);
			}else{
				if (this.shares.get(share.title.getValue()) == null) {
					this.shares.put(share.title.getValue(), new ArrayList<Share>());
				}
				Logger.log("Adding share " + share.title.getValue() + " - " + share.type.getValue());
				this.shares.get(share.title.getValue()).add(share);
			}
		}

	}

	/**
	 * Get all shares for this instance
	 */
	public HashMap<String, ArrayList<Share>> getShares() {
		// Load shares, if they are not loaded yet
		if (this.shares == null) {
			// Shares load only once and are then cached. Later changes are seen only after
			// loadShares is called again.
			this.shares = new HashMap<String, ArrayList<Share>>();
			this.loadShares();
		}
		// Return shares
		return this.shares;
	}

	/**
	 * Check if given userName has share in this instance
	 */
	public boolean isSharedForUserName(String userName) {
		// Get shares
		ArrayList<Share> shares = this.getShares().get(userName);
		// Check if we've got anything... if no return false
		if (shares == null || shares.size() == 0) {
			// A missing or empty share list counts as not shared.
			Logger.log("No share");
			return false;
		}

		// Check if documents is shared with No Access
		if (this.hasNoAccess(userName) == true) {
			// hasNoAccess is true only when every share of the user is no access.
			Logger.log("Has no access");
			return false;
		}

		// Finally return true
		return true;
	}

	/**
	 * Check if given userName is reader in this instance
	 */
	public boolean isReader(String userName) {
		// A user with no entry has no share list, so no reader share.
		ArrayList<Share> shares = this.getShares().get(userName);
		int shareType = Share.TYPE_NO_ACCESS;
		if (shares == null) {
			return false;
		}

		// Iterate for all shares
		for (Share share : shares) {

			if(ApplicationFramework.FRAMEWORK_VERSION == ApplicationFramework.FRAMEWORK_VERSION_V2){
				// Reader applies only if no other type was found yet
				if (share.state.getValue() == Share.TYPE_READER) {
					// Reader is taken only while nothing else is found, and a later higher type
					// overwrites it. For example, READER then EDITOR gives EDITOR, so the result
					// is false.
					if (shareType == Share.TYPE_NO_ACCESS) {
						shareType = Share.TYPE_READER;
					}
				}

				// Higher types override reader
				if (share.state.getValue() == Share.TYPE_AUTHOR
						|| share.state.getValue() == Share.TYPE_EDITOR
						|| share.state.getValue() == Share.TYPE_DEPOSITOR
						|| share.state.getValue() == Share.TYPE_OWNER) {
					// The last higher type seen wins over earlier ones.
					shareType = share.state.getValue();
				}				
			}else{
				// Reader applies only if no other type was found yet
				if (share.type.getValue() == Share.TYPE_READER) {
					if (shareType == Share.TYPE_NO_ACCESS) {
						shareType = Share.TYPE_READER;
					}
				}

				// Higher types override reader
				if (share.type.getValue() == Share.TYPE_AUTHOR
						|| share.type.getValue() == Share.TYPE_EDITOR
						|| share.type.getValue() == Share.TYPE_DEPOSITOR
						|| share.type.getValue() == Share.TYPE_OWNER) {
					shareType = share.type.getValue();
				}
			}
			
		}

		// Return true, if shareType is Reader
		if (shareType == Share.TYPE_READER) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Check if given userName is author in this instance
	 */
	public boolean isAuthor(String userName) {
		ArrayList<Share> shares = this.getShares().get(userName);
		int shareType = Share.TYPE_NO_ACCESS;
		if (shares == null) {
			return false;
		}

		// Iterate for all shares
		for (Share share : shares) {

			if(ApplicationFramework.FRAMEWORK_VERSION == ApplicationFramework.FRAMEWORK_VERSION_V2){
				// Take author type, if no type was found yet
				if (share.state.getValue() == Share.TYPE_AUTHOR) {
					if (shareType == Share.TYPE_NO_ACCESS) {
						// Only the author type is ever stored, so any author share makes this
						// true. For example, OWNER with AUTHOR still gives true here.
						shareType = share.state.getValue();
					}
				}				
			}else{
				// Take author type, if no type was found yet
				if (share.type.getValue() == Share.TYPE_AUTHOR) {
					if (shareType == Share.TYPE_NO_ACCESS) {
						shareType = share.type.getValue();
					}
				}
			}
			
		}

		// Return true, if shareType is Author
		if (shareType == Share.TYPE_AUTHOR) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Check if given userName is owner in this instance
	 */
	public boolean isOwner(String userName) {
		ArrayList<Share> shares = this.getShares().get(userName);
		int shareType = Share.TYPE_NO_ACCESS;
		if (shares == null) {
			return false;
		}

		// Iterate for all shares
		for (Share share : shares) {

			if(ApplicationFramework.FRAMEWORK_VERSION == ApplicationFramework.FRAMEWORK_VERSION_V2){
				// Take owner type, if no type was found yet
				if (share.state.getValue() == Share.TYPE_OWNER) {
					if (shareType == Share.TYPE_NO_ACCESS) {
						// Only the owner type is ever stored, so any owner share makes this true,
						// whatever other shares exist.
						shareType = share.state.getValue();
					}
				}				
			}else{
				// Take owner type, if no type was found yet
				if (share.type.getValue() == Share.TYPE_OWNER) {
					if (shareType == Share.TYPE_NO_ACCESS) {
						shareType = share.type.getValue();
					}
				}
			}
			
		}

		// Return true, if shareType is Owner
		if (shareType == Share.TYPE_OWNER) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Check if given userName has no access in this instance
	 */
	public boolean hasNoAccess(String userName) {
		ArrayList<Share> shares = this.getShares().get(userName);
		int shareType = Share.TYPE_NO_ACCESS;
		if (shares == null) {
			return true;
		}

		// Iterate for all shares
		for (Share share : shares) {

			if(ApplicationFramework.FRAMEWORK_VERSION == ApplicationFramework.FRAMEWORK_VERSION_V2){
				// Any type other than no access overrides it
				if (share.state.getValue() != Share.TYPE_NO_ACCESS) {
					// Any share other than no access clears the result. The answer is true only
					// when all shares are no access, or when the list is empty or missing.
					shareType = share.state.getValue();
				}				
			}else{
				// Any type other than no access overrides it
				if (share.type.getValue() != Share.TYPE_NO_ACCESS) {
					shareType = share.type.getValue();
				}
			}
			
		}

		// Return true, if shareType is No access
		if (shareType == Share.TYPE_NO_ACCESS) {
			return true;
		} else {
			return false;
		}
	}

}
