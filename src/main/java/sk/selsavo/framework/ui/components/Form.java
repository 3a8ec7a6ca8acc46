/*
 * Wraps one Document in a form built from child components: getView inflates the form layout and
 * lets each child render itself into it, in insertion order. recalculation refreshes computed
 * fields, also inside sections, and reload swaps in a freshly loaded copy of the document. save
 * runs beforeSave, stamps the current instance on other documents, persists, runs afterSave and
 * may then trigger replication at once; subclasses override the empty hooks.
 */
package sk.selsavo.framework.ui.components;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.basics.Document;
import sk.selsavo.framework.basics.documents.Instance;
import sk.selsavo.framework.helpers.Logger;
import sk.selsavo.framework.helpers.settings.SettingReplicationGlobal;
import sk.selsavo.framework.ui.Component;

public class Form extends HasChildren {

	private boolean editable = false;
	protected Document document;

	public Form(Document document) {
		super();

		if (this.document == null) {
			this.document = document;
		}
	}

	/**
	 * A form with no document, or whose document has no id value yet, counts as new.
	 */
	public boolean isNewDocument() {
		if (document == null) {
			return true;
		}

		return document.id.getValue() == null;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Matches classes exactly, so only plain Field and Section children are handled; a Section
	 * refreshes its own children, and only computed fields reload from their property.
	 */
	public void recalculation() {
		for (Component object : getChildren()) {
			if (object.getClass() == Field.class) {
				Field field = (Field) object;

				if (field.isComputed()) {
					field.loadValueFromProperty();
				}
			}

			if (object.getClass() == Section.class) {
				((Section) object).recalculation();
			}
		}
	}

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	/**
	 * Loads a fresh copy by the current id and concrete class; if loading returns null the old
	 * document stays in place, and new documents are left alone.
	 */
	public void reload() {
		if (!isNewDocument()) {
			Document document = Document.load(this.document.id.getValue(),
					this.document.getClass(), true);

			if (document != null) {
				setDocument(document);
			}
		}
	}

	@Override
	public android.view.View getView(ViewGroup parent) {
		LinearLayout layout = (LinearLayout) super.getView(parent);

		for (Component component : children) {
			component.getView(layout);
		}

		return view;
	}

	public void save() {
		Logger.log("Saving form " + getClass().getSimpleName() + "...");

		if (document != null) {
			beforeSave();

			// An Instance document is not stamped with an instance id; any other document takes
			// the current instance's id, when one is set, before it is saved.
			if (document.getClass() != Instance.class) {
				Instance currentInstance = Instance.getCurrentInstance();

				if (currentInstance != null) {
					document.instance.setValue(currentInstance.id.getValue());
				}
			}

			document.save(true);
			afterSave();

			SettingReplicationGlobal settingReplicationGlobal = new SettingReplicationGlobal();

			// Replication runs right after saving only when the global setting equals 1.
			if (settingReplicationGlobal.replicationInstant.getValue() == 1) { // yes
				ActivityFramework.getActivity().processReplication(document);
			}

		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.component_form;
	}

	/**
	 * Empty hooks: beforeSave runs before the instance id is set and the document is saved,
	 * afterSave after saving but before replication.
	 */
	public void beforeSave() {

	}

	public void afterSave() {

	}

	public void afterDelete() {

	}

}
