package sk.selsavo.framework.ui.components;

import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;

public class LinkButton extends Link {

    @Override
    protected int getLayoutId() {
        // Theme 0 uses component_button; any other theme value uses the dark variant.
        if (ApplicationFramework.getCurrentTheme() == 0) {
            return R.layout.component_button;
        } else {
            return R.layout.component_button_dark;
        }
    }

}
