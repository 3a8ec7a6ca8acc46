/*
 * Section with its own layout; building the children and recalculation are inherited unchanged.
 */
package sk.selsavo.framework.ui.components;

import sk.selsavo.framework.R;

/**
 * Row of a screen above or below its content, holding its children in the order added.
 */
public class Toolbar extends Section {

	@Override
	protected int getLayoutId() {
		return R.layout.component_toolbar;
	}
}
