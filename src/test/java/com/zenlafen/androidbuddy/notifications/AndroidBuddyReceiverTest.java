/*
 * Drives the notification receiver through real broadcasts under Robolectric and reads back what
 * the shadow NotificationManager recorded. postedAfterBroadcast sends an intent carrying a
 * notification type, title and message, runs the main looper so the broadcast is delivered, then
 * lists every posted notification. The icon and sound tests call the receiver's static lookup
 * helpers directly. clearDefaults resets the two static default names after each test, because
 * static fields would otherwise carry one test's values into the next.
 */
package com.zenlafen.androidbuddy.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;

import com.zenlafen.nativeessentials.NativeEssentialsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidBuddyReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearDefaults() {
        AndroidBuddyReceiver.notifIconResName = null;
        AndroidBuddyReceiver.notifSoundResName = null;
    }

    private List<Notification> postedAfterBroadcast(String type) {
        app.sendBroadcast(new Intent(app, AndroidBuddyReceiver.class).putExtra("androidbuddy_notif_type", type)
                .putExtra("title", "Daily reward").putExtra("message", "Your chest is ready."));
        // sendBroadcast only queues delivery; without idling the main looper the receiver would
        // not have run and the list would be empty.
        ShadowLooper.idleMainLooper();
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void localBroadcastPostsTheNotification() {
        List<Notification> posted = postedAfterBroadcast("local");
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Daily reward", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your chest is ready.", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Your chest is ready.", n.extras.getString(Notification.EXTRA_BIG_TEXT));
        // The icon is compared with the receiver's own lookup for "app_icon", so the test does not
        // depend on a numeric resource id.
        assertEquals(AndroidBuddyReceiver.getNotifIconResourceId(app, "app_icon"), n.getSmallIcon().getResId());
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, n.sound);
        assertEquals(NativeEssentialsActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // FLAG_AUTO_CANCEL is one bit of flags, so it is checked by masking rather than by
        // equality.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals("com.zenlafen.nativeessentials_notifs", n.getGroup());
    }

    @Test
    public void otherTypesPostNothing() {
        assertTrue(postedAfterBroadcast("remote").isEmpty());
    }

    @Test
    public void iconIsTheGivenNameThenTheDefaultNameThenAppIcon() {
        int appIcon = AndroidBuddyReceiver.getNotifIconResourceId(app, null);
        assertNotEquals(0, appIcon);
        // With no default name, null gives the app icon, which is nonzero. Once the default is a
        // name that does not resolve, an explicit "app_icon" still wins, but null now gives 0
        // instead of the app icon.
        AndroidBuddyReceiver.notifIconResName = "missing_icon";
        assertEquals(appIcon, AndroidBuddyReceiver.getNotifIconResourceId(app, "app_icon"));
        assertEquals(0, AndroidBuddyReceiver.getNotifIconResourceId(app, null));
    }

    @Test
    public void soundIsTheNamedRawResourceElseTheDefaultSound() {
        // Only the prefix is compared, because whatever follows the package in the URI is not
        // pinned down here.
        String raw = "android.resource://com.zenlafen.nativeessentials/";
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, AndroidBuddyReceiver.getNotificationSoundUri(app, null));
        assertTrue(AndroidBuddyReceiver.getNotificationSoundUri(app, "chime").toString().startsWith(raw));
        // Once a default name is set, a null argument also resolves to a raw resource instead of
        // the system default sound.
        AndroidBuddyReceiver.notifSoundResName = "chime";
        assertTrue(AndroidBuddyReceiver.getNotificationSoundUri(app, null).toString().startsWith(raw));
    }
}
