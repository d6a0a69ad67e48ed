/*
 * Handles incoming push messages: it reads the "message" text and, only if the stored isLogin flag
 * is true, posts a notification that opens MainActivity_ and then sends a local "update"
 * broadcast. When the user is not logged in, nothing is shown and nothing is broadcast.
 */
package com.telvifen.parent;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.telvifen.parent.common.ApiConstants;
import com.telvifen.visionscienceschool.parent.R;
import com.google.android.gms.gcm.GcmListenerService;

public class GcmMessageHandler extends GcmListenerService {

    SharedPreferences prefs;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");

        // Reads the app's private preferences file named by ApiConstants.appName, where isLogin
        // defaults to false when unset.
        prefs = getSharedPreferences(ApiConstants.appName, Context.MODE_PRIVATE);
        Boolean isLogin = prefs.getBoolean("isLogin", false);
        if (isLogin) {
            // Every message uses id 0, so each new notification replaces the one still showing.
            showNotification(0, message);
        }
    }

    private void showNotification(int messageId, String message) {

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);

        mBuilder.setSmallIcon(R.drawable.ic_notification);
        mBuilder.setContentIntent(PendingIntent.getActivity(this, 0,
                new Intent(getApplicationContext(), MainActivity_.class), 0));
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher));
        mBuilder.setContentTitle(getString(R.string.app_name));
        mBuilder.setContentText(message);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        // Pattern: wait 500 ms, then vibrate 1000 ms.
        mBuilder.setVibrate(new long[]{500, 1000});
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // LED on 3000 ms, off 3000 ms, in blue.
        mBuilder.setLights(Color.BLUE, 3000, 3000);
        // Tapping the notification dismisses it as well as opening the main screen.
        mBuilder.setAutoCancel(true);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(messageId, mBuilder.build());

        // Tell open screens to refresh their content
        try {
            // Delivered only within this app's process to receivers registered for the "update"
            // action.
            Intent intents = new Intent("update");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intents);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
