package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for GcmListenerService of Google Play services GCM (play-services-gcm), which no Maven
 * registry serves. The library delivers push messages from Google's servers to onMessageReceived;
 * those servers can't be reached here. The stand-in still delivers a message started at it as an
 * Intent with action com.google.android.c2dm.intent.RECEIVE: its extras are the data, and its
 * "from" extra the sender.
 */
public abstract class GcmListenerService extends Service {

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    /** Called for each message; from is the sender, data the message's key/value pairs. */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
