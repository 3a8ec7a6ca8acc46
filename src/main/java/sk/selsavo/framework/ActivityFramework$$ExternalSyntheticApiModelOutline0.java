package sk.selsavo.framework;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

public final class ActivityFramework$$ExternalSyntheticApiModelOutline0 {
    /**
     * This forwards to the registerReceiver overload that takes receiver flags.
     */
    public static Intent m(ActivityFramework activityFramework, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        return activityFramework.registerReceiver(broadcastReceiver, intentFilter, flags);
    }
}
