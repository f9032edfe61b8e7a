/*
 * Checks the messages the activity sends to the game by launching it through its lifecycle and
 * reading what the UnityPlayer stub logged under the "Unity" tag. await polls a Callable until it
 * gives a non-null value, so tests can wait on the advertising-id lookup and on background
 * registration. unityMessage extracts the payload of the latest logged message for a method.
 * UnityHostExample reuses both helpers.
 */
package com.zenlafen.nativeessentials;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

/** The activity as Android launches it, and the messages that reach the game from it. */
@RunWith(RobolectricTestRunner.class)
public class NativeEssentialsActivityTest {
    /**
     * Each test gets a fresh activity, and setup() takes it through create, start and resume, so
     * the work it begins on launch has already started.
     */
    private final NativeEssentialsActivity activity =
            Robolectric.buildActivity(NativeEssentialsActivity.class).setup().get();

    /** Waits up to five seconds for a background job to give a value. */
    static <T> T await(Callable<T> value) throws Exception {
        T result = value.call();
        // 500 tries of 10 ms give the five seconds. A value that is still null afterwards is
        // returned as null rather than raising an error, so the caller's assertion is what fails.
        for (int i = 0; result == null && i < 500; i++) {
            Thread.sleep(10);
            result = value.call();
        }
        return result;
    }

    /** The last message to the game's method, or null. */
    static String unityMessage(String method) {
        String found = null;
        // found is overwritten on each match, so the last message wins. The payload is everything
        // after the first ": ", matching the "object.method: message" format that the stub logs.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            if (item.msg.startsWith("AndroidBuddy." + method + ": "))
                found = item.msg.substring(item.msg.indexOf(": ") + 2);
        return found;
    }

    @Test
    public void startLooksUpTheAdvertisingId() throws Exception {
        assertNotNull(await(NativeEssentialsActivity::getGoogleAdId));
    }

    @Test
    public void permissionResultsReachTheGameInOrder() {
        activity.onRequestPermissionsResult(999,
                new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"},
                new int[] {PERMISSION_GRANTED, PERMISSION_DENIED});
        // Each result becomes a JSON object holding the raw grant value (PERMISSION_GRANTED is 0,
        // PERMISSION_DENIED is -1), and the objects are joined with "|" in request order.
        assertEquals("{\"Permission\":\"android.permission.CAMERA\",\"RawStatus\":0}|"
                        + "{\"Permission\":\"android.permission.RECORD_AUDIO\",\"RawStatus\":-1}",
                unityMessage("AndroidPermissionCallback"));
    }

    @Test
    public void registrationSendsTheServicesIdToTheGame() throws Exception {
        BroadcastRegistrar.registerWithGcmInBackground("123456789012");
        // The stub derives the id from the package and the sender, so registering again here gives
        // the same value that the background job sent.
        assertEquals(GoogleCloudMessaging.getInstance(activity).register("123456789012"),
                await(() -> unityMessage("GCMRegistrationCallback")));
    }

    @Test
    public void otherRequestCodesAndRefusedSendersSendNothing() throws Exception {
        // Code 1 is not the code the activity answers, and a non-numeric sender makes register
        // throw.
        activity.onRequestPermissionsResult(1, new String[] {"android.permission.CAMERA"}, new int[] {PERMISSION_GRANTED});
        BroadcastRegistrar.registerWithGcmInBackground("not-a-project-number");
        // Waiting for a BroadcastRegistrar log entry makes sure the background job has finished
        // before the null checks, which would otherwise pass only because the job had not yet run.
        assertNotNull(await(() -> ShadowLog.getLogsForTag("BroadcastRegistrar").isEmpty() ? null : true));
        assertNull(unityMessage("AndroidPermissionCallback"));
        assertNull(unityMessage("GCMRegistrationCallback"));
    }
}
