package com.telvifen.parent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.telvifen.parent.common.PreferenceStore;

import java.io.IOException;

/**
 * Registers the device for push messages and hands the device token to its listener on the main
 * thread. The token goes to the school service with ParentDeviceRegister later.
 */
public class GcmRegistrar {

    /** Told once the token is known, or why it isn't. */
    public abstract static class RegistrationListener {
        public abstract void onRegistered(String regId, boolean isNewRegistration);

        public void onFailure(String error) {
        }
    }

    private final Activity activity;
    private final String senderId;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public GcmRegistrar(Activity activity, String senderId) {
        this.activity = activity;
        this.senderId = senderId;
    }

    /** Starts the registration; the listener hears its outcome. */
    public void setRegistrationListener(final RegistrationListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String token = InstanceID.getInstance(activity).getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
                    final boolean isNew = !token.equals(new PreferenceStore(activity).getRegId());
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRegistered(token, isNew);
                        }
                    });
                } catch (final IOException e) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
