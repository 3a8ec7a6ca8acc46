/*
 * Runs Folder.loadDocuments for one view id on a thread of its own. The folder and the id are
 * fixed when it is constructed, so each load needs a new instance to be started.
 */
package sk.selsavo.framework.basics;

/**
 * Loads a folder's documents off the main thread; each document is announced to the view by id.
 */
public class FolderReader extends Thread {

	private Folder folder;
	private int viewId;

	public FolderReader(Folder folder, int viewId) {
		this.folder = folder;
		this.viewId = viewId;
	}

	@Override
	public void run() {
		folder.loadDocuments(viewId);
	}
}
