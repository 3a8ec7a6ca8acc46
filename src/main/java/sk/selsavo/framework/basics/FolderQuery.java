package sk.selsavo.framework.basics;

import java.util.ArrayList;
import java.util.Locale;

import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.helpers.Logger;

/**
 * Builds the WHERE and ORDER BY strings passed to Storager.query for one folder.
 */
public class FolderQuery {

	private Folder folder;
	private ArrayList<String> otherFolders = new ArrayList<String>();
	private boolean allStates = false;
	private int sortingType = SORTING_TYPE_SORT_AND_TITLE;
	public static final int SORTING_TYPE_SORT_AND_TITLE = 0;
	public static final int SORTING_TYPE_MODIFIED = 1;
	public static final int SORTING_TYPE_PARENT_AND_TITLE = 2;
	public static final int SORTING_TYPE_SORT_AND_TITLE_EN = 3;
	private int sortingDirection = SORTING_DIRECTION_ASC;
	public static final int SORTING_DIRECTION_ASC = 0;
	public static final int SORTING_DIRECTION_DESC = 1;
	private String titleLike;
	private String parentId;
	private String instanceId;
	/**
	 * 0 means no limit.
	 */
	private int max = 0;
	/**
	 * -9999 means no state filter.
	 */
	private int state = -9999;
	/**
	 * Only setFinished changes this. loadDocuments checks it before each document.
	 */
	private boolean finished = false;
	private String customQuery;


	private ArrayList<Property> propertiesFilter;

	public FolderQuery(Folder folder) {
		this.setFolder(folder);		
	}

	/*
	 ** returns whole query for searching in current folder
	 **
	 */
	public String getQuery() {

		// E.g. folder "notes" plus other folder "tasks" gives "(folder = 'notes' OR folder =
		// 'tasks') AND state <> -1".
		String result = "folder = '" + escape(this.folder.getName()) + "'";

		if(this.otherFolders.size() > 0) {
			for(String folderName: this.otherFolders) {
				result += " OR folder = '" + escape(folderName) + "'";
			}
		}

		// The parentheses keep the ORs from binding with the ANDs added below.
		result = "(" + result + ")";

		// Both conditions can apply, so state -1 without allStates matches no rows.
		if(!this.allStates) {
			result += " AND state <> -1";
		}
		if(this.state !=  -9999) {
			result += " AND state = " + this.state;
		}

		if(this.parentId != null) {
			result += " AND parent = '" + escape(this.parentId) + "'";
		}

		if(this.instanceId != null) {
			result += " AND instance = '" + escape(this.instanceId) + "'";
		}


		if(this.titleLike != null) {
			// Upper-cased with the default locale and matched anywhere in the title. A % or _ in
			// the text acts as a wildcard.
			result += " AND UPPER(title) LIKE '%" + this.titleLike.toUpperCase(Locale.getDefault()).replace("'", "''") + "%'";
		}

		// Appended as raw SQL without parentheses, so an expression containing OR needs its own.
		if(this.customQuery != null) {
			result += " AND " + this.customQuery;
		}

		if(this.propertiesFilter != null) {
			for(Property property: this.propertiesFilter) {
				// Matches the property's storable line as a substring of content, so it must
				// serialise exactly as stored. Properties whose text value is null are skipped.
				if(property.getValueAsText() != null) {
					result += " AND content LIKE '%" + escape(property.getStorableText()) + "%'";
				}
			}
		}

		if(ApplicationFramework.LOG_LOADING_DOCUMENTS) {
			Logger.log("Loading documents with query : " + result);
		}
		return result;
	}

	/*
	 ** doubles single quotes so the value can be used inside an SQL string literal
	 **
	 */
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public String getCustomQuery() {
		return this.customQuery;
	}

	public void setCustomQuery(String customQuery) {
		this.customQuery = customQuery;
	}

