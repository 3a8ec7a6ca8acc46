/*
 * Keeps the user for the login request. run returns nothing, so any result is left to
 * Requester.login.
 */
package sk.selsavo.framework.requester;

import sk.selsavo.framework.basics.documents.User;

/**
 * Runs Requester.login off the main thread.
 */
public class ConnectorLogin extends Thread {

	private User user;

	public ConnectorLogin(User user) {
		this.user = user;
	}

	@Override
	public void run() {
		Requester.login(user);
	}
}
