/*
 * Link that opens a screen: setScreenClass installs an action that creates a new instance of the
 * given Screen class on each click and shows it with showAndRemember. Creation errors are printed
 * and nothing is shown.
 */
package sk.selsavo.framework.ui.components;

import android.view.View;

import sk.selsavo.framework.ui.Action;
import sk.selsavo.framework.ui.Screen;

public class LinkScreen extends Link {

    private Class<?> screenClass;

    public void setScreenClass(Class<?> screenClass) {
        this.screenClass = screenClass;
        setAction(new Action() {
            @Override
            public void onExecute(View view) {
                try {
                    Screen screen = (Screen) screenClass.newInstance();
                    screen.showAndRemember();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public Class<?> getScreenClass() {
        return screenClass;
    }

}
