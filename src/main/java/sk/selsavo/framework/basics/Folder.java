/*
 * Folder keeps a static name-to-folder registry, which Document.getDocumentFromCursor uses to
 * choose the document class for each row. loadDocuments runs the folder's FolderQuery against
 * storage, rebuilds the document list and id map, and sends handler messages as documents arrive
 * and when loading ends. pushDocuments sends rows still flagged for replication through a
 * ReplicatorNew and clears their flag on success. getFolder makes an unregistered copy that has no
 * documents.
 */
package sk.selsavo.framework.basics;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.helpers.Logger;
import sk.selsavo.framework.requester.ReplicatorNew;
import sk.selsavo.framework.requester.Requester;
import sk.selsavo.framework_sde.helpers.Expression;

public class Folder {

	/**
	 * Null until the first named Folder is constructed. A later folder with the same name replaces
	 * the earlier entry.
	 */
	private static LinkedHashMap<String, Folder> folders;
	private String name;

	private Class<?> documentClass;

	private ArrayList<Document> documents;
	private LinkedHashMap<String, Document> documentsById;

	private FolderQuery folderQuery = null;

	private Expression description;

	/**
	 * When true, each loaded-document message is followed by a 15 ms sleep.
	 */
	public boolean waiting = true;

	/**
	 * Does not register the folder and leaves the name null, so its query matches "folder =
	 * 'null'".
	 */
	public Folder() {
		this.folderQuery = new FolderQuery(this);
	}

	public Folder(String name, Class<?> documentClass) {
		this.name = name;
		this.documentClass = documentClass;
		if(folders == null) {
			folders = new LinkedHashMap<String, Folder>();
		}
		folders.put(name, this);
		this.folderQuery = new FolderQuery(this);
	}

	public Class<?> getDocumentClass() {
		return this.documentClass;
	}

