/*
 * Plays one session end to end. It launches the activity, waits for the advertising id, registers
 * for push messages, answers a permission request and fires a local notification broadcast. It
 * then prints every message logged for the game and every posted notification. Each step waits for
 * its own effect, so the printout is complete.
 */
package com.zenlafen.nativeessentials;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;

import com.zenlafen.androidbuddy.notifications.AndroidBuddyReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The start: plays Android and the game once and prints what came back. mvn -q test -Dtest=UnityHostExample */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        NativeEssentialsActivity activity = Robolectric.buildActivity(NativeEssentialsActivity.class).setup().get();
        System.out.println("advertising id: " + NativeEssentialsActivityTest.await(NativeEssentialsActivity::getGoogleAdId));

        BroadcastRegistrar.registerWithGcmInBackground("123456789012");
        // Registration runs in the background, and waiting for its callback keeps that message
        // from being absent in the final printout.
        NativeEssentialsActivityTest.await(() -> NativeEssentialsActivityTest.unityMessage("GCMRegistrationCallback"));

        // Robolectric records the requested names, so the result below echoes exactly what was
        // asked, in the same order as the grant array.
        ActivityCompat.requestPermissions(NativeEssentialsActivity.activity,
                new String[] {"android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION"}, 999);
        activity.onRequestPermissionsResult(999, shadowOf(activity).getLastRequestedPermission().requestedPermissions,
                new int[] {PERMISSION_GRANTED, PERMISSION_DENIED});

        activity.sendBroadcast(new Intent(activity, AndroidBuddyReceiver.class).putExtra("androidbuddy_notif_type", "local")
                .putExtra("title", "Daily reward").putExtra("message", "Your chest is ready to open."));
        // The receiver only runs once the main looper is idled; without this step no notification
        // would be printed.
        ShadowLooper.idleMainLooper();

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            System.out.println("to the game: " + item.msg);
        for (Notification n : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications())
            System.out.println("notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " / "
                    + n.extras.getString(Notification.EXTRA_TEXT));
    }
}
