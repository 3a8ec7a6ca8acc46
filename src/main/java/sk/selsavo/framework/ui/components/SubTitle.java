package sk.selsavo.framework.ui.components;

import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;

public class SubTitle extends Title {

	/**
	 * The light theme selects the light layout, and any other theme the dark one.
	 */
	protected int getLayoutId() {
		if(ApplicationFramework.getCurrentTheme() == ApplicationFramework.THEME_LIGHT)
		{
			return R.layout.component_subtitle;
		}
		else
		{
			return R.layout.component_subtitle_dark;
		}
	}
}
