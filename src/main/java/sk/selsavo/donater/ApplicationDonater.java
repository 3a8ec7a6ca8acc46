/*
 * Application entry that runs the framework's setup, then sets no start screen, passing null and
 * false.
 */
package sk.selsavo.donater;

import sk.selsavo.framework.ApplicationFramework;

public class ApplicationDonater extends ApplicationFramework {

    @Override
    public void onCreate() {
        super.onCreate();

        setStartScreen(null, false);
    }
}
