/*
 * Builds the scroller layout, then builds each child into its inner LinearLayout.
 * addChildrenAndView draws a child added after the view exists straight into that layout, so
 * nothing has to be rebuilt.
 */
package sk.selsavo.framework.ui.components;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import sk.selsavo.framework.R;
import sk.selsavo.framework.ui.Component;

/**
 * Scrolling content of a screen: a ScrollView (R.id.scroller) around the children's views.
 */
public class Content extends HasChildren {

	@Override
	public View getView(ViewGroup parent) {
		super.getView(parent);

		for (Component component : children) {
			// Each child gets the inner content layout, not the ScrollView, because a ScrollView
			// holds only one direct child.
			component.getView(getContentView());
		}

		return view;
	}

	public LinearLayout getContentView() {
		return (LinearLayout) view.findViewById(R.id.scrollerContent);
	}

	/**
	 * Adds the child, and draws it at once when the content is already shown.
	 */
	public void addChildrenAndView(Component child) {
		addChildren(child);

		// Before the view is built, the child is only listed; getView draws it later together with
		// the rest.
		if (view != null && child != null) {
			child.getView(getContentView());
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.component_content;
	}
}
