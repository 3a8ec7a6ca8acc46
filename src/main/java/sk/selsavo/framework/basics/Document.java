/*
 * Document stores a fixed set of typed properties in named columns of a single storage table, and
 * keeps any extra properties from Element's map in the "content" column. save turns these into a
 * ContentValues row and inserts it when no row with this id is stored yet, otherwise updates it.
 * getDocumentFromCursor reverses that mapping, using the folder registry to choose which subclass
 * to build, and load wraps it for a single id. delete marks the row with state -1 and flags it for
 * replication, while deleteFromDatabase removes the row. Subclasses react through beforeSave,
 * afterSave, afterLoad and afterDelete.
 */
package sk.selsavo.framework.basics;

import android.content.ContentValues;
import android.database.Cursor;

import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.basics.properties.PropertyInt;
import sk.selsavo.framework.basics.properties.PropertyLong;
import sk.selsavo.framework.basics.properties.PropertyText;
import sk.selsavo.framework.helpers.Logger;
import sk.selsavo.framework.helpers.Storager;
import sk.selsavo.framework_sde.helpers.Expression;

/*
** Universal document which is present in Univerozum.
** Documents are simple data holders which contains all possible attributes
** and are the building blocks for everything else in Univerozum Framework.
** - implements Comparabe to be sorted in folders
** - there are lots of properties which are exactly maped in Database table and
**   lot of properties which are part of 'content' database field for additional
**   data
** - document is also source of data for replication between client and server
** - documents are separated by type, so each type has own set of data
** - documents are separated by instance (server instance), so many servers
**   can use same Document structure but are separated
**
*/
public class Document extends Element implements Comparable<Document> {

	// sql element
	public PropertyText instance = new PropertyText(PROPERTY_NAME_INSTANCE, "");
	/**
	 * A null id is what makes save treat the document as new, so it assigns Storager.getNextId()
	 * and resets the author.
	 */
	public PropertyText id = new PropertyText(PROPERTY_NAME_ID, null);
	public PropertyText parent = new PropertyText(PROPERTY_NAME_PARENT, "");
	public PropertyText folderName = new PropertyText(PROPERTY_NAME_FOLDER, "");
	/**
	 * Starts as the construction time; save(true) refreshes it on every replicated save.
	 */
	public PropertyLong modified = new PropertyLong(PROPERTY_NAME_MODIFIED, System.currentTimeMillis());
	/**
	 * New documents start flagged, so Folder.pushDocuments picks them up through "replicate = 1"
	 * and clears the flag after a successful push.
	 */
	public PropertyInt replicate = new PropertyInt(PROPERTY_NAME_REPLICATE, REPLICATE);
	/**
	 * Taken from the current user at construction, but save overwrites it from the settings user
	 * name when the id is still null.
	 */
	public PropertyText author = new PropertyText(PROPERTY_NAME_AUTHOR, ApplicationFramework.getCurrentUserName());
	public PropertyText editors = new PropertyText(PROPERTY_NAME_EDITORS, "");
	public PropertyText readers = new PropertyText(PROPERTY_NAME_READERS, "");
	public PropertyLong sort = new PropertyLong(PROPERTY_NAME_SORT, 0L);
	public PropertyText title = new PropertyText(PROPERTY_NAME_TITLE, "");
	public PropertyText titleEn = new PropertyText(PROPERTY_NAME_TITLE_EN, "");
	public PropertyText description = new PropertyText(PROPERTY_NAME_DESCRIPTION, "");
	public PropertyText descriptionEn = new PropertyText(PROPERTY_NAME_DESCRIPTION_EN, "");
	public PropertyText value = new PropertyText(PROPERTY_NAME_VALUE, "");
	/**
	 * delete sets DOCUMENT_STATE_DELETED, and FolderQuery drops such rows with "state <> -1"
	 * unless allStates is set.
	 */
	public PropertyInt state = new PropertyInt(PROPERTY_NAME_STATE, DOCUMENT_STATE_NONE);

	public static final int REPLICATE = 1;
	public static final int DO_NOT_REPLICATE = 0;

