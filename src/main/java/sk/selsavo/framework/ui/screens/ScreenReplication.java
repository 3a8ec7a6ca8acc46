/*
 * Builds the replication settings screen from two sources: one global replication setting object
 * and the current instance's per-folder replicator settings. A link flags a full reinitialisation.
 * Two selectors bound to global setting fields save the object and re-apply replication through
 * the activity whenever they change. Below these, one link per user-visible folder shows when that
 * folder was last replicated. All three interactive controls share the same global setting
 * instance, which each anonymous handler captures.
 */
package sk.selsavo.framework.ui.screens;

import android.view.View;

import java.util.Map;

import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.basics.Folder;
import sk.selsavo.framework.basics.documents.Instance;
import sk.selsavo.framework.helpers.settings.SettingReplication;
import sk.selsavo.framework.helpers.settings.SettingReplicationGlobal;
import sk.selsavo.framework.ui.Action;
import sk.selsavo.framework.ui.Screen;
import sk.selsavo.framework.ui.components.Link;
import sk.selsavo.framework.ui.components.Selector;
import sk.selsavo.framework.ui.components.Title;
import sk.selsavo.framework_sde.helpers.Expression;
import sk.selsavo.framework_sde.helpers.Helper;

public class ScreenReplication extends Screen {

	@Override
	protected void defineContent() {
		Expression expression = new Expression();
		expression.setEnglish("Replication");
		expression.setSlovak("Replikácia");
		setTitle(expression.getValue());

		expression = new Expression();
		expression.setEnglish("replication settings");
		expression.setSlovak("nastavenia replikácie");
		setSubTitle(expression.getValue());

		setPictureId(R.drawable.icon_refresh);

		super.defineContent();

		// Declared final so the anonymous Action and Selector subclasses can capture it. Because
		// all three controls write to this one object, each save() also persists pending changes
		// made through the others.
		final SettingReplicationGlobal settingReplicationGlobal = new SettingReplicationGlobal();
		// Read once while the screen is built, so the folder times listed below reflect that
		// moment and do not refresh on their own.
		SettingReplication settingReplicator = ApplicationFramework.getSettingReplicator(Instance.getCurrentInstanceId());

		expression = new Expression();
		expression.setEnglish("Replication settings");
		expression.setSlovak("Nastavenia replikácie");
		Title title = new Title();
		title.setText(expression.getValue());
		content.addChildren(title);

		expression = new Expression();
		expression.setEnglish("Initialise replication");
		expression.setSlovak("Inicializovať replikáciu");
		Link link = new Link();
		link.setTitle(expression.getValue());
		expression = new Expression();
		expression.setEnglish("all documents will be downloaded from server");
		expression.setSlovak("všetky dokumenty zo servera budú stiahnuté nanovo");
		link.setDescription(expression.getValue());
		link.setAction(new Action() {

			@Override
			public void onExecute(View view) {
				// This only stores the flag and saves it; unlike the selectors, it does not call
				// setReplication, so the flag is left for whatever reads the saved setting.
				settingReplicationGlobal.initialiseReplication.setValue(true);
				settingReplicationGlobal.save();
			}
		});
		content.addChildren(link);

		expression = new Expression();
		expression.setEnglish("Replication frequency");
		expression.setSlovak("Frekvencia replikácie");
		Title frequencyTitle = new Title();
		frequencyTitle.setText(expression.getValue());
		content.addChildren(frequencyTitle);

		Selector frequencySelector = new Selector(settingReplicationGlobal.replicationFrequency, true) {

			@Override
			public void onChange() {
				super.onChange();
				settingReplicationGlobal.save();
				ActivityFramework.getActivity().setReplication();
			}
		};
		expression = new Expression();
		expression.setEnglish("No replication");
		expression.setSlovak("Žiadna replikácia");
		Expression description =  new Expression();
		description.setEnglish("will not replicate with server");
		description.setSlovak("nebude replikovať so serverom");
		// Option keys are interval lengths matching their labels, 60 per minute: "2 minutes" is
		// 120 and "5 minutes" is 300. Key 0 means no periodic replication.
		frequencySelector.addOption(0, expression.getValue(), description.getValue(), R.drawable.icon_refresh);

		expression = new Expression();
		expression.setEnglish("1 minute");
		expression.setSlovak("1 minúta");
		description =  new Expression();
		description.setEnglish("will replicate once a minute");
		description.setSlovak("replikuje raz za minútu");
		frequencySelector.addOption(60, expression.getValue(), description.getValue(), R.drawable.icon_refresh);

		expression = new Expression();
		expression.setEnglish("2 minutes");
		expression.setSlovak("2 minúty");
		description =  new Expression();
		description.setEnglish("will replicate once a two minutes");
		description.setSlovak("replikuje raz za dve minúty");
		frequencySelector.addOption(120, expression.getValue(), description.getValue(), R.drawable.icon_refresh);

		expression = new Expression();
		expression.setEnglish("5 minutes");
		expression.setSlovak("5 minút");
		description =  new Expression();
		description.setEnglish("will replicate once a five minutes");
		description.setSlovak("replikuje raz za päť minút");
		frequencySelector.addOption(300, expression.getValue(), description.getValue(), R.drawable.icon_refresh);

		content.addChildren(frequencySelector);

		expression = new Expression();
		expression.setEnglish("Instant replication");
		expression.setSlovak("Okamžitá replikácia");
		Title instantTitle = new Title();
		instantTitle.setText(expression.getValue());
		content.addChildren(instantTitle);

		Selector instantSelector = new Selector(settingReplicationGlobal.replicationInstant, true) {

			@Override
			public void onChange() {
				super.onChange();
				settingReplicationGlobal.save();
				ActivityFramework.getActivity().setReplication();
			}
		};

		expression = new Expression();
		expression.setEnglish("Disabled");
		expression.setSlovak("Vypnutá");
		description =  new Expression();
		description.setEnglish("will not replicate after document change");
		description.setSlovak("nereplikuje po zmene dokumentu...");
		// Keys 0 and 1 act as off and on for the replicationInstant field.
		instantSelector.addOption(0, expression.getValue(), description.getValue(), R.drawable.icon_refresh);

		expression = new Expression();
		expression.setEnglish("Enabled");
		expression.setSlovak("Zapnutá");
		description =  new Expression();
		description.setEnglish("will replicate after document change");
		description.setSlovak("replikuje po zmene dokumentu...");
		instantSelector.addOption(1, expression.getValue(), description.getValue(), R.drawable.icon_refresh);

		content.addChildren(instantSelector);

		expression = new Expression();
		expression.setEnglish("Directory list for replication");
		expression.setSlovak("Zoznam adresárov na replikáciu");
		Title foldersTitle = new Title();
		foldersTitle.setText(expression.getValue());
		content.addChildren(foldersTitle);

		// system folders and folders without description are not listed
		for (Map.Entry<String, Folder> entry : Folder.getFolders().entrySet()) {
			Folder folder = entry.getValue();
			// Folders are compared by name against the three framework folders. The description
			// null check also protects the getValue call on the title line below.
			if (!folder.getName().equals(ApplicationFramework.FOLDER_INSTANCES.getName()) &&
					!folder.getName().equals(ApplicationFramework.FOLDER_SHARES.getName()) &&
					!folder.getName().equals(ApplicationFramework.FOLDER_USERS.getName()) &&
					folder.getDescription() != null) {
				// No action is set on these links, so they only display a folder and its time.
				link = new Link();
				link.setTitle(folder.getDescription().getValue());
				// The stored value is multiplied by MILLISECONDS_PER_SECOND before being formatted
				// as a date; for example, a stored 1000 becomes 1000 times that constant in
				// milliseconds.
				long replicationTime = settingReplicator.getReplicationSettingForFolder(Instance.getCurrentInstanceId(), folder) * ActivityFramework.MILLISECONDS_PER_SECOND;
				// A zero result is treated as no recorded replication: the link is still added,
				// but without a date description.
				if (replicationTime != 0L) {
					link.setDescription(Helper.getFullDateAsText(replicationTime));
				}
				content.addChildren(link);
			}
		}
	}

}
