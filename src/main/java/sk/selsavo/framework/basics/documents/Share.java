package sk.selsavo.framework.basics.documents;

import java.util.Locale;

import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.basics.Document;
import sk.selsavo.framework.basics.properties.PropertyInt;
import sk.selsavo.framework.basics.properties.PropertyText;
import sk.selsavo.framework_sde.helpers.Expression;

/**
 * Share document grants a user access to an instance
 * 
 * 
 */
public class Share extends Document {

	/**
	 * Author could read and edit his documents
	 */
	public static int TYPE_AUTHOR = 1;

	/**
	 * Reader can just read documents
	 */
	public static int TYPE_READER = 2;

	/**
	 * No access to documents
	 */
	public static int TYPE_NO_ACCESS = 3;

	/**
	 * Editor can edit all documents
	 */
	public static int TYPE_EDITOR = 4;

	/**
	 * Depositor can create documents
	 */
	public static int TYPE_DEPOSITOR = 5;

	/**
	 * Owner can edit all documents, including instance settings
	 */
	public static int TYPE_OWNER = 0;

	/**
	 * Share type, Author, Editor, Reader...
	 */
	public PropertyInt type;
	
	/**
	 * User name, that is being shared
	 */
	public PropertyText userName;
	
	/**
	 * User full name
	 */
	public PropertyText name;
	
	/**
	 * Constructor
	 */
	public Share() {
		/**
		 * Inicialise properties
		 */
		if(ApplicationFramework.FRAMEWORK_VERSION == ApplicationFramework.FRAMEWORK_VERSION_V2){
			// In V2 the type is kept in the inherited state property and type stays null, so
			// readers of a share must check the version. Every new share defaults to reader.
			this.state = new PropertyInt(this, "state", Share.TYPE_READER);
			this.userName = new PropertyText(this, "userName", "");
			this.name = new PropertyText(this, "name", "");
		}else{
			// Outside V2 only type exists and userName and name stay null, which is why shares are
			// then grouped by title.
			this.type = new PropertyInt(this, "type", Share.TYPE_READER);
		}

		/**
		 * Set folder name
		 */
		this.setFolderName(ApplicationFramework.FOLDER_SHARES);
	}

	/**
	 * This method is called before save
	 */
	@Override
	public void beforeSave() {
		// Base preparation runs first, then the title is lowercased. The title must not be null
		// here.
		super.beforeSave();
		// Make sure we are storing title in lowercase
		this.title.setValue(this.title.getValue().toLowerCase(
				Locale.getDefault()));
	}

	/**
	 * Get string name of given type
	 */
	public static String getTypeName(int type) {
		// Each known type gets English and Slovak text through Expression. The owner type is 0 and
		// no access is 3, so the numbers do not rank access levels.
		if (type == Share.TYPE_OWNER) {
			Expression expression = new Expression();
			expression.setEnglish("owner");
			expression.setSlovak("vlastník");
			return expression.getValue();
		} else if (type == Share.TYPE_EDITOR) {
			Expression expression = new Expression();
			expression.setEnglish("editor");
			expression.setSlovak("editor");
			return expression.getValue();
		} else if (type == Share.TYPE_READER) {
			Expression expression = new Expression();
			expression.setEnglish("reader");
			expression.setSlovak("čitateľ");
			return expression.getValue();
		} else if (type == Share.TYPE_AUTHOR) {
			Expression expression = new Expression();
			expression.setEnglish("author");
			expression.setSlovak("autor");
			return expression.getValue();
		} else if (type == Share.TYPE_DEPOSITOR) {
			Expression expression = new Expression();
			expression.setEnglish("depositor");
			expression.setSlovak("depositor");
			return expression.getValue();
		} else if (type == Share.TYPE_NO_ACCESS) {
			Expression expression = new Expression();
			expression.setEnglish("no access");
			expression.setSlovak("bez prístupu");
			return expression.getValue();
		} else {
			// Any value other than 0 to 5 gives "?".
			return "?";
		}
	}
	
	/**
	 * Get string description of given type
	 */
	public static String getTypeDescription(int type) {
		// The types checked and the fallback match getTypeName.
		if (type == Share.TYPE_OWNER) {
			Expression expression = new Expression();
			expression.setEnglish("reads and edits all documents, including instance settings");
			expression.setSlovak("číta a upravuje všetky dokumenty, vrátane nastavení inštancie");
			return expression.getValue();
		} else if (type == Share.TYPE_EDITOR) {
			Expression expression = new Expression();
			expression.setEnglish("reads and edits all documents");
			expression.setSlovak("číta a upravuje všetky dokumenty");
			return expression.getValue();
		} else if (type == Share.TYPE_READER) {
			Expression expression = new Expression();
			expression.setEnglish("reads documents");
			expression.setSlovak("číta dokumenty");
			return expression.getValue();
		} else if (type == Share.TYPE_AUTHOR) {
			Expression expression = new Expression();
			expression.setEnglish("reads documents and edit documents, that he created");
			expression.setSlovak("číta dokumenty a upravuje dokumenty, ktoré vytvoril");
			return expression.getValue();
		} else if (type == Share.TYPE_DEPOSITOR) {
			Expression expression = new Expression();
			expression.setEnglish("reads documents and creates documents");
			expression.setSlovak("číta dokumenty a vytvára dokumenty");
			return expression.getValue();
		} else if (type == Share.TYPE_NO_ACCESS) {
			Expression expression = new Expression();
			expression.setEnglish("without access");
			expression.setSlovak("bez prístupu");
			return expression.getValue();
		} else {
			return "?";
		}
	}
	

}
