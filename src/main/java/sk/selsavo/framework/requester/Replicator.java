/*
 * Synchronises the local document store with a remote sync service through JSON requests, on its
 * own thread. run() reads the stored credentials and then works in one of two modes: it replicates
 * one chosen folder, or it does a full pass. A full pass first reconciles the instance documents
 * and their shares, and only then every other folder of each instance shared with the user.
 * Reconciliation compares modified timestamps, and the newer or only copy wins: pushDocument sends
 * a local copy, and pullDocument rebuilds a Document from the server reply for saving. A static
 * running flag, shared by all replicators, is set for the whole of run() and cleared on every
 * exit, when a finished message is also posted.
 */
package sk.selsavo.framework.requester;

import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.basics.Document;
import sk.selsavo.framework.basics.Folder;
import sk.selsavo.framework.basics.documents.Instance;
import sk.selsavo.framework.helpers.Logger;
import sk.selsavo.framework.helpers.settings.SettingApplication;
import sk.selsavo.framework.helpers.settings.SettingReplication;
import sk.selsavo.framework.helpers.settings.SettingReplicationGlobal;
import sk.selsavo.framework_sde.helpers.Expression;

/**
 * processFolder is protected and called virtually from run, processInstances and processFolders.
 * When a subclass overrides it, that version handles every folder, the per-instance shares folder
 * included.
 */
abstract class Replicator extends Thread
{
    /**
     * Chooses the endpoint: exactly "univerozum" selects the univerozum path and any other value
     * the univerozumold path. It is also sent as the dbName parameter of every request.
     */
    protected String dbName = "univerozum";
    /**
     * userName and password are filled from SettingApplication at the start of run. Before that
     * they are null, which Request sends as the <null> marker.
     */
    protected String userName;
    protected String password;

    /**
     * Static and volatile, so every replicator and every other thread read the same class-wide
     * flag and not a per-instance copy.
     */
    protected static volatile boolean running;

    /**
     * When set, run replicates only this folder for the current instance; when null, run does a
     * full pass.
     */
    public Folder folderForReplication;

    public Replicator()
    {

    }

    public Replicator(Folder folderForReplication)
    {
        this.folderForReplication = folderForReplication;
    }

    public void setFolderForReplication(Folder folderForReplication)
    {
        this.folderForReplication = folderForReplication;
    }

    /**
     * Both exits clear running and call removeNotification: the early return for a null user name
     * and the normal end. An empty user name replicates nothing but still reaches the normal end.
     */
    public void run()
    {
        Replicator.setRunning(true);

        SettingApplication settingApplication = ApplicationFramework.getSettingApplication();

        userName = settingApplication.userName.getValue();
        password = settingApplication.password.getValue();

        if (ApplicationFramework.LOG_REPLICATOR) { Logger.log("Replicating user : " + userName); }

        Folder folder = ApplicationFramework.FOLDER_INSTANCES.getFolder();
        // All states are enabled, so instance documents in every state are loaded.
        folder.getFolderQuery().setAllStates(true);
        folder.loadDocuments(-1);

        if (userName == null)
        {
            Replicator.setRunning(false);

            removeNotification();
            return;
        }

        if (!userName.equals(""))
        {
            String url;

            if (folderForReplication != null)
            {
                if (ApplicationFramework.LOG_REPLICATOR) { Logger.log("Replicating one folder"); }

                // Instances and shares are reconciled only by processInstances during a full pass.
                // For these three folders, a single-folder request replicates nothing and goes
                // straight to the finish.
                if (!folderForReplication.getName().equals(ApplicationFramework.FOLDER_INSTANCES.getName())
                        && !folderForReplication.getName().equals(ApplicationFramework.FOLDER_SHARES.getName())
                        && !folderForReplication.getName().equals(ApplicationFramework.FOLDER_USERS.getName()))
                {
                    if (dbName.equals("univerozum"))
                        url = "https://sync.example/univerozum/";
                    else
                        url = "https://sync.example/univerozumold/";

                    // Single-folder mode synchronises only the current instance.
                    processFolder(url, Instance.getCurrentInstanceId(), folderForReplication.getFolder());
                }
            }
            else
            {
                if (dbName.equals("univerozum"))
                    url = "https://sync.example/univerozum/";
                else
                    url = "https://sync.example/univerozumold/";

                // Folders are processed only when the instances step returns true. A bad login or
                // an incomplete server list skips all folder replication.
                if (processInstances(url))
                {
                    if (ApplicationFramework.LOG_REPLICATOR) { Logger.log("Replicating all folders"); }

                    if (dbName.equals("univerozum"))
                        processFolders("https://sync.example/univerozum/");
                    else
                        processFolders("https://sync.example/univerozumold/");
                }
            }
        }

        if (ApplicationFramework.LOG_REPLICATOR) { Logger.log("Replicator finished..."); }

        Replicator.setRunning(false);

        removeNotification();
    }

