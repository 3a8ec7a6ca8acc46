/*
 * Builds the screen for creating or viewing a Share of a workspace instance, with a layout that
 * depends on ApplicationFramework.FRAMEWORK_VERSION. Under FRAMEWORK_VERSION_V2 the form edits the
 * share's name, userName and state, plus one checkbox per module privilege. Otherwise it edits
 * title and type, and the Form's beforeSave hook copies type into state and its name into
 * description. The referenced Instance is loaded once in defineContent; it supplies a link to the
 * workspace and decides whether edit and delete stay visible.
 */
package sk.selsavo.framework.ui.screenforms;

import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.basics.Document;
import sk.selsavo.framework.basics.Module;
import sk.selsavo.framework.basics.Privilege;
import sk.selsavo.framework.basics.documents.Instance;
import sk.selsavo.framework.basics.documents.Share;
import sk.selsavo.framework.basics.properties.PropertyBoolean;
import sk.selsavo.framework.ui.ScreenForm;
import sk.selsavo.framework.ui.components.CheckBox;
import sk.selsavo.framework.ui.components.Field;
import sk.selsavo.framework.ui.components.Form;
import sk.selsavo.framework.ui.components.LinkDocument;
import sk.selsavo.framework.ui.components.Selector;
import sk.selsavo.framework.ui.components.SubTitle;
import sk.selsavo.framework.ui.components.Text;
import sk.selsavo.framework.ui.components.Title;
import sk.selsavo.framework_sde.helpers.Expression;

/**
 * Formular pre zdielanie pracovnej plochy
 *
 */
public class ScreenFormShare extends ScreenForm {

	public ScreenFormShare() {
		// Anonymous Form subclass so that the beforeSave hook can adjust the Share being saved.
		super(new Form(new Share()){
			@Override
			public void beforeSave() {
				// Outside V2 the selector writes type, so state and description are derived here:
				// a type of TYPE_READER yields state TYPE_READER and description
				// Share.getTypeName(TYPE_READER). Under V2 the selector writes state directly and
				// nothing is copied.
				if(ApplicationFramework.FRAMEWORK_VERSION != ApplicationFramework.FRAMEWORK_VERSION_V2){
					((Share)this.document).state.setValue(((Share)this.document).type.getValue());
					((Share)this.document).description.setValue(Share.getTypeName(((Share)this.document).type.getValue()));
				}
			}
		});
	}
	
