/*
 * Reacts to an alarm broadcast by making sure the chat connection is up. It builds its preference
 * and network helpers for each broadcast, and goes on only when the device is online, the user is
 * logged in and a parent id is stored. If the static connection in RoosterConnection exists but
 * has dropped, that same object is reconnected on a background thread. If no connection exists
 * yet, RoosterConnectionService is started to build one.
 */
package com.telvifen.parent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telvifen.parent.common.NetworkChecker;
import com.telvifen.parent.common.PreferenceStore;
import com.telvifen.parent.xmpp.RoosterConnection;
import com.telvifen.parent.xmpp.RoosterConnectionService;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

public class AlarmReceiver extends BroadcastReceiver {
    PreferenceStore prefs;
    NetworkChecker networkChecker;
    @Override
    public void onReceive(Context context, Intent intent) {
        prefs=new PreferenceStore(context);
        networkChecker=new NetworkChecker(context);
        if(networkChecker.isConnected()) {
            if (prefs.isLogin()) {
                // An empty parent id ends the broadcast here, with nothing logged and no service
                // started.
                if (!prefs.getParentId().equals("")) {
                    // A null static connection means no connection object has been built yet, so
                    // the service is asked to create one rather than reconnecting.
                    if (RoosterConnection.connection != null) {
                        if (!RoosterConnection.connection.isConnected()) {
                            Log.w("Receiver", "Connecting");
                            // connect() blocks on the network, so it runs on a thread of its own,
                            // on the connection checked here.
                            final XMPPTCPConnection connection = RoosterConnection.connection;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        connection.connect();
                                    } catch (SmackException e) {
                                        // Connect failures are only printed, and this receiver
                                        // does not retry.
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (XMPPException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } else {
                            Log.w("Receiver", "Already Connected");
                        }
                    } else {
                        Log.w("Receiver", "RoosterConnectionService Called");
                        context.startService(new Intent(context, RoosterConnectionService.class));

                    }
                }
            }
        }
    }
}
