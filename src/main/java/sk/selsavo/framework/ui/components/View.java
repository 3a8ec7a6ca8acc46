/*
 * Lists the documents of a folder as rows and reloads them when a search starts. getView builds
 * the container, calls loadingStarted and starts a FolderReader that receives this view's id. Rows
 * are added one by one through addDocumentToContent, and loadingFinished appends the empty-list
 * message when no row was shown. Each instance is stored in a static map under an increasing id,
 * found through getViewById, and stays there until destroy removes it.
 */
package sk.selsavo.framework.ui.components;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.LinkedHashMap;

import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.basics.Document;
import sk.selsavo.framework.basics.Folder;
import sk.selsavo.framework.basics.FolderReader;
import sk.selsavo.framework.basics.documents.Instance;
import sk.selsavo.framework.basics.properties.PropertyText;
import sk.selsavo.framework.helpers.settings.SettingApplication;
import sk.selsavo.framework.ui.Component;
import sk.selsavo.framework.ui.Screen;
import sk.selsavo.framework.ui.ScreenView;
import sk.selsavo.framework_sde.helpers.Expression;

public class View extends HasChildren {

	/**
	 * Shared by all instances and emptied only entry by entry through destroy, so a View that is
	 * never destroyed stays reachable from here.
	 */
	public static LinkedHashMap<Integer,View> viewsById = new LinkedHashMap<Integer, View>();
	private static int currentId = 0;

	private int id;

	protected Folder folder;
	private Class<?> formClass;
	public PropertyText searchValue;
	public ScreenView screenView;
	protected int pictureId = -1;

	/**
	 * Counts the rows that passed onRowDisplay since newSearch last reset it, and decides whether
	 * the no-documents message is shown.
	 */
	protected int visibleCounter;

	public View()
	{
		currentId++;

		this.id = currentId;

		viewsById.put(currentId, this);
	}

	@Override
	public android.view.View getView(ViewGroup parent)
	{
		super.getView(parent);

		loadingStarted();

		loadDocuments();

		return view;
	}

	/**
	 * Chooses the instance id for the query. Instance folders load with none. A folder whose query
	 * already names an instance is switched to the instance selected in the application settings,
	 * unless it is a calendar folder. Any other folder uses the current instance. For example,
	 * under framework version V1 a folder named holidays keeps its own id, while other versions
	 * check the singular name holiday.
	 */
	private void loadDocuments()
	{
		if(getFolder().getName().equals("instances") || getFolder().getName().equals("instance"))
		{
			loadDocuments(null);
		}
		else if(getFolder().getFolderQuery().getInstanceId()!=null)
		{
			SettingApplication settingApplication = ApplicationFramework.getSettingApplication();

			if(ApplicationFramework.FRAMEWORK_VERSION == ApplicationFramework.FRAMEWORK_VERSION_V1)
			{
				// calendar folders keep their own instance id
				if(!getFolder().getName().equals("holidays") && !getFolder().getName().equals("namesdays") && !getFolder().getName().equals("redletterdays"))
				{
					getFolder().getFolderQuery().setInstanceId(settingApplication.selectedInstanceId.getValue());
				}
			}
			else
			{
				if(!getFolder().getName().equals("holiday") && !getFolder().getName().equals("namesday") && !getFolder().getName().equals("redletterday"))
				{
					getFolder().getFolderQuery().setInstanceId(settingApplication.selectedInstanceId.getValue());
				}
			}

			loadDocuments(getFolder().getFolderQuery().getInstanceId());
		}
		else if(getFolder().getName().equals("instances") || getFolder().getName().equals("instance"))
		{
			loadDocuments(null);
		}
		else
		{
			loadDocuments(Instance.getCurrentInstanceId());
		}
	}