	@Override
	protected void defineContent() {
		// hlavicka
		if(form.isNewDocument()) {
			Expression title = new Expression();
			title.setEnglish("New share");
			title.setSlovak("Nové zdieľanie");
			setTitle(title.getValue());
		} else { //zobrazujem zdielanie
			Expression title = new Expression();
			title.setEnglish("Share");
			title.setSlovak("Zdieľanie");
			setTitle(title.getValue());
			// An existing share shows its title as subtitle, which outside V2 is the user name
			// field edited below.
			setSubTitle(form.getDocument().title.getValue()); 
		}
		//ikona
		setPictureId(R.drawable.icon_share);

		super.defineContent();
		
		//nadpis zakladnych informacii
		Expression label = new Expression();
 		label.setEnglish("Basic informations");
 		label.setSlovak("Základné informácie");

 		Title title = new Title();
 		title.setText(label.getValue());
 		form.addChildren(title);
 		
 		//popis
 		Expression description = new Expression();
		description.setEnglish("You can share workspace with other users...");
		description.setSlovak("Pracovnú plochu môžete zdieľať s inými používateľmi...");
		 
		Text text = new Text();
		text.setText(description.getValue());
		form.addChildren(text);
 		
 		// The share's instance value is passed to Document.load; when nothing is loaded (null), no
 		// instance link is added and edit and delete are hidden at the end.
 		Instance instance = (Instance)Document.load(form.getDocument().instance.getValue(), Instance.class, true);
 		if(instance != null) {
 			//nazov pracovnej plochy
			LinkDocument instanceLink = new LinkDocument();
			instanceLink.setImageId(R.drawable.icon_instance);
			instanceLink.setFormClass(null, ApplicationFramework.instanceFormScreen);
			instanceLink.setDocument(instance);
			form.addChildren(instanceLink);
 		}
		
		if(ApplicationFramework.FRAMEWORK_VERSION == ApplicationFramework.FRAMEWORK_VERSION_V2) {
			//meno uzivatela
			Expression name = new Expression();
			name.setEnglish("Name of user");
			name.setSlovak("Meno používateľa");
			
			Expression nameDescription = new Expression();
			nameDescription.setEnglish("Enter name of user");
			nameDescription.setSlovak("Zadajte meno používateľa");

			Field nameField = new Field(form, ((Share)form.getDocument()).name, name.getValue(), nameDescription.getValue());
			form.addChildren(nameField);
			
			//email uzivatela
			Expression login = new Expression();
			login.setEnglish("Email of user");
			login.setSlovak("Email používateľa");
			
			Expression loginDescription = new Expression();
			loginDescription.setEnglish("Enter email of user");
			loginDescription.setSlovak("Zadajte email používateľa");

			Field loginField = new Field(form, ((Share)form.getDocument()).userName, login.getValue(), loginDescription.getValue());
			loginField.setType(Field.TYPE_EMAIL);
			form.addChildren(loginField);
		} else {
			//meno uzivatela
			Expression login = new Expression();
			login.setEnglish("Username");
			login.setSlovak("Používateľské meno");
			
			Expression loginDescription = new Expression();
			loginDescription.setEnglish("Enter username");
			loginDescription.setSlovak("Zadajte používateľské meno");

			// Outside V2 the user name is stored in the document's title rather than in userName,
			// still entered through an email-typed field.
			Field loginField = new Field(form, form.getDocument().title, login.getValue(), loginDescription.getValue());
			loginField.setType(Field.TYPE_EMAIL);
			form.addChildren(loginField);
		}
					
		//popis stupňa prístupu
		Expression state = new Expression();
 		state.setEnglish("State of access");
 		state.setSlovak("Stupeň prístupu");

 		Text stateText = new Text();
 		stateText.setText(state.getValue());
 		form.addChildren(stateText);
		
 		//stupen zdielania
		Selector selector = new Selector(ApplicationFramework.FRAMEWORK_VERSION == ApplicationFramework.FRAMEWORK_VERSION_V2 ? ((Share)form.getDocument()).state : ((Share)form.getDocument()).type, form.isEditable());
		// Six access levels are offered, each labelled and described by Share's static helpers
		// from the same constant.
		selector.addOption(Share.TYPE_NO_ACCESS, Share.getTypeName(Share.TYPE_NO_ACCESS), Share.getTypeDescription(Share.TYPE_NO_ACCESS), R.drawable.icon_user);
		selector.addOption(Share.TYPE_DEPOSITOR, Share.getTypeName(Share.TYPE_DEPOSITOR), Share.getTypeDescription(Share.TYPE_DEPOSITOR), R.drawable.icon_user);
		selector.addOption(Share.TYPE_READER, Share.getTypeName(Share.TYPE_READER), Share.getTypeDescription(Share.TYPE_READER), R.drawable.icon_user);
		selector.addOption(Share.TYPE_AUTHOR, Share.getTypeName(Share.TYPE_AUTHOR), Share.getTypeDescription(Share.TYPE_AUTHOR), R.drawable.icon_user);
		selector.addOption(Share.TYPE_EDITOR, Share.getTypeName(Share.TYPE_EDITOR), Share.getTypeDescription(Share.TYPE_EDITOR), R.drawable.icon_user);
		selector.addOption(Share.TYPE_OWNER, Share.getTypeName(Share.TYPE_OWNER), Share.getTypeDescription(Share.TYPE_OWNER), R.drawable.icon_user);
		form.addChildren(selector);
		
		if(ApplicationFramework.FRAMEWORK_VERSION == ApplicationFramework.FRAMEWORK_VERSION_V2) {
			//privilegia
			Expression privilegesLabel = new Expression();
	 		privilegesLabel.setEnglish("Privileges");
	 		privilegesLabel.setSlovak("Privilégiá");

	 		Title privilegesTitle = new Title();
	 		privilegesTitle.setText(privilegesLabel.getValue());
	 		form.addChildren(privilegesTitle);
	 		
	 		// Privileges are grouped by module: a subtitle for each module, then a checkbox for
	 		// each of its privileges.
	 		for(Module module : Module.getModules()) {
	 			//pre kazdy modul doplnim nadpis
	 			SubTitle subTitle = new SubTitle();
	 			subTitle.setText(module.getName());
	 			form.addChildren(subTitle);
		 		
	 			//doplnim privilegia modulu
		 		for(Privilege privilege : module.getPrivileges()) {
		 			// Each checkbox is bound to a Share property looked up by name, so a privilege
		 			// with id 5 reads and writes "PRIVILEGE_5"; that property must be a
		 			// PropertyBoolean for the cast to succeed.
		 			CheckBox field = new CheckBox((PropertyBoolean) ((Share)form.getDocument()).getProperty("PRIVILEGE_" + privilege.getId()), getForm().isEditable());
		 			field.title = privilege.getName();
		 			field.imageId = R.drawable.icon_key;
		 			form.addChildren(field);
		 		}
	 		}
		}
		
	    //zdielanie vie vobec vytvorit iba vlastnik
	    if(instance == null || !instance.isOwner(ApplicationFramework.getCurrentUserName())) {
	    	// Edit and delete stay visible only when the instance was loaded and the current user
	    	// name owns it; a share of someone else's workspace gets neither link.
	    	linkEdit.setVisible(false);
	    	linkDelete.setVisible(false);
	    }
	}
	
}
