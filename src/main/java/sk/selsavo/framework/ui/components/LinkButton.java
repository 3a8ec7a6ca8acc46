package sk.selsavo.framework.ui.components;

import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;

public class LinkButton extends Link {

    @Override
    protected int getLayoutId() {
        // The light theme uses component_button; any other theme value uses the dark variant.
        if (ApplicationFramework.getCurrentTheme() == ApplicationFramework.THEME_LIGHT) {
            return R.layout.component_button;
        } else {
            return R.layout.component_button_dark;
        }
    }

}