	public static final String PROPERTY_NAME_INSTANCE = "instance";
	public static final String PROPERTY_NAME_ID = "id";
	public static final String PROPERTY_NAME_PARENT = "parent";
	public static final String PROPERTY_NAME_FOLDER = "folder";
	public static final String PROPERTY_NAME_MODIFIED = "modified";
	public static final String PROPERTY_NAME_REPLICATE = "replicate";
	public static final String PROPERTY_NAME_AUTHOR = "author";
	/**
	 * The editors field is stored in the column named "authors".
	 */
	public static final String PROPERTY_NAME_EDITORS = "authors";
	public static final String PROPERTY_NAME_READERS = "readers";
	public static final String PROPERTY_NAME_SORT = "sort";
	public static final String PROPERTY_NAME_TITLE = "title";
	public static final String PROPERTY_NAME_TITLE_EN = "title_en";
	public static final String PROPERTY_NAME_DESCRIPTION = "description";
	public static final String PROPERTY_NAME_DESCRIPTION_EN = "description_en";
	public static final String PROPERTY_NAME_VALUE = "value";
	public static final String PROPERTY_NAME_STATE = "state";
	/**
	 * No field backs this column; it holds getContent(), the Element properties one per line.
	 */
	public static final String PROPERTY_NAME_CONTENT = "content";


	/**
	 * FolderQuery writes this value as the literal -1 in its filter, so the two must stay equal.
	 */
	public static final int DOCUMENT_STATE_DELETED = -1;
	public static final int DOCUMENT_STATE_NONE = 0;

	// list of columns for sql query
	public static final String[] COLUMNS = new String[] {
			PROPERTY_NAME_INSTANCE,
			PROPERTY_NAME_ID,
			PROPERTY_NAME_PARENT,
			PROPERTY_NAME_FOLDER,
			PROPERTY_NAME_MODIFIED,
			PROPERTY_NAME_REPLICATE,
			PROPERTY_NAME_AUTHOR,
			PROPERTY_NAME_EDITORS,
			PROPERTY_NAME_READERS,
			PROPERTY_NAME_SORT,
			PROPERTY_NAME_TITLE,
			PROPERTY_NAME_TITLE_EN,
			PROPERTY_NAME_DESCRIPTION,
			PROPERTY_NAME_DESCRIPTION_EN,
			PROPERTY_NAME_VALUE,
			PROPERTY_NAME_STATE,
			PROPERTY_NAME_CONTENT};

	/**
	 * getDocumentFromCursor builds subclasses with getDeclaredConstructor().newInstance(), so
	 * every document class registered in a Folder needs a no-argument constructor.
	 */
	public Document() {

	}

