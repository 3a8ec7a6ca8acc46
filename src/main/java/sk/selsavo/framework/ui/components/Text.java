/*
 * Displays an HTML-formatted label with an optional colour resource. Text and colour are kept in
 * fields and applied when the view is built, and the setters also apply them at once when a view
 * already exists.
 */
package sk.selsavo.framework.ui.components;

import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.R;

public class Text extends Clickable {

	/**
	 * A value of 0 means no colour was set, so getView keeps the layout's default colour.
	 */
	private int textColorId;
	private String text;

	@Override
	public android.view.View getView(ViewGroup parent)
	{
		android.view.View view = super.getView(parent);

		// With no base view there is nothing to fill. The text is passed through Html.fromHtml, so
		// markup in it is interpreted; a null text leaves the label empty.
		if(view==null)
		{
			return null;
		}

		if(text!=null)
		{
			((TextView)view.findViewById(R.id.label)).setText(Html.fromHtml(text));
		}

		if(textColorId!=0)
		{
			((TextView)view.findViewById(R.id.label)).setTextColor(ContextCompat.getColor(ActivityFramework.getActivity(), textColorId));
		}

		return view;
	}

	public void setText(String text)
	{
		this.text = text;

		android.view.View view = getView();

		if(view!=null)
		{
			if(text!=null)
			{
				((TextView)view.findViewById(R.id.label)).setText(Html.fromHtml(text));
			}
			else
			{
				// A null text hides the view with id text instead of clearing the label.
				view.findViewById(R.id.text).setVisibility(android.view.View.GONE);
			}
		}
	}

	public String getText()
	{
		return text;
	}

	/**
	 * When there is no view yet, or the text is null, the colour is only stored and is applied by
	 * the next getView call.
	 */
	public void setTextColorId(int textColorId)
	{
		this.textColorId = textColorId;

		android.view.View view = getView();

		if(view!=null && text!=null)
		{
			((TextView)view.findViewById(R.id.label)).setTextColor(ContextCompat.getColor(ActivityFramework.getActivity(), textColorId));
		}
	}

	public int getTextColorId()
	{
		return textColorId;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.component_text_dark;
	}
}
