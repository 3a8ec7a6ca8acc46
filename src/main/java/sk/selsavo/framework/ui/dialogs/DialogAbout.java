package sk.selsavo.framework.ui.dialogs;

import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.ui.Dialog;
import sk.selsavo.framework_sde.helpers.Expression;

/**
 * <h1>
 * Dialog for About screen
 * </h1>
 * This dialog create and show dialog with information about application
 */
public class DialogAbout extends Dialog {
  @Override
  protected void defineContent() {
    Expression expressionTitle = new Expression();
    expressionTitle.setEnglish("About application ");
    expressionTitle.setSlovak("O aplikácii ");

    // The title joins the localized prefix with the application name and version from string
    // resources. The prefix ends in a space so the name does not run into it.
    setTitle(expressionTitle.getValue() + ApplicationFramework.getApplication().getString(R.string.applicationName) + " "
        + ApplicationFramework.getApplication().getString(R.string.version));

    super.defineContent();
    // define welcome content
    ActivityFramework.getActivity().defineWelcome(this);
  }
}
