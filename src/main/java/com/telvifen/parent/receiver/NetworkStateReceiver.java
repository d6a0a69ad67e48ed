/*
 * Relays a network change to the app's own screens. Two seconds after the system broadcast, it
 * resets the stored "ip" value in the "NetworkPref" preferences. It then sends five local
 * broadcasts, one per action name, so every listener registered for one of those names can
 * refresh.
 */
package com.telvifen.parent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.telvifen.parent.common.NetworkChecker;

public class NetworkStateReceiver extends BroadcastReceiver {
    NetworkChecker networkChecker;
    SharedPreferences preferences;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The helper and preferences are kept in fields so the delayed Runnable can reach them;
        // each broadcast replaces them.
        networkChecker=new NetworkChecker(context);
        preferences=context.getSharedPreferences("NetworkPref",Context.MODE_PRIVATE);
        // The state is read two seconds later, once the connection has settled. The wait is a
        // delayed post, so the main thread stays free meanwhile.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (networkChecker.isConnected()) {
                    // commit() writes synchronously, so the value is saved before any of the
                    // broadcasts below go out.
                    preferences.edit().putString("ip","").commit();
                } else {
                    preferences.edit().putString("ip","").commit();
                }


                // Local broadcasts reach only receivers registered in this process through
                // LocalBroadcastManager. Each name is sent once per change and carries no extras.
                Intent intent1 = new Intent("networkChange");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                intent1 = new Intent("networkChangeTimetable");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);

                intent1 = new Intent("networkChangeDetail");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);

                intent1 = new Intent("networkChangeDetail1");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                intent1 = new Intent("networkChangeNew");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
            }
        }, 2000);
    }
}
