/*
 * Edits a text property that serves as the search term for a list View, and starts a new search on
 * that View when the text changes, Enter is pressed or the search button is tapped. Each trigger
 * points the View's searchValue at this property before calling newSearch, so the reload reads the
 * term from the property. Typed text reaches the property through storeValueToProperty, which the
 * text watcher calls.
 */
package sk.selsavo.framework.ui.components;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.basics.properties.PropertyText;
import sk.selsavo.framework.ui.Component;
import sk.selsavo.framework_sde.helpers.Expression;

public class SearchField extends Component {

	private PropertyText property;
	/**
	 * The list component of this package's View type, not an Android view; it must be non-null
	 * before any of the triggers fires.
	 */
	private View parentView;

	public PropertyText getProperty(){return property;}

	public SearchField(View parentView, PropertyText property)
	{
		this.parentView = parentView;
		this.property = property;
	}

	@Override
	public android.view.View getView(ViewGroup parent)
	{
		android.view.View container = super.getView(parent);

		((EditText)container.findViewById(R.id.value)).setText(property.getValueAsText());

		((EditText)container.findViewById(R.id.value)).addTextChangedListener(new TextWatcher(){

			public void beforeTextChanged(CharSequence s,int start,int count,int after)
			{
			}

			public void onTextChanged(CharSequence s,int start,int before,int count)
			{
			}

			// Every edit, down to a single keystroke, copies the text into the property and
			// restarts the search, so the list reloads as the user types.
			public void afterTextChanged(Editable s)
			{
				storeValueToProperty();

				parentView.searchValue = property;
				parentView.newSearch();

			}
		});

		((EditText)container.findViewById(R.id.value)).setOnKeyListener(new android.view.View.OnKeyListener(){
			public boolean onKey(android.view.View v,int keyCode,KeyEvent event) {
				// Only the key-down half of Enter is handled and consumed; the property is not
				// written here because the text watcher has already stored each change.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
				{
					parentView.searchValue = property;
					parentView.newSearch();
					return true;
				}
				return false;
			}
		});

		TextView searchButton = container.findViewById(R.id.search_button);

		final Expression expression = new Expression();
		expression.setEnglish("Search");
		expression.setSlovak("Hľadať");

		searchButton.setText(expression.getValue());

		searchButton.setOnClickListener(new android.view.View.OnClickListener(){
			public void onClick(android.view.View v) {
				parentView.searchValue = property;
				parentView.newSearch();
			}
		});

		return container;
	}

	/**
	 * Relies on getView() returning the built view, since unlike loadValueFromProperty it does no
	 * null check.
	 */
	public void storeValueToProperty()
	{
		String value = ((EditText)getView().findViewById(R.id.value)).getText().toString();

		property.setValue(value);
	}

	public void loadValueFromProperty()
	{
		if(getView()!=null)
		{
			EditText editText = getView().findViewById(R.id.value);

			if(editText!=null && property!=null)
			{
				editText.setText(property.getValueAsText());
			}
		}
	}

	/**
	 * The light theme uses the light layout, and any other theme value uses the dark one.
	 */
	protected int getLayoutId()
	{
		if(ApplicationFramework.getCurrentTheme() == ApplicationFramework.THEME_LIGHT)
		{
			return R.layout.component_search_field;
		}
		else
		{
			return R.layout.component_search_field_dark;
		}
	}
}
