/*
 * Builds its own layout, then each child into it in child order. recalculation walks nested
 * sections depth first, reloading computed fields along the way.
 */
package sk.selsavo.framework.ui.components;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import sk.selsavo.framework.R;
import sk.selsavo.framework.ui.Component;

/**
 * Group of components drawn one below the other.
 */
public class Section extends HasChildren {

	@Override
	public View getView(ViewGroup parent) {
		LinearLayout layout = (LinearLayout) super.getView(parent);

		for (Component component : children) {
			component.getView(layout);
		}

		return view;
	}

	/**
	 * Reloads the computed fields among the children, as Form.recalculation does.
	 */
	public void recalculation() {
		for (Component object : getChildren()) {
			// The checks compare the exact class. A subclass of Field or Section does not match,
			// so the children of a nested Toolbar are not visited.
			if (object.getClass() == Field.class && ((Field) object).isComputed()) {
				((Field) object).loadValueFromProperty();
			}

			if (object.getClass() == Section.class) {
				((Section) object).recalculation();
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.component_section;
	}
}
