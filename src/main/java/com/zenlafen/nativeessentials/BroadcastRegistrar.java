/*
 * Registers the device with Google Cloud Messaging off the main thread and passes the resulting
 * registration id to Unity as "GCMRegistrationCallback". The GoogleCloudMessaging instance is
 * created once from the activity stored by NativeEssentialsActivity.onCreate and kept in a static
 * field for later calls.
 */
package com.zenlafen.nativeessentials;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zenlafen.androidbuddy.UnityInterface;

import java.io.IOException;

public class BroadcastRegistrar {

    private static GoogleCloudMessaging gcm;
    private static final String TAG = "BroadcastRegistrar";

    public static void registerWithGcmInBackground(final String senderId) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // Created on first use and reused by later registrations.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(NativeEssentialsActivity.activity);
                    }
                    // register blocks on network I/O, hence the AsyncTask; on IOException only a
                    // warning is logged and Unity gets no callback.
                    String regId = gcm.register(senderId);
                    UnityInterface.sendUnityMessage("GCMRegistrationCallback", regId);
                } catch (IOException ex) {
                    Log.w(TAG, "There was an error registering with GCM: " + ex.getMessage());
                }
                return "";
            }
        }.execute(null, null, null);
    }
}
