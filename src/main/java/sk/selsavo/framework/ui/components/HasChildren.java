package sk.selsavo.framework.ui.components;

import java.util.ArrayList;

import sk.selsavo.framework.ui.Component;

/**
 * Base for components holding an ordered list of children; null children are ignored, and
 * getChildren hands out the live list itself.
 */
public abstract class HasChildren extends Component {

	protected ArrayList<Component> children = new ArrayList<Component>();

	public ArrayList<Component> getChildren() {
		return children;
	}

	public void addChildren(Component child) {
		if (child != null) {
			children.add(child);
		}
	}

	public void removeChildren(Component child) {
		children.remove(child);
	}

}
