/*
 * Presents int-keyed options as Link rows bound to one Property, and treats an option as selected
 * when its key, written as text, equals the property's text. When editable, every row is shown and
 * the selected one gets the green bubble. A tap writes the tapped key into the property, calls
 * onChange and restyles all rows. When not editable, only the selected row stays visible.
 */
package sk.selsavo.framework.ui.components;

import android.view.ViewGroup;

import java.util.ArrayList;

import sk.selsavo.framework.basics.Property;
import sk.selsavo.framework.ui.Action;
import sk.selsavo.framework.ui.Component;
import sk.selsavo.framework.ui.Screen;

public class Selector extends Component{

	private ArrayList<SelectorOption> options = new ArrayList<SelectorOption>();
	private Property value;
	private boolean editable;

	public Selector(Property value, boolean editable)
	{
		this.value = value;
		this.editable = editable;
	}

	public void addOption(int key, String title, String description, int imageId)
	{
		SelectorOption option = new SelectorOption();
		option.id = key;
		option.title = title;
		option.description = description;
		option.imageId = imageId;

		options.add(option);
	}

	public android.view.View getView(ViewGroup parent) {

		for(SelectorOption option:options)
		{
			final Link link = new Link();
			link.setTitle(option.title);
			link.setDescription(option.description);
			link.setImageId(option.imageId);

			option.link = link;

				// The link's built Android view is kept as its tag, so the tap handler can find
				// the option whose view was passed to onExecute by comparing identity.
				link.setTag(link.getView(parent));

			// For example, an option with id 3 counts as selected when the property's text is "3".
			if(String.valueOf(option.id).equals(value.getValueAsText()))
			{
				if(editable)
				{
					link.setBackgroundImageId(Screen.getBubbleGreenResourceId());
				}
			}
			else if(!editable)
			{
				link.setVisible(false);
			}

			if(editable)
			{
				link.setAction(new Action(){
					public void onExecute(android.view.View parent) {

						for(SelectorOption option:options)
						{
							if(option.link.getTag()==parent)
							{
								value.setValueFromText(String.valueOf(option.id));

								onChange();

								option.link.setBackgroundImageId(Screen.getBubbleGreenResourceId());
							}
							else
							{
								option.link.setBackgroundImageId(Screen.getBubbleResourceId());
							}
						}
					}

				});
			}
		}

		return null;
	}

	public void onChange(){}

	private class SelectorOption
	{
		public int id;
		public String title;
		public String description;
		public int imageId;

		public Link link;
	}

	protected int getLayoutId() {
		return -1;
	}

}
