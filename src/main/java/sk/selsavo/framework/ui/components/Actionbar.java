/*
 * Lays out child components inside the actionbar's content container and gives each one a 5 dp
 * right margin. Children must be added with addChildren before getView runs, because getView reads
 * the list only once.
 */
package sk.selsavo.framework.ui.components;

import android.view.ViewGroup;

import java.util.ArrayList;

import sk.selsavo.framework.R;
import sk.selsavo.framework.ui.Component;
import sk.selsavo.framework_sde.helpers.Helper;

public class Actionbar extends Component {
    private ArrayList<Component> children = new ArrayList<>();

    public android.widget.LinearLayout getContentView() {
        return (android.widget.LinearLayout) view.findViewById(R.id.actionbar_content);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.component_actionbar;
    }

    @Override
    public android.view.View getView(ViewGroup addToRoot) {
        // getContentView looks inside view, so this call has to come first.
        super.getView(addToRoot);

        android.widget.LinearLayout content = getContentView();
        for (Component component: children) {
            android.view.View inflated = component.getView(content);
            // The cast needs LinearLayout params; if a child's params are of another type or null,
            // the exception is printed and that child keeps its own margins.
            try {
                ((android.widget.LinearLayout.LayoutParams) inflated.getLayoutParams()).setMargins(0, 0, Helper.dpToPx(5), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    public ArrayList<Component> getChildren() {
        return children;
    }

    public void addChildren(Component child) {
        children.add(child);
    }
}
