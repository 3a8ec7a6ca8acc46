package sk.selsavo.framework.ui.dialogs;

import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.helpers.settings.SettingReplicationGlobal;
import sk.selsavo.framework.requester.ReplicatorNew;
import sk.selsavo.framework.ui.Dialog;
import sk.selsavo.framework.ui.components.Text;
import sk.selsavo.framework.ui.components.Title;
import sk.selsavo.framework_sde.helpers.Expression;

/**
 * <h1>
 * Notify user that replication is running
 * </h1>
 * This dialog informs the user that data are being synchronized with the server. When shown, it starts the replication
 * if replication is enabled and not already running.
 */
public class DialogPleaseWaitForReplication extends Dialog {
  @Override
  protected void defineContent() {
    Expression expressionTitle = new Expression();
    expressionTitle.setEnglish("Please wait");
    expressionTitle.setSlovak("Prosím čakaj");

    setTitle(expressionTitle.getValue());
    super.defineContent();

    Expression replicating = new Expression();
    replicating.setEnglish("Replicating data...");
    replicating.setSlovak("Replikujem dáta...");
    Title text = new Title();
    text.setText(replicating.getValue());
    content.addChildren(text);

    Expression synchronizing = new Expression();
    synchronizing.setEnglish("The data are being synchronized with the server.");
    synchronizing.setSlovak("Práve prebieha synchronizácia dát so serverom.");
    Text synchronizingText = new Text();
    synchronizingText.setText(synchronizing.getValue());
    content.addChildren(synchronizingText);
    Expression duration = new Expression();
    duration.setEnglish("The process may take a few minutes.");
    duration.setSlovak("Proces môže trvať aj niekoľko minút.");
    Text durationText = new Text();
    durationText.setText(duration.getValue());
    content.addChildren(durationText);
  }

  @Override
  public void show() {
    // The dialog is made visible before replication is started or the handler message is sent.
    super.show();

    // check if is enable replication
    SettingReplicationGlobal settingsReplicationGlobal = new SettingReplicationGlobal();
    // A frequency of 0 means replication is disabled. In that case nothing is started and the same
    // handler message as for an already running replication is sent.
    if (settingsReplicationGlobal.replicationFrequency.getValue() == 0) {
      // replication is disabled not possible to start
      ActivityFramework.sendHandlerMessage(ActivityFramework.ACTION_REPLICATOR_FINISHED, -1, null);
      return;
    }

    // Only one replication runs at a time. A new run starts only when none is running.
    if (ReplicatorNew.isRunning() == false) {
      ActivityFramework.getActivity().processReplication();
    }
    else {
      ActivityFramework.sendHandlerMessage(ActivityFramework.ACTION_REPLICATOR_FINISHED, -1, null);
    }
  }
}
