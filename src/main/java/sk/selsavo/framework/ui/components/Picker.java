/*
 * Shows a row with the chosen document and opens a picker dialog when tapped. setDocumentId fills
 * the row's title and description from the referenced document, and setFolder installs the action
 * that builds the dialog. Each tap runs the beforeDisplay hook and then shows that dialog. The
 * folder, ignored id and tree-walker flag are kept here so the getters can hand them back.
 */
package sk.selsavo.framework.ui.components;

import android.view.ViewGroup;

import sk.selsavo.framework.basics.Document;
import sk.selsavo.framework.basics.Folder;
import sk.selsavo.framework.basics.properties.PropertyText;
import sk.selsavo.framework.ui.Action;
import sk.selsavo.framework.ui.dialogs.DialogPicker;
import sk.selsavo.framework_sde.helpers.Expression;

public class Picker extends Link{

	private Folder folder;
	private PropertyText documentId;
	private String ignoreDocumentId;
	private boolean treeWalker = false;

	/**
	 * Requires a non-null property whose value is non-null. An empty value, or an id for which
	 * Document.load returns null, shows the bilingual Select placeholder; otherwise the loaded
	 * document's own title and description are shown.
	 */
	public void setDocumentId(PropertyText documentId)
	{
		this.documentId = documentId;

		if(documentId.getValue().equals(""))
		{
			final Expression title = new Expression();
			title.setEnglish("Select");
			title.setSlovak("Vybrať");

			final Expression description = new Expression();
			description.setEnglish("selecting document...");
			description.setSlovak("výber dokumentu...");

			setTitle(title.getValue());
			setDescription(description.getValue());
		}
		else
		{
			Document document = Document.load(documentId.getValue(), Document.class, true);

			if(document!=null)
			{
				setTitle(document.getMultiLanguageTitle().getValue());
				setDescription(document.getMultiLanguageDescription().getValue());
			}
			else
			{
				final Expression title = new Expression();
				title.setEnglish("Select");
				title.setSlovak("Vybrať");

				final Expression description = new Expression();
				description.setEnglish("selecting document...");
				description.setSlovak("výber dokumentu...");

				setTitle(title.getValue());
				setDescription(description.getValue());
			}
		}
	}
	public void setIgnoreDocumentId(String ignoreDocumentId)
	{
		this.ignoreDocumentId = ignoreDocumentId;
	}

	/**
	 * The picker has no tap behaviour until this is called, and each call replaces the action with
	 * a new one that holds a freshly built dialog.
	 */
	public void setFolder(Folder folder)
	{
		this.folder = folder;

		setAction(new ActionShowDialogPicker( this, documentId, ignoreDocumentId));
	}

	public Folder getFolder()
	{
		return folder;
	}

	public PropertyText getPropertyForDocumentId() {
		return documentId;
	}

	public String getIgnoreDocumentId()
	{
		return ignoreDocumentId;
	}

	@Override
	public android.view.View getView(ViewGroup parent)
	{
		return super.getView(parent);
	}

	public void beforeDisplay(){}

	/**
	 * The dialog is built once in the constructor and the same instance is shown on every
	 * execution, each time after the outer picker's beforeDisplay hook has run.
	 */
	private class ActionShowDialogPicker extends Action
	{

		private DialogPicker dialog;

		public ActionShowDialogPicker(Picker parent, PropertyText propertyForDocumentId, String ignoreDocumentId)
		{
			dialog = new DialogPicker(parent);
		}

		@Override
		public void onExecute(android.view.View parent)
		{
			Picker.this.beforeDisplay();

			dialog.show();
		}
	}

	public void setTreeWalker(boolean treeWalker)
	{
		this.treeWalker = treeWalker;
	}

	public boolean isTreeWalker()
	{
		return treeWalker;
	}
}
