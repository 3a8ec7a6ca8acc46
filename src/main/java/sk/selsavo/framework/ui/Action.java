/*
 * Base action whose onExecute only logs the name of the running class. Subclasses override it to
 * act, and Clickable calls it with the tapped view.
 */
package sk.selsavo.framework.ui;

import sk.selsavo.framework.helpers.Logger;

/**
 * What a tap on a clickable component does; the view is the component's root view.
 */
public class Action {

    public void onExecute(android.view.View view) {
        Logger.log("Executing action " + getClass().getName() + "...");
    }
}
