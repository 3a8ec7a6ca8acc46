/*
 * Swaps the full-listing comparison of the base class for an incremental change list. For each
 * folder it asks the server for documents changed after a stored replication mark, pulls those
 * newer than the local copy, and advances the mark one document at a time. Because processFolder
 * overrides the base method, the inherited run routes every folder through this version, shares
 * included, while instances still go through the base processInstances. Local changes are handed
 * to the folder's pushDocuments, which receives this replicator, both before and after the pull
 * loop.
 */
package sk.selsavo.framework.requester;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.basics.Document;
import sk.selsavo.framework.basics.Folder;
import sk.selsavo.framework.basics.documents.Instance;
import sk.selsavo.framework.helpers.settings.SettingReplication;

public class ReplicatorNew extends Replicator
{
    public ReplicatorNew()
    {

    }

    public ReplicatorNew(Folder folderForReplication)
    {
        this.folderForReplication = folderForReplication;
    }

    public void run()
    {
        super.run();
    }

    protected boolean processFolder(String url, String instanceId, Folder folder)
    {
        String id = instanceId;

        // The holiday, nameday and red-letter-day folders are always replicated under fixed
        // instance ids, whatever instance was passed in. The plural names use
        // Instance.DZIO_OLD_INSTANCE and the singular names Instance.DZIO_INSTANCE.
        if (folder.getName().equals("holidays") || folder.getName().equals("namesdays") ||  folder.getName().equals("redletterdays")) id = Instance.DZIO_OLD_INSTANCE;
        if (folder.getName().equals("holiday") || folder.getName().equals("namesday") ||  folder.getName().equals("redletterday")) id = Instance.DZIO_INSTANCE;

        // Settings are looked up by the mapped id, so those fixed instances keep their own
        // replication marks.
        SettingReplication settingReplication = ApplicationFramework.getSettingReplicator(id);

        folder.getFolderQuery().setAllStates(true);
        folder.getFolderQuery().setInstanceId(id);
        // The folder receives this replicator, so it can call the public pushDocument with the
        // credentials read in run.
        folder.pushDocuments(this);

        Requester requester = new Requester();
        Request request = new Request();

        request.addParameter("dbName", getDbName());
        request.addParameter("instance", id);
        request.addParameter("folder", folder.getName());
        request.addParameter("userName", userName);
        request.addParameter("password", password);

        // last starts at -1 so the loop runs at least once. If the stored mark is itself -1, the
        // body never runs and result stays false.
        long last = -1;
        long modified = settingReplication.getReplicationSettingForFolder(id, folder);

        boolean result = false;

        // keep asking for changes until the server stops advancing the replication mark
        while (last != modified)
        {
            // Example: stored mark 100. The request asks from 100, and the reply's last entry
            // carries modified_server 130, so the next pass asks from 130. A reply with no
            // documents leaves modified at 130, equal to last, and the loop ends.
            last = modified;

            // Request keeps parameters in a HashMap, so each pass replaces the previous start
            // value instead of adding another one.
            request.addParameter("start", "" + modified);

            JSONObject response = requester.request(url, "getChangeList.php", request, 0, false, Requester.DEFAULT_CONTENT);

            // With no response, modified is unchanged, so continue re-tests the condition and the
            // loop ends with result as earlier passes left it.
            if (response == null) continue;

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

                            String newId = jsonDocument.getString("id");
                            long newModified = jsonDocument.getLong("modified");
                            // modified follows the server-side mark of the latest entry and is the
                            // value stored below. newModified is the document's own time, used
                            // only for comparing with the local copy.
                            modified = jsonDocument.getLong("modified_server");

                            Document localDocument = Document.load(newId, folder.getDocumentClass(), true);

                            if (localDocument == null)
                            {
                                String pullUrl;

                                // The endpoint for a missing document is chosen by
                                // FRAMEWORK_VERSION, while a changed document below uses dbName.
                                if (ApplicationFramework.FRAMEWORK_VERSION == ApplicationFramework.FRAMEWORK_VERSION_V2)
                                    pullUrl = "https://sync.example/univerozum/";
                                else
                                    pullUrl = "https://sync.example/univerozumold/";

                                Document remoteDocument = pullDocument(pullUrl, newId);
                                if (remoteDocument != null)
                                {
                                    remoteDocument.save(false);

                                    // The mark advances only after a successful save, and a failed
                                    // pull returns false at once. The stored mark therefore stays
                                    // at the last entry that was saved.
                                    settingReplication.updateReplicationSettingForFolder(id, folder, modified);
                                }
                                else
                                {
                                    return false;
                                }
                            }
                            else
                            {
                                if (localDocument.modified.getValue() < newModified)
                                {
                                    String pullUrl;

                                    if (dbName.equals("univerozum"))
                                        pullUrl = "https://sync.example/univerozum/";
                                    else
                                        pullUrl = "https://sync.example/univerozumold/";

                                    Document remoteDocument = pullDocument(pullUrl, newId);

                                    if (remoteDocument != null)
                                    {
                                        remoteDocument.save(false);

                                        settingReplication.updateReplicationSettingForFolder(id, folder, modified);
                                    }
                                    else
                                    {
                                        return false;
                                    }
                                }
                                else
                                {
                                    // A local copy at least as new is left untouched, but the mark
                                    // still moves past it.
                                    settingReplication.updateReplicationSettingForFolder(id, folder, modified);
                                }
                            }
                        }

                        result = true;
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // A malformed reply aborts with false; marks already stored for earlier
                    // entries remain.
                    return false;
                }
            }
        }

        // Second hand-off to pushDocuments, reached only when no early return fired.
        folder.pushDocuments(this);

        // True only when at least one pass received an ok reply that parsed completely.
        return result;
    }
}