	/**
	 * The map is keyed by id, so a duplicate id replaces the map entry while the list keeps both
	 * documents.
	 */
	public void addDocument(Document document) {
		if(this.documents == null) {
			this.documents = new ArrayList<Document>();
		}
		if(this.documentsById == null) {
			this.documentsById = new LinkedHashMap<String, Document>();
		}
		try {
			this.documents.add(document);
			this.documentsById.put(document.id.getValue(), document);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public String getName() {
		return this.name;
	}

	public Expression getDescription() {
		return this.description;
	}

	public void initialise() {
		if(this.documents == null) {
			this.documents = new ArrayList<Document>();
		}
		if(this.documentsById == null) {
			this.documentsById = new LinkedHashMap<String, Document>();
		}
		this.documents.clear();
		this.documentsById.clear();
	}

	public static LinkedHashMap<String, Folder> getFolders() {
		return folders;
	}


	/*
	 ** loads all document from database which match with document folderQuery
	 **
	 */
	public void loadDocuments(int handlerId) {
		// handlerId -1 sends no per-document ACTION_DOCUMENT_LOADED_TO_FOLDER. Loading stops
		// silently when finished is set, and it ends with ACTION_DOCUMENT_LOADING_FINISHED once max
		// is reached. Max 0 means no limit.

		// Compared by reference: any setTitleLike call with a different String object, even equal
		// text, stops the loop and suppresses the final ACTION_DOCUMENT_LOADING_FINISHED.
		String previousQuery = this.folderQuery.getTitleLike();
		// New collections replace the old ones, so a list obtained earlier from getDocuments keeps
		// its old contents.
		this.documents = new ArrayList<Document>();
		this.documentsById = new LinkedHashMap<String, Document>();
		Logger.log(this.folderQuery.getQuery());

		Cursor c = ApplicationFramework.getStorager().query(Document.COLUMNS, this.folderQuery.getQuery(), null, this.folderQuery.getSorting(), null);
		if(c.moveToFirst()) {
			Document document = Document.getDocumentFromCursor(c);
			// The stop flag is checked after a row is built but before it is added. The flag is
			// never reset here, so later loads also stop until setFinished(false) is called.
			if(this.getFolderQuery().isFinished()) {
				if(c != null) {
					c.close();
				}
				return;
			}
			document.afterLoad();
			this.addDocument(document);
			// Every document is added; processDocument only decides whether a message is sent.
			if(handlerId != -1) {
				if(this.processDocument(document)) {
					ActivityFramework.sendHandlerMessage(ActivityFramework.ACTION_DOCUMENT_LOADED_TO_FOLDER, handlerId, document.id.getValue());
					if(waiting) {
						try {
							// Spaces the messages 15 ms apart while waiting is true.
							Thread.sleep(15);
						} catch(Exception e) {}
					}
				}
			}
			// Counts documents added so far. With max 3, the third row makes ix 3, which breaks
			// the loop and sends the finished message.
			int ix = 1;

			if(this.getFolderQuery().getMax() != 0 && ix >= this.getFolderQuery().getMax()) {
				ActivityFramework.sendHandlerMessage(ActivityFramework.ACTION_DOCUMENT_LOADING_FINISHED, handlerId, "");
				if(c != null) {
					c.close();
				}
				return;
			}

			boolean maxReached = false;
			while (c.moveToNext() && previousQuery == this.folderQuery.getTitleLike() ) {
				document = Document.getDocumentFromCursor(c);
				if(this.getFolderQuery().isFinished()) {
					if(c != null) {
						c.close();
					}
					return;
				}
				document.afterLoad();
				this.addDocument(document);
				ix++;
				if(handlerId != -1) {
					if(this.processDocument(document)) {
						ActivityFramework.sendHandlerMessage(ActivityFramework.ACTION_DOCUMENT_LOADED_TO_FOLDER, handlerId, document.id.getValue());
						if(waiting) {
							try {
								Thread.sleep(15);
							} catch(Exception e) {}
						}
					}
				}
				if(this.getFolderQuery().getMax() != 0 && ix >= this.getFolderQuery().getMax()) {
					maxReached = true;
					break;
				}
			}
			if(maxReached) {
				ActivityFramework.sendHandlerMessage(ActivityFramework.ACTION_DOCUMENT_LOADING_FINISHED, handlerId, "");
			} else if(handlerId != 0 && previousQuery == this.folderQuery.getTitleLike()) {
				ActivityFramework.sendHandlerMessage(ActivityFramework.ACTION_DOCUMENT_LOADING_FINISHED, handlerId, "");
			}
		} else {
			// Empty result: the finished message is still sent unless handlerId is 0 or titleLike
			// has changed.
			if(handlerId != 0) {
				if(previousQuery == this.folderQuery.getTitleLike()) {
					ActivityFramework.sendHandlerMessage(ActivityFramework.ACTION_DOCUMENT_LOADING_FINISHED, handlerId, "");
				}
			}
		}
		if(c != null) {
			c.close();
		}
	}

	public void pushDocuments(ReplicatorNew replicator) {
		// Overwrites any customQuery, and it stays set for later loads. Because the other filters
		// still apply, deleted rows are pushed only when allStates is set.
		this.getFolderQuery().setCustomQuery("replicate = 1" );
		Cursor c = ApplicationFramework.getStorager().query(Document.COLUMNS, this.folderQuery.getQuery(), null, this.folderQuery.getSorting(), null);
		if(c.moveToFirst()) {


			Document document = Document.getDocumentFromCursor(c);
			document.afterLoad();

			// The request path depends on the framework version. A failed push keeps the flag, so
			// that document is retried on the next call.
			if(replicator.pushDocument(ApplicationFramework.FRAMEWORK_VERSION == ApplicationFramework.FRAMEWORK_VERSION_V2?Requester.REQUEST_PATH_UNIVEROZUM:Requester.REQUEST_PATH, document)) {
				document.replicate.setValue(Document.DO_NOT_REPLICATE);
				document.save(false);
			}

			while (c.moveToNext()) {
				document = Document.getDocumentFromCursor(c);
				document.afterLoad();

				if(replicator.pushDocument(ApplicationFramework.FRAMEWORK_VERSION == ApplicationFramework.FRAMEWORK_VERSION_V2?Requester.REQUEST_PATH_UNIVEROZUM:Requester.REQUEST_PATH, document)) {
					document.replicate.setValue(Document.DO_NOT_REPLICATE);
					document.save(false);
				}
			}
		}
		if(c != null) {
			c.close();
		}
	}

	public ArrayList<Document> getDocuments() {
		return this.documents;
	}

	public void setDocuments(ArrayList<Document> documents) {
		this.documents = documents;
	}

	/*
	 ** sets folder name
	 **
	 */
	public void setName(String name) {
		this.name = name;
	}

	/*
	 ** sets folder description
	 **
	 */
	public void setDescription(Expression description) {
		this.description = description;
	}

	/*
	 ** returns basic folder object with the same name and document class (no documents loaded)
	 **
	 */
	public Folder getFolder() {
		// The copy is not added to the registry and gets its own fresh FolderQuery.
		Folder folder = new Folder();
		folder.name = this.name;
		folder.documentClass = this.documentClass;
		return folder;
	}

	/*
	 ** gets document by document id from LinkedHashMap for faster access than iteration throw whole documents list
	 **
	 */
	public Document getDocumentById(String id) {
		// Null until documents are added or loaded.
		if(this.documentsById != null) {
			return this.documentsById.get(id);
		}
		return null;
	}

	/*
	 ** allow each document to be preprocessed before its appearing in adapter
	 **
	 */
	public boolean processDocument(Document document) {
		// Subclasses override this to suppress the loaded message for chosen documents.
		return true;
	}

	public FolderQuery getFolderQuery() {
		return this.folderQuery;
	}
}
