/*
 * A screen that shows one Form and offers document actions that depend on the form's mode.
 * defineContent puts the form into the content, reloads it and then builds the actions. Edit mode
 * gets save, save-and-switch and save-and-close links, read mode gets an edit link, and stored
 * documents also get a delete link. Switching mode changes the form's editable flag and redisplays
 * the current screen, which runs defineContent again and rebuilds the links for the new mode.
 * afterDefineContent then adds a hint about tapping the screen title when a save link is present.
 */
package sk.selsavo.framework.ui;

import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.basics.documents.Instance;
import sk.selsavo.framework.ui.components.Form;
import sk.selsavo.framework.ui.components.Link;
import sk.selsavo.framework.ui.components.Text;
import sk.selsavo.framework.ui.dialogs.DialogConfirmDelete;
import sk.selsavo.framework_sde.helpers.Expression;

/**
 * Class for defining screen with form
 */

public class ScreenForm extends Screen
{
  public Link linkEdit;
  public Link linkSave;
  public Link linkSaveAndRead;
  public Link linkSaveAndClose;
  public Link linkDelete;
  
  protected Form form;
  
  public ScreenForm(Form form)
  {
    this.form = form;
    checkForms = true;
  }
  
  protected void defineContent()
  {
    super.defineContent();
    
    // The form's children are cleared before it is reloaded, so each redisplay starts from an
    // empty form instead of adding new children onto old ones.
    form.getChildren().clear();
    content.addChildren(form);
    form.reload();
    
    setDocumentActions();
  }
  
  public void afterDefineContent()
  {
    super.afterDefineContent();
    
    // linkSave is assigned only in edit mode and never reset, so in read mode this test is true
    // only if the screen was earlier in edit mode. A form opened read-only shows no hint until it
    // has been edited once.
    if (linkSave != null && linkSave.isVisible())
    {
      if (getForm().isEditable())
      {
        Expression title = new Expression();
        title.setEnglish("You can save document by clicking on screen title...");
        title.setSlovak("Dokument uložíš kliknutím na lištu obrazovky...");
        Text text = new Text();
        text.setTextColorId(R.color.lightgray);
        text.setText(title.getValue());    
        content.addChildren(text);
      }
      else
      {
        Expression title = new Expression();
        title.setEnglish("You can edit document by clicking on screen title...");
        title.setSlovak("Dokument upravíš kliknutím na lištu obrazovky...");
        Text text = new Text();
        text.setTextColorId(R.color.lightgray);
        text.setText(title.getValue());    
        content.addChildren(text);
      }
    }
  }
  
  public Form getForm()
  {
    return form;
  }
  
