/*
 * Fills an options dialog with the action components supplied by the current screen, after setting
 * a localized title and letting the base dialog build its frame.
 */
package sk.selsavo.framework.ui.dialogs;

import sk.selsavo.framework.helpers.Logger;
import sk.selsavo.framework.ui.Component;
import sk.selsavo.framework.ui.Dialog;
import sk.selsavo.framework.ui.Screen;
import sk.selsavo.framework_sde.helpers.Expression;

/**
 * <h1>
 * Dialog for available actions
 * </h1>
 * This dialog define actions for specific screen
 */
public class DialogActions extends Dialog {
  @Override
  protected void defineContent() {
    Expression expressionTitle = new Expression();
    expressionTitle.setEnglish("Options");
    expressionTitle.setSlovak("Možnosti");

    setTitle(expressionTitle.getValue());
    super.defineContent();

    Screen screen = Screen.getCurrentScreen();
    Logger.log("" + screen.getClass());

    // The null and size checks leave the dialog with only its title when the screen defines no
    // actions.
    if (screen.getActions() != null && screen.getActions().size() > 0) {
      for (Component action : screen.getActions()) {
        content.addChildren(action);
      }
    }
  }
}
