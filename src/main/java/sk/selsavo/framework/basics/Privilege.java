package sk.selsavo.framework.basics;

import java.util.ArrayList;

import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.basics.documents.Instance;
import sk.selsavo.framework.basics.documents.Share;
import sk.selsavo.framework.basics.properties.PropertyBoolean;

/**
 * Privileges that can be assigned to a user
 * 
 */
public class Privilege {

	/**
	 * ID, that is mapped as property of Share, if set to true, it is assigned
	 */
	private String id;

	/**
	 * User friendly name of this privilege
	 */
	private String name;

	/**
	 * Set ID
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Get ID
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * Set NAME
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Get NAME
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Get all privileges for current user
	 */
	public static ArrayList<Privilege> getPrivilegesForCurrentUser() {
		// Get all modules
		ArrayList<Module> modules = Module.getModules();
		// A current instance must be set before this call; getCurrentInstance() holds null until
		// setCurrentInstance is called.
		ArrayList<Privilege> privileges = new ArrayList<Privilege>();

		// Get all shares for current user
		ArrayList<Share> shares = Instance.getCurrentInstance().getShares()
				.get(ApplicationFramework.getCurrentUserName());
		// A user with no shares gets an empty list, never null.
		if (shares != null) {
			// Iterate through shares
			for (Share share : shares) {
				// Iterate through modules
				for (Module module : modules) {
					// Iterate through privileges in each module
					for (Privilege privilege : module.getPrivileges()) {
						// see if share property is set to true
						PropertyBoolean privilegeProperty = (PropertyBoolean) share
								.getProperty("PRIVILEGE_"
										+ privilege.getId());
						// The share property is named "PRIVILEGE_" plus the id, e.g. id "EDIT"
						// gives "PRIVILEGE_EDIT". A missing property means the privilege is not
						// granted.
						if (privilegeProperty != null) {
							if (privilegeProperty.getValue() == true) {
								// A privilege granted by several shares is added once per share,
								// so the list can hold duplicates.
								privileges.add(privilege);
							}
						}
					}
				}
			}
		}
		return privileges;
	}

	/**
	 * Check if current user has this privilege
	 */
	public static boolean hasPrivilege(String privilegeId) {
		// Each call rebuilds the whole list from the shares, and the id match is case-sensitive.
		for (Privilege privilege : getPrivilegesForCurrentUser()) {
			if (privilege.getId().equals(privilegeId)) {
				return true;
			}
		}
		return false;
	}

}