	/*
	 ** returns sort order for folder documents
	 **
	 */
	public String getSorting() {
		// E.g. type 0 ASC gives "sort ASC, title COLLATE LOCALIZED ASC", and type 1 DESC gives
		// "modified DESC".
		String result = "";

		if(this.sortingType == FolderQuery.SORTING_TYPE_SORT_AND_TITLE
				|| this.sortingType == FolderQuery.SORTING_TYPE_SORT_AND_TITLE_EN) {
			result += (this.sortingDirection == FolderQuery.SORTING_DIRECTION_ASC? "sort ASC":"sort DESC") + ", ";
			result += (this.sortingType == FolderQuery.SORTING_TYPE_SORT_AND_TITLE)? "title":"title_en";
			result += " COLLATE LOCALIZED"; // locale-aware collation
		}

		// Parent is always ascending. The direction appended below applies to title only.
		if(this.sortingType == FolderQuery.SORTING_TYPE_PARENT_AND_TITLE) {
			result = result + "parent ASC, title COLLATE LOCALIZED";
		} else if(this.sortingType == FolderQuery.SORTING_TYPE_MODIFIED) {
			result = result + "modified";
		}

		if(this.sortingDirection == FolderQuery.SORTING_DIRECTION_ASC) {
			result = result + " ASC";
		} else {
			result = result + " DESC";
		}

		return result;
	}

	/*
	 ** returns whether documents with state = -1 are included in search
	 **
	 */
	public boolean isAllStates() {
		return this.allStates;
	}

	/*
	 ** sets whether documents with state = -1 are included in search
	 **
	 */
	public void setAllStates(boolean allStates) {
		this.allStates = allStates;
	}

	/*
	 ** returns current folder object
	 **
	 */
	public Folder getFolder() {
		return this.folder;
	}

	/*
	 ** sets current folder object
	 **
	 */
	public void setFolder(Folder folder) {
		this.folder = folder;
	}

	/*
	 ** adds to search query other folder so it could be searched in multiple folders at once
	 **
	 */
	public void addOtherFolder(String folderName) {
		this.otherFolders.add(folderName);
	}

	/*
	 ** returns sort type (sort and title for main folder type elements, modified for time sorting)
	 **
	 */
	public int getSortingType() {
		return this.sortingType;
	}

	/*
	 ** set sort type (sort and title for main folder type elements, modified for time sorting)
	 **
	 */
	public void setSortingType(int sortingType) {
		this.sortingType = sortingType;
	}

	/*
	 ** returns sort direction (ASC or DESC)
	 **
	 */
	public int getSortingDirection() {
		return this.sortingDirection;
	}

	/*
	 ** sets sort direction (ASC or DESC)
	 **
	 */
	public void setSortingDirection(int sortingDirection) {
		this.sortingDirection = sortingDirection;
	}

	/*
	 ** returns search string used in like part of SQL query for searching in folder
	 **
	 */
	public String getTitleLike() {
		return this.titleLike;
	}

	/*
	 ** set search string used in like part of SQL query for searching in folder
	 **
	 */
	public void setTitleLike(String titleLike) {
		this.titleLike = titleLike;
	}

	/*
	 ** returns parent id of document to select only children of given node
	 **
	 */
	public String getParentId() {
		return parentId;
	}

	/*
	 ** set parent id of document to select only children of given node
	 **
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/*
	 ** returns id of instance to find only document from this server instance
	 **
	 */
	public String getInstanceId() {
		return instanceId;
	}

	/*
	 ** set instance id of document to search only documents from this server instance
	 **
	 */
	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	/*
	 ** set max documents to be loaded
	 **
	 */
	public void setMax(int max) {
		this.max = max;
	}

	/*
	 ** returns max documents to be loaded
	 **
	 */
	public int getMax() {
		return this.max;
	}

	/*
	 ** sets required document state (-9999 means any state)
	 **
	 */
	public void setState(int state) {
		this.state = state;
	}

	/*
	 ** returns required document state (-9999 means any state)
	 **
	 */
	public int getState() {
		return this.state;
	}

	/*
	 ** sets whether loading of documents should stop
	 **
	 */
	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	/*
	 ** returns whether loading of documents should stop
	 **
	 */
	public boolean isFinished() {
		return this.finished;
	}

	public void clearPropertiesFilter() {
		this.propertiesFilter = null;
	}

	public void addPropertyFilter(Property property) {
		if(this.propertiesFilter == null) {
			this.propertiesFilter = new ArrayList<Property>();
		}
		this.propertiesFilter.add(property);
	}
}
