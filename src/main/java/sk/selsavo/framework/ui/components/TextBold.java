/*
 * Text whose label is set bold after the parent class builds the view. The label is the view with
 * id label, and a null typeface keeps the default font family.
 */
package sk.selsavo.framework.ui.components;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import sk.selsavo.framework.R;

public class TextBold extends Text {

	@Override
	public android.view.View getView(ViewGroup parent) {
		android.view.View view = super.getView(parent);

		if (view != null) {
			((TextView) view.findViewById(R.id.label)).setTypeface(null, Typeface.BOLD);
		}

		return view;
	}
}
