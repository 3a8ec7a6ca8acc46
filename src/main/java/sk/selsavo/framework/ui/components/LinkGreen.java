/*
 * Link variant whose two getView overloads call the parent and then replace the background with
 * the green bubble resource from Screen, overriding any background image or color set on the link.
 */
package sk.selsavo.framework.ui.components;

import android.view.View;
import android.view.ViewGroup;

import sk.selsavo.framework.R;
import sk.selsavo.framework.ui.Screen;

public class LinkGreen extends Link {

    @Override
    public View getView(ViewGroup container) {
        super.getView(container);

        view.setBackgroundResource(Screen.getBubbleGreenResourceId());
        return view;
    }

    @Override
    public View getView(int position, ViewGroup container) {
        super.getView(position, container);

        view.setBackgroundResource(Screen.getBubbleGreenResourceId());
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.component_link;
    }

}
