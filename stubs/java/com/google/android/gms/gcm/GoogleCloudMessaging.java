package com.google.android.gms.gcm;

/**
 * Stand-in for GoogleCloudMessaging of Google Play services GCM (play-services-gcm), which no Maven
 * registry serves. Only the scope name for InstanceID.getToken is used.
 */
public class GoogleCloudMessaging {

    /** Scope of a token for GCM messages. */
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