	/**
	 * The instance id is always overwritten, even with null, and the title filter is set only when
	 * a search property is attached.
	 */
	private void loadDocuments(String instanceId)
	{
		getFolder().getFolderQuery().setInstanceId(instanceId);

		if(searchValue != null)
		{
			getFolder().getFolderQuery().setTitleLike(searchValue.getValue());
		}

		new FolderReader(getFolder(), getId()).start();
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public static View getViewById(int viewId)
	{
		return viewsById.get(viewId);
	}

	public void destroy()
	{
		viewsById.remove(id);
	}

	public int getPictureId()
	{
		return pictureId;
	}

	public void setPictureId(int pictureId)
	{
		this.pictureId = pictureId;
	}

	public Folder getFolder()
	{
		return folder;
	}

	public void setFolder(Folder folder)
	{
		this.folder = folder;
	}

	public Class<?> getFormClass()
	{
		return formClass;
	}

	public void setFormClass(Class<?> formClass)
	{
		this.formClass = formClass;
	}

	/**
	 * An id with no matching document in the folder is skipped without adding a row.
	 */
	public void addDocumentToContent(String documentId)
	{
		Document document = folder.getDocumentById(documentId);

		if(document!=null)
		{
			final LinkDocument link = new LinkDocument();
			link.setImageId(getPictureId());
			link.setDocument(document);
			link.setFormClass(screenView, formClass);

			if(onRowDisplay(link, document))
			{
				addChildrenAndView(link);

				if(screenView!=null && document.id.getValue().equals(screenView.lastDocumentId))
				{
					// Scrolls the content so that the row of the document last opened from this
					// screen reaches the top, after a 200 ms delay. Any exception, for example
					// when the content is not a ScrollView, is only printed.
					screenView.content.getView().postDelayed(new Runnable(){

						public void run() {
							try
							{
								ScrollView v = ((ScrollView)screenView.content.getView());
								v.smoothScrollTo(0, link.getView().getTop());
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					}, 200);
				}

				visibleCounter++;
			}
		}
	}

	public void loadingFinished(boolean showNoDocumentsMessage)
	{
		if(visibleCounter==0 && showNoDocumentsMessage==true)
		{
			appendNoDocumentsMessage();
		}

		appendNewDocumentMessage();
	}

	/**
	 * Requires the current screen to be a ScreenView and this view's Android view to be a
	 * LinearLayout. It clears the remembered document so no row is scrolled to, removes all rows,
	 * then reloads using the current search value.
	 */
	public void newSearch()
	{
		visibleCounter = 0;

		ScreenView screenView = (ScreenView)Screen.getCurrentScreen();
		screenView.lastDocumentId = null;

		getChildren().clear();
		((LinearLayout)getView()).removeAllViews();

		loadDocuments();
	}

	public boolean appendNoDocumentsMessage()
	{
		final Expression expression = new Expression();
		expression.setEnglish("For current selection there are no documents...");
		expression.setSlovak("Pre daný výber neexistujú žiadne dokumenty...");

		Text text = new Text();
		text.setText(expression.getValue());

		addChildrenAndView(text);

		return true;
	}

	/**
	 * Returns true only when a current instance exists and the current user is neither a reader of
	 * it nor without access; it adds nothing to the list itself.
	 */
	protected boolean appendNewDocumentMessage()
	{
		Instance instance = Instance.getCurrentInstance();

		if(instance==null)
		{
			return false;
		}
		else if(instance.isReader(ApplicationFramework.getCurrentUserName()))
		{
			return false;
		}
		else if(instance.hasNoAccess(ApplicationFramework.getCurrentUserName()))
		{
			return false;
		}
		else return true;
	}


	protected int getLayoutId() {
		return R.layout.component_view;
	}

	/**
	 * The child's view is built into this container only when the container already exists;
	 * otherwise the child is only recorded.
	 */
	public void addChildrenAndView(Component child)
	{
		addChildren(child);

		if(getView()!=null && child!=null)
		{
			child.getView((LinearLayout)getView());
		}
	}

	protected boolean onRowDisplay(Link link, Document document)
	{
		return true;
	}
	public void loadingStarted(){}
}
