/*
 * Carries one user to Requester.registerUser. Each thread object can be started only once, so each
 * registration needs a new instance.
 */
package sk.selsavo.framework.requester;

import sk.selsavo.framework.basics.documents.User;

/**
 * Runs Requester.registerUser off the main thread.
 */
public class ConnectorRegisterUser extends Thread {

	private User user;

	public ConnectorRegisterUser(User user) {
		this.user = user;
	}

	@Override
	public void run() {
		Requester.registerUser(user);
	}
}
