/*
 * Holds the user until the thread starts. Calling run directly would send the request on the
 * caller's thread, so start the thread instead.
 */
package sk.selsavo.framework.requester;

import sk.selsavo.framework.basics.documents.User;

/**
 * Runs Requester.changePassword off the main thread.
 */
public class ConnectorChangePassword extends Thread {

	private User user;

	public ConnectorChangePassword(User user) {
		this.user = user;
	}

	@Override
	public void run() {
		Requester.changePassword(user);
	}
}