	/**
	 * Returns the previously stored version of this document, read before the update. It returns
	 * null both for an insert and when any exception is printed and swallowed, so null alone does
	 * not mean the save succeeded.
	 */
	public Document save(boolean replicate) {
		try {

			// Runs before an id is assigned, so for a new document the hook still sees a null id.
			beforeSave();

			// pushDocuments calls save(false) so the cleared flag and the original modified time
			// are written unchanged.
			if(replicate) {
				 this.modified.setValue(System.currentTimeMillis());
				 this.replicate.setValue(Document.REPLICATE);
			}

			Document oldDocument = null;
			if(this.id.getValue() == null) {
				this.id.setValue(Storager.getNextId());
				this.author.setValue(ApplicationFramework.getSettingApplication().userName.getValue());
				Logger.log("Document created, id : " + this.id.getValue());
			} else {
				// Existence check without afterLoad; if no row has this id, oldDocument stays null
				// and the row is inserted with the id already set.
				oldDocument = Document.load(this.id.getValue(), this.getClass(), false);
			}

			ContentValues values = new ContentValues();

			values.put(Document.PROPERTY_NAME_INSTANCE, this.instance.getValue());
			values.put(Document.PROPERTY_NAME_ID, this.id.getValue());
			values.put(Document.PROPERTY_NAME_PARENT, this.parent.getValue());
			values.put(Document.PROPERTY_NAME_FOLDER, this.folderName.getValue());
			values.put(Document.PROPERTY_NAME_MODIFIED, this.modified.getValue());
			values.put(Document.PROPERTY_NAME_REPLICATE, this.replicate.getValue());
			values.put(Document.PROPERTY_NAME_AUTHOR, this.author.getValue());
			values.put(Document.PROPERTY_NAME_EDITORS, this.editors.getValue());
			values.put(Document.PROPERTY_NAME_READERS, this.readers.getValue());
			values.put(Document.PROPERTY_NAME_SORT, this.sort.getValue());
			// Newlines in these text columns are stored as "<br/>" and turned back on read, so
			// "a\nb" is written as "a<br/>b"; a literal "<br/>" typed by the user also comes back
			// as a newline.
			values.put(Document.PROPERTY_NAME_TITLE, this.title.getValue().replace("\n", "<br/>"));
			values.put(Document.PROPERTY_NAME_TITLE_EN, this.titleEn.getValue().replace("\n", "<br/>"));
			values.put(Document.PROPERTY_NAME_DESCRIPTION, this.description.getValue().replace("\n", "<br/>"));
			values.put(Document.PROPERTY_NAME_DESCRIPTION_EN, this.descriptionEn.getValue().replace("\n", "<br/>"));
			values.put(Document.PROPERTY_NAME_VALUE, this.value.getValue().replace("\n", "<br/>"));
			values.put(Document.PROPERTY_NAME_STATE, this.state.getValue());

			values.put(Document.PROPERTY_NAME_CONTENT, this.getContent());


			if(oldDocument == null) {
				ApplicationFramework.getStorager().insert(values);
			} else {
				// Single quotes are doubled for the SQL literal: id O'1 gives "id = 'O''1'".
				String where = Document.PROPERTY_NAME_ID + " = '" + this.id.getValue().replace("'", "''") + "'";
				ApplicationFramework.getStorager().update(values, where, null);
			}

			// Reached only if storage did not throw, so afterSave never runs for a failed save.
			afterSave();
			return oldDocument;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setFolderName(Folder folder) {
		if(folder != null) {
			this.folderName.setValue(folder.getName());
		}
	}

	/**
	 * Reads the cursor's current row. The folder column picks the registered Folder and its
	 * document class. If that folder is not registered, or a text column such as title is SQL
	 * NULL, the exception is caught and null is returned.
	 */
	public static Document getDocumentFromCursor(Cursor cursor) {

		Document document = null;
		try {
			String folderName = cursor.getString(cursor.getColumnIndexOrThrow(Document.PROPERTY_NAME_FOLDER));
			Folder folder = Folder.getFolders().get(folderName);
			document = (Document) folder.getDocumentClass().getDeclaredConstructor().newInstance();


			document.instance.setValue(cursor.getString(cursor.getColumnIndexOrThrow(Document.PROPERTY_NAME_INSTANCE)));
			document.id.setValue(cursor.getString(cursor.getColumnIndexOrThrow(Document.PROPERTY_NAME_ID)));
			document.parent.setValue(cursor.getString(cursor.getColumnIndexOrThrow(Document.PROPERTY_NAME_PARENT)));
			document.folderName.setValue(folderName);
			document.modified.setValue(cursor.getLong(cursor.getColumnIndexOrThrow(Document.PROPERTY_NAME_MODIFIED)));
			document.replicate.setValue(cursor.getInt(cursor.getColumnIndexOrThrow(Document.PROPERTY_NAME_REPLICATE)));
			document.author.setValue(cursor.getString(cursor.getColumnIndexOrThrow(Document.PROPERTY_NAME_AUTHOR)));
			document.editors.setValue(cursor.getString(cursor.getColumnIndexOrThrow(Document.PROPERTY_NAME_EDITORS)));
			document.readers.setValue(cursor.getString(cursor.getColumnIndexOrThrow(Document.PROPERTY_NAME_READERS)));
			document.sort.setValue(cursor.getLong(cursor.getColumnIndexOrThrow(Document.PROPERTY_NAME_SORT)));
			document.title.setValue(cursor.getString(cursor.getColumnIndexOrThrow(Document.PROPERTY_NAME_TITLE)).replace("<br/>", "\n"));
			document.titleEn.setValue(cursor.getString(cursor.getColumnIndexOrThrow(Document.PROPERTY_NAME_TITLE_EN)).replace("<br/>", "\n"));
			document.description.setValue(cursor.getString(cursor.getColumnIndexOrThrow(Document.PROPERTY_NAME_DESCRIPTION)).replace("<br/>", "\n"));
			document.descriptionEn.setValue(cursor.getString(cursor.getColumnIndexOrThrow(Document.PROPERTY_NAME_DESCRIPTION_EN)).replace("<br/>", "\n"));

			document.value.setValue(cursor.getString(cursor.getColumnIndexOrThrow(Document.PROPERTY_NAME_VALUE)).replace("<br/>", "\n"));

			document.state.setValue(cursor.getInt(cursor.getColumnIndexOrThrow(Document.PROPERTY_NAME_STATE)));
			// Parsed after the columns, so properties found in content land in Element's map,
			// which getProperty reads, not in the column fields.
			document.setContent(cursor.getString(cursor.getColumnIndexOrThrow(Document.PROPERTY_NAME_CONTENT)));

			// A title_en in content overrides the column value and is removed from the map, so the
			// next save writes it only to its column.
			if(document.getProperty(Document.PROPERTY_NAME_TITLE_EN) != null) {
				document.titleEn.setValue(document.getProperty(Document.PROPERTY_NAME_TITLE_EN).getValueAsText());
				document.getProperties().remove(Document.PROPERTY_NAME_TITLE_EN);
			}

			if(document.getProperty(Document.PROPERTY_NAME_DESCRIPTION_EN) != null) {
				document.descriptionEn.setValue(document.getProperty(Document.PROPERTY_NAME_DESCRIPTION_EN).getValueAsText());
				document.getProperties().remove(Document.PROPERTY_NAME_DESCRIPTION_EN);
			}


			// Null people columns become empty strings so later getValue() callers get text.
			if(document.author.getValue() == null) {
				document.author.setValue("");
			}
			if(document.editors.getValue() == null) {
				document.editors.setValue("");
			}
			if(document.readers.getValue() == null) {
				document.readers.setValue("");
			}

		}  catch(Exception e) {
			e.printStackTrace();
			return null;
		}

		return document;
	}

	/*
	** loads single document from database
	**
	*/
	public static Document load(String id, Class<?> documentClass, boolean afterLoad) {
		// Only the first matching row is used. Returns null when no row matches or its document
		// cannot be built.
		Document document = null;
		// A null id becomes the text null inside the quotes, giving "id = 'null'".
		String where = Document.PROPERTY_NAME_ID + " = '" + (id == null ? null : id.replace("'", "''")) + "'";
		Cursor c = ApplicationFramework.getStorager().query(Document.COLUMNS, where, null, null, null);

		try {
			// Only the first row is built; the finally block closes the cursor even if afterLoad
			// throws.
			if(c.moveToFirst()) {
				document = getDocumentFromCursor(c);
				if(afterLoad && document != null) {
					document.afterLoad();
				}
			}
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return document;
	}


	/**
	 * Soft delete: the row stays with state -1 and, through save(true), is flagged for replication
	 * with a new modified time. Exceptions are printed and swallowed.
	 */
	public void delete(boolean doAfterDeleteProcedures) {
		try {
			this.state.setValue(DOCUMENT_STATE_DELETED);
			this.save(true);
			if(doAfterDeleteProcedures) {
				this.afterDelete();
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the row directly, with no hooks and no replication flag, so the removal is not
	 * pushed anywhere.
	 */
	public void deleteFromDatabase() {
		String where = Document.PROPERTY_NAME_ID + " = '" + (this.id.getValue() == null ? null : this.id.getValue().replace("'", "''")) + "'";

		Logger.log("Deleting document from database > " + where);
		ApplicationFramework.getStorager().delete(where, null);
	}

	/**
	 * Orders by title alone using case-sensitive String.compareTo; equal titles compare as 0.
	 */
	public int compareTo(Document document) {
		return this.title.getValue().compareTo(document.title.getValue());
	}

	/**
	 * The Slovak text is always title. The English text is titleEn only when the app language is
	 * LANGUAGE_EN and titleEn is neither "" nor "<null>"; otherwise it falls back to title.
	 */
	public Expression getMultiLanguageTitle() {
		Expression result = new Expression();
		result.setSlovak(this.title.getValue());
		if(ApplicationFramework.LANGUAGE.equals(ApplicationFramework.LANGUAGE_EN) && this.titleEn != null && !this.titleEn.getValueAsText().equals("") && !this.titleEn.getValueAsText().equals("<null>")) {
			result.setEnglish(this.titleEn.getValue());
		} else {
			result.setEnglish(this.title.getValue());
		}
		return result;
	}

	/**
	 * Same fallback rule as getMultiLanguageTitle, applied to description and descriptionEn.
	 */
	public Expression getMultiLanguageDescription() {
		Expression result = new Expression();
		result.setSlovak(this.description.getValue());
		if(ApplicationFramework.LANGUAGE.equals(ApplicationFramework.LANGUAGE_EN) && this.descriptionEn != null && !this.descriptionEn.getValueAsText().equals("") && !this.descriptionEn.getValueAsText().equals("<null>")) {
			result.setEnglish(this.descriptionEn.getValue());
		} else {
			result.setEnglish(this.description.getValue());
		}
		return result;
	}	

	/**
	 * The four hooks do nothing here; subclasses override them.
	 */
	public void beforeSave() {

	}

	public void afterSave() {

	}

	public void afterLoad() {

	}

	public void afterDelete() {

	}
}
