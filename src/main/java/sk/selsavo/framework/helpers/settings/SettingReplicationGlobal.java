/*
 * Global replication options held as three properties of one setting. Field initializers run
 * before the constructor body, so all three are attached to this setting, with their defaults, by
 * the time load is called.
 */
package sk.selsavo.framework.helpers.settings;

import sk.selsavo.framework.basics.properties.PropertyBoolean;
import sk.selsavo.framework.basics.properties.PropertyInt;
import sk.selsavo.framework.helpers.Setting;

public class SettingReplicationGlobal extends Setting
{
    /** seconds between replications, 0 = no replication */
    public PropertyInt replicationFrequency     = new PropertyInt(this, "replicationFrequency", 0);
    /** 1 = replicate after each document change */
    public PropertyInt replicationInstant       = new PropertyInt(this, "replicationInstant", 0);
    /** download all documents again on the next replication */
    public PropertyBoolean initialiseReplication = new PropertyBoolean(this, "initialiseReplication", false);

    public SettingReplicationGlobal()
    {
        load();
    }
}
