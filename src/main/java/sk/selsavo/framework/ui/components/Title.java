/*
 * A Text that renders with the title layout in place of the plain text layout.
 */
package sk.selsavo.framework.ui.components;

import sk.selsavo.framework.R;

public class Title extends Text {

	@Override
	protected int getLayoutId() {
		return R.layout.component_title_dark;
	}

}
