/*
 * Clickable box whose root view is a LinearLayout. The background picture id is remembered,
 * applied when the view is built, and applied again whenever it changes on a view that already
 * exists.
 */
package sk.selsavo.framework.ui.components;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import sk.selsavo.framework.R;

/**
 * Tappable box with a background picture; its content is filled by its owner.
 */
public class Bubble extends Clickable {

	/**
	 * -1 means no picture was chosen, so getView leaves the layout's own background in place.
	 */
	private int backgroundImageId = -1;

	@Override
	public View getView(ViewGroup container) {
		View view = super.getView(container);

		if (backgroundImageId != -1) {
			view.setBackgroundResource(backgroundImageId);
		}

		return view;
	}

	/**
	 * 0 removes the background.
	 */
	public void setBackgroundImageId(int backgroundImageId) {
		this.backgroundImageId = backgroundImageId;
		if (view != null) {
			view.setBackgroundResource(backgroundImageId);
		}
	}

	public LinearLayout getContentView() {
		// Null until getView has built the view. The result is the root view itself, not a child
		// of it.
		return (LinearLayout) view;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.component_bubble;
	}
}
