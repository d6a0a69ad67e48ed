package com.telvifen.parent.xmpp;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

/**
 * Keeps the parent's XMPP connection (RoosterConnection) alive. The connection runs on a thread of
 * its own, because connect() and login() block on the network. Started with startService by
 * SplashActivity, StudentsActivity and AlarmReceiver; a second start while it runs does nothing.
 */
public class RoosterConnectionService extends Service {
    private static final String TAG = "RoosterService";

    /**
     * Written by RoosterConnection's listener callbacks; RoosterConnection.connect() logs in only
     * once this reads CONNECTED.
     */
    public static RoosterConnection.ConnectionState connectionState;

    private volatile boolean active; // true while the connection thread should run
    private Thread thread;
    private volatile Handler threadHandler; // posts work to the connection thread
    private RoosterConnection connection;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()");
        start();
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        stop();
    }

    /**
     * Starts the connection thread unless it is already running.
     */
    public void start() {
        if (!active) {
            active = true;
            if (thread == null || !thread.isAlive()) {
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        threadHandler = new Handler();
                        if (!active) {
                            return;
                        }
                        initConnection();
                        Looper.loop();
                    }
                });
                thread.start();
            }
        }
    }

    /**
     * Disconnects on the connection thread and ends that thread.
     */
    public void stop() {
        active = false;
        if (threadHandler != null) {
            threadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    Looper.myLooper().quit();
                }
            });
        }
    }

    /**
     * Connects and logs in as the parent. On failure the service stops, and the next start (for
     * example from AlarmReceiver) tries again.
     */
    private void initConnection() {
        if (connection == null) {
            connection = new RoosterConnection(this);
        }
        try {
            connection.connect();
        } catch (IOException | SmackException | XMPPException e) {
            Log.d(TAG, "Could not connect: " + e);
            e.printStackTrace();
            stopSelf();
        }
    }
}
