/*
 * Edits a workspace (Instance) document and, after a save, makes sure the current user has an
 * owner share for it. The form's afterSave override builds that Share in one of two layouts chosen
 * by FRAMEWORK_VERSION. It saves the share and records it in the instance's share map under the
 * user name. defineContent lays out name and description fields and an Activate link that saves a
 * new workspace, stores its id in the settings and shows the application. For existing workspaces
 * it also adds a share list and a new-share action, and hides edit, delete and new-share from
 * users who are not owners.
 */
package sk.selsavo.framework.ui.screenforms;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.basics.Document;
import sk.selsavo.framework.basics.Module;
import sk.selsavo.framework.basics.Privilege;
import sk.selsavo.framework.basics.documents.Instance;
import sk.selsavo.framework.basics.documents.Share;
import sk.selsavo.framework.basics.properties.PropertyBoolean;
import sk.selsavo.framework.helpers.settings.SettingApplication;
import sk.selsavo.framework.ui.Action;
import sk.selsavo.framework.ui.Dialog;
import sk.selsavo.framework.ui.ScreenForm;
import sk.selsavo.framework.ui.components.Field;
import sk.selsavo.framework.ui.components.Form;
import sk.selsavo.framework.ui.components.Link;
import sk.selsavo.framework.ui.components.Title;
import sk.selsavo.framework_sde.helpers.Expression;

public class ScreenFormInstance extends ScreenForm {

  public ScreenFormInstance() {
    // An anonymous Form subclass, so the share creation runs as part of every save made through
    // this form.
    super(new Form(new Instance()) {

      @Override
      public void afterSave() {
        // The base handling runs first, and document.id is read afterwards when the share is
        // linked to the instance.
        super.afterSave();
        // Create share for instance if not exists for current user
        if (!((Instance) document).isSharedForUserName(ApplicationFramework.getCurrentUserName())) {
          // Create shares for current user
          Share share = new Share();
          // V2 shares keep the user name in userName, the role in state, and one boolean property
          // per module privilege; other versions keep the name in title and the role in type.
          if (ApplicationFramework.FRAMEWORK_VERSION == ApplicationFramework.FRAMEWORK_VERSION_V2) {
            share.userName.setValue(ApplicationFramework.getCurrentUserName());
            share.state.setValue(Share.TYPE_OWNER);
            // Set permits for modules
            for (Module module : Module.getModules()) {
              for (Privilege privilege : module.getPrivileges()) {
                // Each privilege of each module yields a property named "PRIVILEGE_" followed by
                // its id, set to true, so the owner is granted every listed privilege.
                new PropertyBoolean(share, "PRIVILEGE_" + privilege.getId(), true);
              }
            }
          } else {
            share.title.setValue(ApplicationFramework.getCurrentUserName());
            share.type.setValue(Share.TYPE_OWNER);
          }
          share.instance.setValue(document.id.getValue());
          share.save(true);
          // The map key is whichever field holds the user name in the chosen layout; put installs
          // a new one-element list, replacing any list already stored under that key.
          if (ApplicationFramework.FRAMEWORK_VERSION == ApplicationFramework.FRAMEWORK_VERSION_V2) {
            ((Instance) document).getShares().put(share.userName.getValue(), new ArrayList<Share>());
            ((Instance) document).getShares().get(share.userName.getValue()).add(share);
          } else {
            ((Instance) document).getShares().put(share.title.getValue(), new ArrayList<Share>());
            ((Instance) document).getShares().get(share.title.getValue()).add(share);
          }
        }
      }
    });
  }

