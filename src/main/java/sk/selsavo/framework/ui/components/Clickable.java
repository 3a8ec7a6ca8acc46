/*
 * Keeps the action and the tag in fields so they last until the view exists. getView and both
 * setters push them onto the root view, whichever happens first.
 */
package sk.selsavo.framework.ui.components;

import android.view.View;
import android.view.ViewGroup;

import sk.selsavo.framework.ui.Action;
import sk.selsavo.framework.ui.Component;

/**
 * Component whose root view runs its action when tapped. The action and the tag may be set before
 * or after the view is built.
 */
public abstract class Clickable extends Component {

    private Action action;
    private Object tag;

    @Override
    public View getView(ViewGroup container) {
        View view = super.getView(container);

        // A null view gets no tag and no listener.
        if (view != null) {
            view.setTag(tag);
            listen(view);
        }

        return view;
    }

    public void setAction(Action action) {
        this.action = action;
        if (view != null) {
            listen(view);
        }
    }

    private void listen(View view) {
        if (action != null) {
            // The listener reads the action field when tapped, so it runs whichever action was set
            // last.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View root) {
                    action.onExecute(root);
                }
            });
        }
    }

    /**
     * Stored even before the view exists; getView copies it onto the root view later.
     */
    public void setTag(Object tag) {
        this.tag = tag;
        if (view != null) {
            view.setTag(tag);
        }
    }

    public Object getTag() {
        return tag;
    }
}
