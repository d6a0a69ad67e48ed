package com.telvifen.parent.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Tells the school's service that the XMPP notification with this message id reached the device
 * (ParentDeliveredNotification). Started by RoosterConnection for each notification message.
 */
public class SessionCheckTask extends AsyncTask<String, Void, String> {

    private final ServerClient api;
    private final PreferenceStore session;
    private final String messageId;

    public SessionCheckTask(Context context, String messageId) {
        this.api = new ServerClient(context);
        this.session = new PreferenceStore(context);
        this.messageId = messageId;
    }

    @Override
    protected String doInBackground(String... params) {
        // Argument order must match the placeholders in ApiConstants.deliveredNotificationParams.
        return api.post(ApiConstants.deliveredNotificationUrl,
                String.format(ApiConstants.deliveredNotificationParams, session.getBoardId(),
                        session.getParentId(), messageId, api.encode(session.getGuid())));
    }

    @Override
    protected void onPostExecute(String result) {
        Log.d("SessionCheckTask", "Delivered " + messageId + ": " + result);
    }
}
