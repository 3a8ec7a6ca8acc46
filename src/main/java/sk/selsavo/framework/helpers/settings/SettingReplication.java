/*
 * Keeps one long mark for each pair of instance and folder, under a key built from both. The
 * constructor creates a mark at 0 for every folder registered at that moment and then loads the
 * setting. Later lookups create a missing mark on demand, and every change is saved at once.
 */
package sk.selsavo.framework.helpers.settings;

import sk.selsavo.framework.basics.Folder;
import sk.selsavo.framework.basics.properties.PropertyLong;
import sk.selsavo.framework.helpers.Setting;

/**
 * The server's replication mark (seconds) reached for each folder of an instance.
 */
public class SettingReplication extends Setting
{
    public SettingReplication(String instanceId)
    {
        // With no folder registry yet, no marks are made here; getMark creates them when they are
        // first asked for.
        if (Folder.getFolders() != null) {
            for (Folder folder : Folder.getFolders().values()) {
                new PropertyLong(this, getName(instanceId, folder), 0L);
            }
        }
        load();
    }

    private static String getName(String instanceId, Folder folder)
    {
        // Example: instance "I1" and folder "users" give "replication_I1_users".
        return "replication_" + instanceId + "_" + folder.getName();
    }

    private PropertyLong getMark(String instanceId, Folder folder)
    {
        PropertyLong mark = (PropertyLong) getProperty(getName(instanceId, folder));
        // A folder registered after construction has no mark yet. It is created at 0 and the
        // setting is loaded again before the mark is returned.
        if (mark == null) {
            mark = new PropertyLong(this, getName(instanceId, folder), 0L);
            load();
        }
        return mark;
    }

    /**
     * 0 until a mark is stored.
     */
    public long getReplicationSettingForFolder(String instanceId, Folder folder)
    {
        return getMark(instanceId, folder).getValue();
    }

    public void updateReplicationSettingForFolder(String instanceId, Folder folder, long modified)
    {
        getMark(instanceId, folder).setValue(modified);
        save();
    }

    /**
     * Every folder of the instance starts again from 0.
     */
    public void initialiseReplication(String instanceId)
    {
        if (Folder.getFolders() != null) {
            for (Folder folder : Folder.getFolders().values()) {
                // Goes through getMark, so folders without a mark get one. A single save follows
                // the loop.
                getMark(instanceId, folder).setValue(0L);
            }
        }
        save();
    }
}
