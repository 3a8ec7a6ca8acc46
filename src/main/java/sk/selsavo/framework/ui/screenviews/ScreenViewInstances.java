/*
 * Builds the workspace-selection screen: a list of instance documents from the instances folder,
 * filtered to those shared with the current user. While rows are displayed, the one whose id
 * equals the stored selected instance id is remembered in a static field. Once loading ends, that
 * instance is made current and the application is shown. An explanatory text is added when the
 * list is empty, and a privacy policy link is always appended. A "new workspace" action is added
 * after the base content is defined.
 */
package sk.selsavo.framework.ui.screenviews;

import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.basics.Document;
import sk.selsavo.framework.basics.Folder;
import sk.selsavo.framework.basics.documents.Instance;
import sk.selsavo.framework.helpers.Logger;
import sk.selsavo.framework.ui.ScreenView;
import sk.selsavo.framework.ui.components.Link;
import sk.selsavo.framework.ui.components.Text;
import sk.selsavo.framework.ui.components.View;
import sk.selsavo.framework_sde.helpers.Expression;

public class ScreenViewInstances extends ScreenView {

	/**
	 * Written by onRowDisplay and read by loadingFinished, so row display must run before loading
	 * finishes for the saved workspace to open automatically.
	 */
	protected static Document foundInstance;

	@Override
	protected void defineContent() {
		// Cleared on each build so that a match from an earlier build cannot trigger the automatic
		// open.
		foundInstance = null;
		Expression expression = new Expression();
		expression.setEnglish("Workspaces");
		expression.setSlovak("Pracovné plochy");
		setTitle(expression.getValue());
		expression = new Expression();
		expression.setEnglish("selecting realisation space");
		expression.setSlovak("výber realizačného priestoru");
		setSubTitle(expression.getValue());
		setPictureId(R.drawable.icon_instance);

		view = new View() {

			@Override
			protected boolean onRowDisplay(Link link, Document document) {
				// Rows not shared with the current user name are hidden by returning false.
				if (!((Instance) document).isSharedForUserName(ApplicationFramework.getCurrentUserName())) {
					return false;
				}
				// Only visible rows are checked, so a saved id pointing at an unshared instance is
				// never opened.
				if (ApplicationFramework.getSettingApplication().selectedInstanceId.getValue().equals(document.id.getValue())) {
					foundInstance = document;
				}
				return true;
			}

			@Override
			public boolean appendNoDocumentsMessage() {
				boolean noDocuments = super.appendNoDocumentsMessage();
				// The longer explanation is added only when the base method reports an empty list,
				// and that result is passed on unchanged.
				if (noDocuments) {
					Expression expression = new Expression();
					expression.setEnglish("Workspace is space of application, where you can realise. You can also share instance with other users...");
					expression.setSlovak("Pracovná plocha predstavuje priestor aplikácie, kde sa môžete realizovať. Zároveň môžete inštanciu zdieľať s inými používateľmi...");
					Text textMessage = new Text();
					textMessage.setText(expression.getValue());
					ScreenViewInstances.this.content.addChildren(textMessage);
				}
				return noDocuments;
			}

			@Override
			public void loadingFinished(boolean hasItems) {
				super.loadingFinished(true);
				// the previously selected instance is opened directly
				if (foundInstance != null) {
					Instance.setCurrentInstance((Instance) foundInstance);
					ActivityFramework.getActivity().showApplication();
				}
				// Runs whether or not an instance was opened, so the link stays at the end of the
				// content.
				ScreenViewInstances.this.content.addChildrenAndView(ScreenViewInstances.this.getPrivacyPolicyLink());
			}
		};
		// The folder and form class are given to the view before super.defineContent() runs.
		Folder folder = ApplicationFramework.FOLDER_INSTANCES.getFolder();
		view.setFolder(folder);
		view.setFormClass(ApplicationFramework.instanceFormScreen);
		super.defineContent();
		Expression actionTitle = new Expression();
		actionTitle.setEnglish("Workspace");
		actionTitle.setSlovak("Pracovná plocha");
		Expression actionMessage = new Expression();
		actionMessage.setEnglish("create new workspace...");
		actionMessage.setSlovak("vytvoriť novú pracovnú plochu...");
		addNewDocumentAction(actionTitle.getValue(), actionMessage.getValue());

		Logger.log("" + getActions().size());

	}

}
