/*
 * Declares the user document type, which adds nothing to Document beyond the folder it is stored
 * in.
 */
package sk.selsavo.framework.basics.documents;

import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.basics.Document;

/**
 * Represents User document
 * 
 * 
 */
public class User extends Document {

	/**
	 * Constructor
	 */
	public User() {
		// Set in the constructor, as Share and Instance do, so every new user starts bound to the
		// users folder.
		this.setFolderName(ApplicationFramework.FOLDER_USERS);
	}

}