  @Override
  protected void defineContent() {
    Expression e = new Expression();
    // A new document gets only a heading, while an existing one also shows its name as subtitle.
    if (form.isNewDocument()) {
      e.setEnglish("New workspace");
      e.setSlovak("Nová pracovná plocha");
      setTitle(e.getValue());
    } else {
      e.setEnglish("Workspace");
      e.setSlovak("Pracovná plocha");
      setTitle(e.getValue());
      setSubTitle(form.getDocument().title.getValue());
      // Opening an existing workspace makes it the current instance even before Activate is
      // tapped.
      Instance.setCurrentInstance((Instance) form.getDocument());
    }
    setPictureId(R.drawable.icon_instance);
    super.defineContent();
    Instance instance = (Instance) form.getDocument();
    // New documents keep edit and delete, since ownership is only checked for saved workspaces.
    if (!form.isNewDocument() && (!instance.isOwner(ApplicationFramework.getCurrentUserName()))) {
      linkEdit.setVisible(false);
      linkDelete.setVisible(false);
    }
    // Basic informations
    e = new Expression();
    e.setEnglish("Basic informations");
    e.setSlovak("Základné iformácie");
    Title title = new Title();
    title.setText(e.getValue());
    form.addChildren(title);
    // Name
    e = new Expression();
    e.setEnglish("Name");
    e.setSlovak("Meno");
    Expression e2 = new Expression();
    e2.setEnglish("Enter name of workspace");
    e2.setSlovak("Zadajte meno pracovnej plochy");
    Field field = new Field(form, instance.title, e.getValue(), e2.getValue());
    form.addChildren(field);
    // Description
    e = new Expression();
    e.setEnglish("Description");
    e.setSlovak("Popis");
    e2 = new Expression();
    e2.setEnglish("Enter description of workspace");
    e2.setSlovak("Zadajte popis pracovnej plochy");
    field = new Field(form, instance.description, e.getValue(), e2.getValue());
    form.addChildren(field);
    // Activities
    e = new Expression();
    e.setEnglish("Activities");
    e.setSlovak("Aktivity");
    title = new Title();
    title.setText(e.getValue());
    form.addChildren(title);
    // Activate instance
    e = new Expression();
    e.setEnglish("Activate");
    e.setSlovak("Aktivovať");
    Expression e3 = new Expression();
    e3.setEnglish("select and show workspace...");
    e3.setSlovak("vybrať a zobraziť pracovnú plochu...");
    Link link = new Link();
    link.setTitle(e.getValue());
    link.setDescription(e3.getValue());
    link.setImageId(R.drawable.icon_instance);
    link.setAction(new Action() {

      @Override
      public void onExecute(View view) {
        // The keyboard is hidden only when some view has focus, because the window token comes
        // from that view.
        View viewForHideKeyboard = ActivityFramework.getActivity().getCurrentFocus();
        if (viewForHideKeyboard != null) {
          InputMethodManager imm = (InputMethodManager) ActivityFramework.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(viewForHideKeyboard.getWindowToken(), 0);
        }
        // A new workspace has no id yet, so it is saved first; that save also runs afterSave and
        // creates the owner share.
        if (form.isNewDocument()) {
          // Create instance before activation
          form.save();
        }
        // Select instance
        SettingApplication settingApplication = ApplicationFramework.getSettingApplication();
        // The selection is written to the settings and saved before the current instance is
        // switched and the application is shown.
        settingApplication.selectedInstanceId.setValue(form.getDocument().id.getValue());
        settingApplication.save();
        Instance.setCurrentInstance((Instance) form.getDocument());
        ActivityFramework.getActivity().showApplication();
      }
    });
    form.addChildren(link);
    // The shares section and the new-share action exist only for saved workspaces, whose id shares
    // can reference.
    if (!form.isNewDocument()) {
      // Shares
      e = new Expression();
      e.setEnglish("Shares");
      e.setSlovak("Zdieľania");
      title = new Title();
      title.setText(e.getValue());
      form.addChildren(title);
      // Shares view
      sk.selsavo.framework.ui.components.View view = new sk.selsavo.framework.ui.components.View() {

        @Override
        protected boolean onRowDisplay(Link link, Document document) {
          // In V2 the row title is taken from userName, the field where V2 shares store the user
          // name.
          if (ApplicationFramework.FRAMEWORK_VERSION == ApplicationFramework.FRAMEWORK_VERSION_V2) {
            link.setTitle(((Share) document).userName.getValue());
          }
          return super.onRowDisplay(link, document);
        }
      };
      view.setPictureId(R.drawable.icon_share);
      view.setFolder(ApplicationFramework.FOLDER_SHARES.getFolder());
      view.setFormClass(ScreenFormShare.class);
      form.addChildren(view);
      // New share
      e = new Expression();
      e.setEnglish("Share");
      e.setSlovak("Zdieľanie");
      e2 = new Expression();
      e2.setEnglish("create new share...");
      e2.setSlovak("vytvoriť nové zdieľanie...");
      link = new Link();
      link.setTitle(e.getValue());
      link.setDescription(e2.getValue());
      link.setImageId(R.drawable.icon_new);
      link.setAction(new Action() {

        @Override
        public void onExecute(View view) {
          // The form is saved before the new share is built, so current edits are kept and the
          // share gets the workspace id.
          Dialog.hide();
          // Create instance before create share
          form.save();
          // Create new share with current instance Id
          Share share = new Share();
          share.instance.setValue(form.getDocument().id.getValue());
          ScreenFormShare screenForm = new ScreenFormShare();
          // The share screen opens in edit mode on a Share that is prefilled only with the
          // instance id.
          screenForm.getForm().setEditable(true);
          screenForm.getForm().setDocument(share);
          screenForm.showAndRemember();
        }
      });
      // Non-owners cannot start a new share; the link is still added but stays hidden.
      if (!instance.isOwner(ApplicationFramework.getCurrentUserName())) {
        link.setVisible(false);
      }
      addAction(link);
    }
  }
}