  public void setDocumentActions()
  {
    // A new document is always forced into edit mode, so it never gets the edit link, and being
    // new it gets no delete link either.
    if (form.isNewDocument())
      form.setEditable(true);
    
    Instance instance = Instance.getCurrentInstance();
    if (form.isEditable())
    {
      Expression linkSaveLabel = new Expression();
      linkSaveLabel.setEnglish("Save");
      linkSaveLabel.setSlovak("Uložiť");
      
      Expression linkSaveDescription = new Expression();
      linkSaveDescription.setEnglish("save form...");
      linkSaveDescription.setSlovak("uložiť formulár...");
      
      linkSave = new Link();
      linkSave.setTitle(linkSaveLabel.getValue());
      linkSave.setDescription(linkSaveDescription.getValue());
      linkSave.setImageId(R.drawable.icon_save);
      linkSave.setAction(new Action()
      {
        @Override
        public void onExecute(android.view.View view)
        {
          // Each action first closes any open Dialog through the static Dialog.hide, then acts on
          // the form.
          Dialog.hide();
          form.save();
        }
      });
      
      addAction(linkSave);
      
      Expression linkSaveAndReadLabel = new Expression();
      linkSaveAndReadLabel.setEnglish("Save and switch");
      linkSaveAndReadLabel.setSlovak("Uložiť a prepnúť");
      
      Expression linkSaveAndReadDescription = new Expression();
      linkSaveAndReadDescription.setEnglish("save and switch form to read mode...");
      linkSaveAndReadDescription.setSlovak("uložiť a prepnúť formulár do čítacieho režimu...");
      
      linkSaveAndRead = new Link();
      linkSaveAndRead.setTitle(linkSaveAndReadLabel.getValue());
      linkSaveAndRead.setDescription(linkSaveAndReadDescription.getValue());
      linkSaveAndRead.setImageId(R.drawable.icon_save);
      linkSaveAndRead.setAction(new Action()
      {
        @Override
        public void onExecute(android.view.View view)
        {
          Dialog.hide();
          form.save();
          form.setEditable(false);
          // Saving, marking the form read-only and redisplaying the current screen rebuilds the
          // content and the links in read mode.
          Screen.getCurrentScreen().showAndRemember();
        }
      });
      
      addAction(linkSaveAndRead);
      
      Expression linkSaveAndCloseLabel = new Expression();
      linkSaveAndCloseLabel.setEnglish("Save and close");
      linkSaveAndCloseLabel.setSlovak("Uložiť a zatvoriť");
      
      Expression linkSaveAndCloseDescription = new Expression();
      linkSaveAndCloseDescription.setEnglish("save and close form...");
      linkSaveAndCloseDescription.setSlovak("uložiť a zatvoriť formulár...");
      
      linkSaveAndClose = new Link();
      linkSaveAndClose.setTitle(linkSaveAndCloseLabel.getValue());
      linkSaveAndClose.setDescription(linkSaveAndCloseDescription.getValue());
      linkSaveAndClose.setImageId(R.drawable.icon_save);
      linkSaveAndClose.setAction(new Action()
      {
        @Override
        public void onExecute(android.view.View view)
        {
          Dialog.hide();
          form.save();
          Screen.goBack(false);
        }
      });
      
      addAction(linkSaveAndClose);
    }
    else
    {
      Expression linkEditLabel = new Expression();
      linkEditLabel.setEnglish("Edit");
      linkEditLabel.setSlovak("Upraviť");
      
      Expression linkEditDescription = new Expression();
      linkEditDescription.setEnglish("edit form...");
      linkEditDescription.setSlovak("editovať formulár...");
      
      linkEdit = new Link();
      linkEdit.setTitle(linkEditLabel.getValue());
      linkEdit.setDescription(linkEditDescription.getValue());
      linkEdit.setImageId(R.drawable.icon_pencil);
      linkEdit.setAction(new Action()
      {
        @Override
        public void onExecute(android.view.View view)
        {
          Dialog.hide();
          form.setEditable(true);
          Screen.getCurrentScreen().showAndRemember();
        }
      });
      
      addAction(linkEdit);
      
      // The edit and delete links are still added but are hidden when there is no current instance
      // or the current user is only a reader of it. The null check comes first, so isReader is
      // called only on an existing instance.
      if (instance == null || Instance.getCurrentInstance().isReader(ApplicationFramework.getCurrentUserName()))
        linkEdit.setVisible(false);
    }
    
    if (!form.isNewDocument())
    {
      Expression linkDeleteLabel = new Expression();
      linkDeleteLabel.setEnglish("Delete");
      linkDeleteLabel.setSlovak("Odstrániť");
      
      Expression linkDeleteDescription = new Expression();
      linkDeleteDescription.setEnglish("delete document...");
      linkDeleteDescription.setSlovak("odstrániť dokument...");
      
      linkDelete = new Link();
      linkDelete.setTitle(linkDeleteLabel.getValue());
      linkDelete.setDescription(linkDeleteDescription.getValue());
      linkDelete.setImageId(R.drawable.icon_delete);
      linkDelete.setAction(new Action()
      {
        @Override
        public void onExecute(android.view.View view)
        {
          Dialog.hide();
          // Delete removes nothing itself; it only opens the confirmation dialog.
          DialogConfirmDelete dialog = new DialogConfirmDelete();
          dialog.show();
        }
      });
      
      addAction(linkDelete);
      
      if (instance == null || Instance.getCurrentInstance().isReader(ApplicationFramework.getCurrentUserName()))
        linkDelete.setVisible(false);
    }
  }
}
