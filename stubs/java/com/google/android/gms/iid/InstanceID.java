package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for InstanceID of Google Play services (play-services-iid), which no Maven registry
 * serves. The library asks Google's instance-id service for a push token; that service can't be
 * reached. The stand-in makes a random token (a UUID) the first time a sender and scope ask, keeps
 * it in the SharedPreferences file "gcm_instance_id", and returns the same token after that.
 */
public class InstanceID {

    private static final String PREFS_NAME = "gcm_instance_id";

    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The app's instance id; its state lives in the preferences file, so any instance will do. */
    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    /** The token of authorizedEntity (the sender id) for scope, made on first use. */
    public String getToken(String authorizedEntity, String scope) throws IOException {
        String key = "token|" + authorizedEntity + "|" + scope;
        synchronized (InstanceID.class) {
            String token = prefs.getString(key, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                if (!prefs.edit().putString(key, token).commit()) {
                    throw new IOException("Could not store the token");
                }
            }
            return token;
        }
    }
}
