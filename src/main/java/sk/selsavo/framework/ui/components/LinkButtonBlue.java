/*
 * Sets the blue bubble background on the root view after LinkButton has built it, replacing
 * whatever background the parent class gave it.
 */
package sk.selsavo.framework.ui.components;

import android.view.View;
import android.view.ViewGroup;

import sk.selsavo.framework.ui.Screen;

/**
 * Button with the blue bubble background, as LinkBlue is for Link. Component.getView(int,
 * ViewGroup) builds the view through getView(ViewGroup), so both get the background.
 */
public class LinkButtonBlue extends LinkButton {

    @Override
    public View getView(ViewGroup container) {
        super.getView(container);

        view.setBackgroundResource(Screen.getBubbleBlueResourceId());
        return view;
    }

}
