/*
 * Unity player activity that publishes itself in a static field and starts a background fetch of
 * the Google advertising id at creation. It also forwards runtime permission results for request
 * code 999 to Unity. The ad id is fetched on a single worker thread and written to a volatile
 * field. getGoogleAdId returns null until that fetch succeeds, and the value stays null if the ads
 * identifier class is absent or the call throws. Permission results reach Unity as JSON objects
 * joined by "|".
 */
package com.zenlafen.nativeessentials;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zenlafen.androidbuddy.UnityInterface;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeEssentialsActivity extends UnityPlayerNativeActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static String TAG = "NativeEssentialsActivity";
    /**
     * Assigned in onCreate; getGoogleAdId and BroadcastRegistrar read it, so both depend on
     * onCreate having run.
     */
    public static NativeEssentialsActivity activity;
    /**
     * A single worker thread runs lookups one at a time off the UI thread, and its handler logs
     * uncaught errors in place of the thread's default handling.
     */
    private static Executor exec = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread thr = new Thread(r);
            thr.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                public void uncaughtException(Thread thread, Throwable ex) {
                    Log.e(getClass().getName(), ex.getMessage());
                }
            });
            return thr;
        }
    });
    /**
     * Volatile so a value written by the worker thread is visible to callers on other threads.
     */
    private volatile String googleAdId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        activity = this;
        retrieveGoogleAdId(this);
    }

    private void retrieveGoogleAdId(final Activity activity) {
        exec.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Loading the class by name without initializing it checks that the ads
                    // library is present before AdvertisingIdClient is used.
                    Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient", false,
                            this.getClass().getClassLoader());
                    Log.d(TAG, "com.google.android.gms.ads.identifier.AdvertisingIdClient present");
                } catch (ClassNotFoundException e) {
                    Log.e(TAG, "GAID retrieval failed, GPGS not available");
                    return;
                }
                try {
                    // This call blocks, which is why it runs on the executor rather than in
                    // onCreate's thread.
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                    googleAdId = info.getId();
                    Log.d(TAG, "GAID retrieved: " + googleAdId);
                } catch (Throwable t) {
                    Log.e(TAG, "GAID retrieval failed: " + t.getMessage());
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 999) {
            Log.d(getClass().getName(), "Permission request result callback...");

            StringBuilder result = new StringBuilder();
            // i walks grantResults in step with permissions, so both arrays are read at the same
            // index.
            int i = 0;
            for (String perm : permissions) {
                if (result.length() > 0)
                    result.append("|");
                JSONObject statJson = new JSONObject();
                try {
                    statJson.put("Permission", perm);
                    // The raw platform status, e.g. two permissions give
                    // {"Permission":"…","RawStatus":0}|{"Permission":"…","RawStatus":-1} for
                    // granted then denied; a JSONException skips only that entry while i still
                    // advances.
                    statJson.put("RawStatus", grantResults[i]);
                    result.append(statJson.toString());
                } catch (JSONException e) {
                    Log.w(getClass().getName(), e.getMessage());
                }
                i++;
            }

            // Sent even when no permissions came back, in which case the string is empty.
            UnityInterface.sendUnityMessage("AndroidPermissionCallback", result.toString());
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static String getGoogleAdId() {
        return activity.googleAdId;
    }
}
