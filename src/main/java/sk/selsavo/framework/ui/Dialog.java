/*
 * Shows a Screen inside a platform dialog, with one dialog open at a time. show closes whatever
 * dialog is open, builds the content and draws it. The static fields remember the open platform
 * dialog and its Dialog, so the static hide can run onHide and dismiss it from anywhere.
 */
package sk.selsavo.framework.ui;

import android.view.Window;
import android.widget.LinearLayout;

import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.ui.components.Text;

public class Dialog extends Screen
{
  private static android.app.Dialog dialog;
  private static Dialog currentDialog;
  
  protected void defineContent()
  {
    super.defineContent();
    
    headline.setShowDescription(false);
  }
  
  public void show()
  {
    hide();
    defineContent();
    draw();
  }
  
  public void draw()
  {
    if (ActivityFramework.getActivity() == null)
      return;
    
    dialog = new android.app.Dialog(ActivityFramework.getActivity())
    {
      @Override
      public void onBackPressed()
      {
        Dialog.hide();
      }
    };
    
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_dark);
    
    LinearLayout dialogContainer = dialog.findViewById(R.id.dialog);
    draw(dialogContainer);
    
    dialog.show();
    
    currentDialog = this;
  }
  
  public static Dialog getCurrentDialog()
  {
    return currentDialog;
  }
  
  /**
   * Calls onHide of the open dialog before dismissing it, then clears both fields; with nothing
   * open it does nothing. The back key also routes here, so onHide runs however the dialog closes.
   */
  public static void hide()
  {
    if (dialog != null)
    {
      currentDialog.onHide();
      dialog.dismiss();
      dialog = null;
      currentDialog = null;
    }
  }
  
  public static void showMessage(String title, String text)
  {
    // A one-off subclass whose content is the base content plus a single text component holding
    // text.
    Dialog dialog = new Dialog()
    {
      protected void defineContent()
      {
        super.defineContent();
        
        Text textComponent = new Text();
        textComponent.setText(text);
        content.addChildren(textComponent);
      }
    };
    
    dialog.setTitle(title);
    dialog.show();
  }
}