    public static boolean isRunning()
    {
        return Replicator.running;
    }

    public static void setRunning(boolean isRunning)
    {
        Replicator.running = isRunning;
    }

    private void setNotification(String text)
    {

    }

    /**
     * Runs on every exit of run: it posts ACTION_REPLICATOR_FINISHED to the activity handler and
     * cancels the notification with id 1.
     */
    private void removeNotification()
    {
        ActivityFramework.sendHandlerMessage(ActivityFramework.ACTION_REPLICATOR_FINISHED, -1, null);

        NotificationManager notificationManager = (NotificationManager) ApplicationFramework.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }

    /**
     * Unlike processFolder, this method pulls each listed instance in full before comparing.
     * remoteDocuments therefore holds whole documents, and a timestamp check needs no second
     * request. It returns false on a bad login (error code 6) or when the server list could not be
     * read in full. Otherwise it reconciles shares for every instance and returns true.
     */
    protected boolean processInstances(String url)
    {
        Expression expression = new Expression();
        expression.setEnglish("Replicating data... Instances");
        expression.setSlovak("Replikujem d\u00e1ta... In\u0161tancie");

        setNotification(expression.getValue());

        HashMap<String, Document> localDocuments = new HashMap<>();
        HashMap<String, Document> remoteDocuments = new HashMap<>();

        Folder folder = ApplicationFramework.FOLDER_INSTANCES.getFolder();
        folder.getFolderQuery().setAllStates(true);
        folder.loadDocuments(-1);

        // Keyed by id, so a later document with the same id replaces an earlier one.
        for (Document document : folder.getDocuments())
            localDocuments.put(document.id.getValue(), document);

        Requester requester = new Requester();
        Request request = new Request();
        request.addParameter("dbName", getDbName());
        request.addParameter("userName", userName);
        request.addParameter("password", password);

        JSONObject response = requester.request(url, "getInstances.php", request, 0, false, Requester.DEFAULT_CONTENT);
        boolean listed = false;

        if (response != null)
        {
            if (response.has("return"))
            {
                try
                {
                    String returns = response.getString("return");

                    if (returns.equals("ok"))
                    {
                        JSONArray documents = response.getJSONArray("documents");

                        for (int docCount = 0; docCount < documents.length(); docCount++)
                        {
                            JSONObject jsonDocument = documents.getJSONObject(docCount);

                            String id = jsonDocument.getString("id");

                            // A failed pull leaves this id out of remoteDocuments, which the
                            // completeness check below detects.
                            Document document = pullDocument(url, id);

                            if (document != null)
                                remoteDocuments.put(document.id.getValue(), document);
                        }
                        // Example: the server lists 3 instances but one pull returns null, so 2 !=
                        // 3 and listed stays false. Nothing is then pushed or saved.
                        listed = remoteDocuments.size() == documents.length();
                    }
                    else if (returns.equals("error"))
                        if (response.getInt("errorCode") == 6)
                        {
                            // Error code 6 is reported to the UI as a bad login, with the server's
                            // description, and replication stops. Other errors fall through with
                            // listed still false.
                            ActivityFramework.sendHandlerMessage(ActivityFramework.ACTION_BAD_LOGIN, -1, response.getString("description"));
                            return false;
                        }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            // without the whole server list, nothing can be told missing or older there
            if (!listed)
                return false;

            // push local changes
            for (Map.Entry<String, Document> entry : localDocuments.entrySet())
            {
                Document localDocument = entry.getValue();
                Document remoteDocument = remoteDocuments.get(localDocument.id.getValue());

                // Example: local modified 200 against remote 150 pushes; a missing remote pushes
                // too; equal timestamps do nothing.
                if (remoteDocument == null) // remote document doesn't exist
                    pushDocument(url, localDocument);
                else if (remoteDocument.modified.getValue() < localDocument.modified.getValue()) // local document is newer
                    pushDocument(url, localDocument);
            }

            // save remote changes
            for (Map.Entry<String, Document> entry : remoteDocuments.entrySet())
            {
                String id = entry.getKey();
                long remoteModified = entry.getValue().modified.getValue();

                Document localDocument = localDocuments.get(id);

                // Pulled copies are saved with save(false) and carry DO_NOT_REPLICATE from
                // pullDocument. Example: remote 250 over local 200 overwrites the local copy;
                // remote 150 does not.
                if (localDocument == null)
                    entry.getValue().save(false);
                else if (remoteModified > localDocument.modified.getValue())
                   entry.getValue().save(false);
            }
        }

        // Reloaded because the step above may have saved new instances, and those also need their
        // shares replicated.
        folder = ApplicationFramework.FOLDER_INSTANCES.getFolder();
        folder.getFolderQuery().setAllStates(true);
        folder.loadDocuments(-1);

        // The raw double cast assumes the instances folder holds only Instance objects; any other
        // element throws ClassCastException while iterating.
        for (Instance instance : (ArrayList<Instance>) (ArrayList) folder.getDocuments())
        {
            Folder sharesFolder = ApplicationFramework.FOLDER_SHARES.getFolder();

            // The shares folder is reconciled for this instance id through processFolder, and only
            // then is loadShares called on the instance.
            processFolder(url, instance.id.getValue(), sharesFolder);
            instance.loadShares();
        }

        // Sent only after the shares of every instance have been processed.
        ActivityFramework.sendHandlerMessage(ActivityFramework.ACTION_REPLICATING_INSTANCES_FINISHED, -1, null);

        return true;
    }

    /**
     * Replicates every described folder for each instance shared with the user. When the global
     * initialiseReplication flag is set, each instance's replication settings are initialised
     * first. The flag is cleared and saved only after all instances have been visited.
     */
    protected void processFolders(String url)
    {
        SettingReplicationGlobal settingReplicatorGlobal = new SettingReplicationGlobal();

        Folder folder = ApplicationFramework.FOLDER_INSTANCES.getFolder();
        folder.getFolderQuery().setAllStates(true);
        folder.loadDocuments(-1);

        for (Instance instance : (ArrayList<Instance>) (ArrayList) folder.getDocuments())
        {
            // Checked for every instance, so all of them are initialised in the same pass before
            // the flag is cleared below.
            if (settingReplicatorGlobal.initialiseReplication.getValue())
            {
                SettingReplication settingReplication = ApplicationFramework.getSettingReplicator(instance.id.getValue());
                settingReplication.initialiseReplication(instance.id.getValue());
            }

            // Instances not shared with this user name are skipped entirely, including their
            // initialisation above.
            if (instance.isSharedForUserName(userName))
            {
                for (Map.Entry<String, Folder> entry : Folder.getFolders().entrySet())
                {
                    Folder folderEntry = entry.getValue();

                    // Only folders with a description are replicated; the description also
                    // supplies the notification text.
                    if (folderEntry.getDescription() != null)
                    {
                        Expression expression = new Expression();
                        expression.setEnglish("Replicating data... ");
                        expression.setSlovak("Replikujem d\u00e1ta... ");

                        Logger.log(folderEntry.getName());

                        setNotification(expression.getValue() + folderEntry.getDescription().getValue());

                        // Instances and shares are skipped here because processInstances already
                        // handled them. The notification and log line for these three folders are
                        // still produced above.
                        if (folderEntry.getName().equals(ApplicationFramework.FOLDER_INSTANCES.getName())) continue;
                        if (folderEntry.getName().equals(ApplicationFramework.FOLDER_SHARES.getName())) continue;
                        if (folderEntry.getName().equals(ApplicationFramework.FOLDER_USERS.getName())) continue;

                        // A failed folder stops the remaining folders of this instance only; the
                        // outer loop still moves on to the next instance.
                        if (!processFolder(url, instance.id.getValue(), folderEntry.getFolder()))
                            break;
                    }
                }
            }
        }

        // Cleared after the loop, so a pass that ends early by exception leaves the flag set for
        // the next run.
        if (settingReplicatorGlobal.initialiseReplication.getValue())
        {
            settingReplicatorGlobal.initialiseReplication.setValue(false);
            settingReplicatorGlobal.save();
        }
    }

    /**
     * Reconciles one folder for one instance in two phases. The server returns only ids and
     * modified times; local documents are pushed where they are missing or older remotely, and
     * documents are pulled one by one where they are missing or older locally. It returns false,
     * before anything is pushed or pulled, on no response or on any reply that is not a fully
     * readable ok list.
     */
    protected boolean processFolder(String url, String instanceId, Folder folder)
    {
        // LinkedHashMap keeps documents in the order loadDocuments returned them, so pushes follow
        // the folder order.
        Map<String, Document> localDocuments = new LinkedHashMap<>();
        Map<String, Long> remoteModified = new LinkedHashMap<>();

        folder.getFolderQuery().setAllStates(true);
        // This narrows the folder's query in place to the given instance.
        folder.getFolderQuery().setInstanceId(instanceId);
        folder.loadDocuments(-1);

        for (Document document : folder.getDocuments())
            localDocuments.put(document.id.getValue(), document);

        Requester requester = new Requester();
        Request request = new Request();
        request.addParameter("dbName", getDbName());
        request.addParameter("instance", instanceId);
        request.addParameter("folder", folder.getName());
        request.addParameter("userName", userName);
        request.addParameter("password", password);

        JSONObject response = requester.request(url, "getDocuments.php", request, 0, false, Requester.DEFAULT_CONTENT);

        if (response == null) return false;

        boolean listed = false;

        if (response.has("return"))
        {
            try
            {
                String returns = response.getString("return");

                if (returns.equals("ok"))
                {
                    JSONArray documents = response.getJSONArray("documents");

                    for (int docCount = 0; docCount < documents.length(); docCount++)
                    {
                        JSONObject jsonDocument = documents.getJSONObject(docCount);

                        String id = jsonDocument.getString("id");
                        long modified = jsonDocument.getLong("modified");

                        remoteModified.put(id, modified);
                    }
                    // Set only after every entry has parsed. A JSONException part way through
                    // leaves it false, so a partial list never triggers pushes.
                    listed = true;
                }
            }
            catch (JSONException e) { e.printStackTrace(); }
        }

        if (!listed) return false;

        // push local changes
        for (Map.Entry<String, Document> entry : localDocuments.entrySet())
        {
            Document localDocument = entry.getValue();
            Long remoteModifiedTime = remoteModified.get(localDocument.id.getValue());

             // Example: local 300 with remote 250 pushes; an id absent from the server pushes; 300
             // against 300 does nothing.
             if (remoteModifiedTime == null) // remote document doesn't exist
                pushDocument(url, localDocument);
            else if (remoteModifiedTime < localDocument.modified.getValue()) // local document is newer
                pushDocument(url, localDocument);
        }

        // pull remote changes
        for (Map.Entry<String, Long> entry : remoteModified.entrySet())
        {
            String id = entry.getKey();
            long remoteModifiedTime = entry.getValue();

            Document localDocument = localDocuments.get(id);

            // Ids unknown locally are always pulled. A failed pull is skipped, and the method
            // still returns true.
            if (localDocument == null)
            {
                Document remoteDocument = pullDocument(url, id);
                if (remoteDocument != null) remoteDocument.save(false);
            }
            else if (remoteModifiedTime > localDocument.modified.getValue())
            {
                Document remoteDocument = pullDocument(url, id);
                if (remoteDocument != null) remoteDocument.save(false);
            }
        }

        return true;
    }

    /**
     * Sends every field of the document and its content to setDocument.php. Numbers are turned
     * into text by string concatenation, and each value passes through Request.safeText, so empty
     * fields travel as <null>. Returns true only when return is ok; no response, a missing return
     * key, any other value or a JSON error all give false.
     */
    public boolean pushDocument(String url, Document document)
    {
        if (ApplicationFramework.LOG_REPLICATOR) { Logger.log("Pushing document : " + document.id.getValue()); }

        Requester requester = new Requester();
        Request request = new Request();

        request.addParameter("dbName", getDbName());
        request.addParameter("userName", userName);
        request.addParameter("password", password);
        request.addParameter("id", document.id.getValue());
        request.addParameter("instance", document.instance.getValue());
        request.addParameter("folder", document.folderName.getValue());
        request.addParameter("parent", document.parent.getValue());
        request.addParameter("modified", "" + document.modified.getValue());
        request.addParameter("author", "" + document.author.getValue());
        request.addParameter("editors", "" + document.editors.getValue());
        request.addParameter("readers", "" + document.readers.getValue());
        request.addParameter("sort", "" + document.sort.getValue());
        request.addParameter("title", document.title.getValue());
        request.addParameter("title_en", document.titleEn.getValue());
        request.addParameter("description", document.description.getValue());
        request.addParameter("description_en", document.descriptionEn.getValue());
        request.addParameter("value", document.value.getValue());
        request.addParameter("state", "" + document.state.getValue());

        request.addParameter("content", document.getContent());

        JSONObject response = requester.request(url, "setDocument.php", request, 0, false, Requester.DEFAULT_CONTENT);

        if (response == null) return false;

        if (response.has("return"))
        {
            try
            {
                String returns = response.getString("return");

                if (returns.equals("ok"))
                    return true;
            }
            catch (JSONException e) { e.printStackTrace(); }
        }

        return false;
    }

    /**
     * Fetches one document by id and rebuilds it field by field. Text fields go through
     * getJsonValue, so markers are decoded and missing keys become empty. id, modified, sort and
     * state are read directly: a missing one throws, and the catch turns that into null. Also
     * returns null on no response or on any reply other than ok.
     */
    public Document pullDocument(String url, String id)
    {
        if (ApplicationFramework.LOG_REPLICATOR) { Logger.log("Pulling document : " + id); }

        Requester requester = new Requester();
        Request request = new Request();

        request.addParameter("userName", userName);
        request.addParameter("password", password);
        request.addParameter("dbName", getDbName());

        request.addParameter("id", id);

        JSONObject response = requester.request(url, "getDocument.php", request, 0, false, Requester.DEFAULT_CONTENT);

        if (response == null) return null;

        if (response.has("return"))
        {
            try
            {
                String returns = response.getString("return");

                if (returns.equals("ok"))
                {
                    JSONObject jsonDocument = response.getJSONObject("document");

                    Document document = new Document();

                    document.id.setValue(jsonDocument.getString("id"));
                    document.instance.setValue(getJsonValue(jsonDocument, "instance"));
                    document.parent.setValue(getJsonValue(jsonDocument, "parent"));
                    document.folderName.setValue(getJsonValue(jsonDocument, "folder"));
                    document.modified.setValue(jsonDocument.getLong("modified"));
                    // The pulled copy is flagged DO_NOT_REPLICATE before callers save it.
                    document.replicate.setValue(Document.DO_NOT_REPLICATE);
                    document.author.setValue(getJsonValue(jsonDocument, "author"));
                    document.editors.setValue(getJsonValue(jsonDocument, "editors"));
                    document.readers.setValue(getJsonValue(jsonDocument, "readers"));
                    document.sort.setValue(jsonDocument.getLong("sort"));
                    document.title.setValue(getJsonValue(jsonDocument, "title"));
                    document.titleEn.setValue(getJsonValue(jsonDocument, "title_en"));
                    document.description.setValue(getJsonValue(jsonDocument, "description"));
                    document.descriptionEn.setValue(getJsonValue(jsonDocument, "description_en"));
                    document.value.setValue(getJsonValue(jsonDocument, "value"));
                    document.state.setValue(jsonDocument.getInt("state"));

                    document.setContent(getJsonValue(jsonDocument, "content"));

                    return document;
                }
            }
            catch (JSONException e) { e.printStackTrace(); }
        }

        return null;
    }

    /**
     * Reverses Request.safeText: "a<and>b" becomes "a&b", "[br/]" becomes a newline, and "<null>"
     * becomes an empty string, so an empty value survives the round trip. A missing key also
     * yields an empty string.
     */
    public static String getJsonValue(JSONObject jsonObject,String name) throws JSONException
    {
        String result = "";

        if (jsonObject.has(name))
            result = jsonObject.getString(name).
                    replace("<and>", "&").
                    replace("<plus>", "+").
                    replace("<mriezka>", "#").
                    replace("<ap>", "'").
                    replace("<uv>", "\"").
                    replace("[br/]", "\n").
                    replace("<null>", "");

        return result;
    }

    public String getDbName()
    {
        return dbName;
    }

    /**
     * Applies to requests made after the call, since run reads dbName each time it picks an
     * endpoint.
     */
    public void setDbName(String dbName)
    {
        this.dbName = dbName;
    }
}
