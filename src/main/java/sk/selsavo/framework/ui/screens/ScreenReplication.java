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

		final SettingReplicationGlobal settingReplicationGlobal = new SettingReplicationGlobal();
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
				settingReplicationGlobal.initialiseReplication.setValue(true);
				settingReplicationGlobal.save();
			}
		});
		content.addChildren(link);

		expression = new Expression();
		expression.setEnglish("Replication frequency");
		expression.setSlovak("Frekvencia replikácie");
		Title title1 = new Title();
		title1.setText(expression.getValue());
		content.addChildren(title1);

		Selector selector = new Selector(settingReplicationGlobal.replicationFrequency, true) {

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
		selector.addOption(0, expression.getValue(), description.getValue(), R.drawable.icon_refresh);

		expression = new Expression();
		expression.setEnglish("1 minute");
		expression.setSlovak("1 minúta");
		description =  new Expression();
		description.setEnglish("will replicate once a minute");
		description.setSlovak("replikuje raz za minútu");
		selector.addOption(60, expression.getValue(), description.getValue(), R.drawable.icon_refresh);

		expression = new Expression();
		expression.setEnglish("2 minutes");
		expression.setSlovak("2 minúty");
		description =  new Expression();
		description.setEnglish("will replicate once a two minutes");
		description.setSlovak("replikuje raz za dve minúty");
		selector.addOption(120, expression.getValue(), description.getValue(), R.drawable.icon_refresh);

		expression = new Expression();
		expression.setEnglish("5 minutes");
		expression.setSlovak("5 minút");
		description =  new Expression();
		description.setEnglish("will replicate once a five minutes");
		description.setSlovak("replikuje raz za päť minút");
		selector.addOption(300, expression.getValue(), description.getValue(), R.drawable.icon_refresh);

		content.addChildren(selector);

		expression = new Expression();
		expression.setEnglish("Instant replication");
		expression.setSlovak("Okamžitá replikácia");
		Title title2 = new Title();
		title2.setText(expression.getValue());
		content.addChildren(title2);

		Selector selector1 = new Selector(settingReplicationGlobal.replicationInstant, true) {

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
		selector1.addOption(0, expression.getValue(), description.getValue(), R.drawable.icon_refresh);

		expression = new Expression();
		expression.setEnglish("Enabled");
		expression.setSlovak("Zapnutá");
		description =  new Expression();
		description.setEnglish("will replicate after document change");
		description.setSlovak("replikuje po zmene dokumentu...");
		selector1.addOption(1, expression.getValue(), description.getValue(), R.drawable.icon_refresh);

		content.addChildren(selector1);

		expression = new Expression();
		expression.setEnglish("Directory list for replication");
		expression.setSlovak("Zoznam adresárov na replikáciu");
		Title title3 = new Title();
		title3.setText(expression.getValue());
		content.addChildren(title3);

		// system folders and folders without description are not listed
		for (Map.Entry<String, Folder> entry : Folder.getFolders().entrySet()) {
			Folder folder = entry.getValue();
			if (!folder.getName().equals(ApplicationFramework.FOLDER_INSTANCES.getName()) &&
					!folder.getName().equals(ApplicationFramework.FOLDER_SHARES.getName()) &&
					!folder.getName().equals(ApplicationFramework.FOLDER_USERS.getName()) &&
					folder.getDescription() != null) {
				link = new Link();
				link.setTitle(folder.getDescription().getValue());
				long replicationTime = settingReplicator.getReplicationSettingForFolder(Instance.getCurrentInstanceId(), folder) * ActivityFramework.MILLISECONDS_PER_SECOND;
				if (replicationTime != 0L) {
					link.setDescription(Helper.getFullDateAsText(replicationTime));
				}
				content.addChildren(link);
			}
		}
	}

}
