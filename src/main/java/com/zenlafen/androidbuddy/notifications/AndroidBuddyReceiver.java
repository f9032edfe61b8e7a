/*
 * Turns broadcasts marked as local notifications into status-bar notifications whose title and
 * text come from the intent extras. onReceive resolves the small icon and the sound through the
 * two static helpers. Each helper tries the name in the extras, then the static default on the
 * class, then "app_icon" or the system notification sound. Tapping the notification opens the
 * activity the package manager reports as the app's launch entry. Any exception while building or
 * posting is caught and logged, and then nothing is shown.
 */
package com.zenlafen.androidbuddy.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class AndroidBuddyReceiver extends BroadcastReceiver {
    /**
     * Drawable name used when the broadcast names no icon; when this is also null, "app_icon" is
     * looked up instead.
     */
    public static String notifIconResName = null;
    /**
     * Raw resource name used for the sound when the broadcast names none; null here leads to the
     * system default notification sound.
     */
    public static String notifSoundResName = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Only a type extra equal to "local" is handled; any other value returns before anything
		// is built.
		if(!bundle.getString("androidbuddy_notif_type").equals("local"))
			return;

        String title = bundle.getString("title");
        String msg = bundle.getString("message");
		
		try {
            // An id of 0 means no drawable matched, and then no small icon is set on the builder.
            int notifIconResId = getNotifIconResourceId(context, bundle.getString("NENotifIconResouceName"));
            Uri soundUri = getNotificationSoundUri(context, bundle.getString("NENotifSoundResouceName"));

            NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String pkgName = context.getPackageName();
            // The launch intent's component gives the launcher activity's class name, so tapping
            // opens whatever activity the app starts with.
            Intent startupIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            String unityActivityName = startupIntent.getComponent().getClassName();
            Intent intnt = new Intent(context, Class.forName(unityActivityName));
            // With request code 0 and FLAG_UPDATE_CURRENT, every post shares one PendingIntent and
            // updates it rather than creating another.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intnt,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder ncB = new NotificationCompat.Builder(context);
            ncB.setContentTitle(title).setContentText(msg).setContentIntent(contentIntent).setAutoCancel(true);
            if(notifIconResId != 0)
                ncB.setSmallIcon(notifIconResId);
            if (soundUri != null)
                ncB.setSound(soundUri);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // BigTextStyle lets the full message show when the notification is expanded, not
                // just one truncated line.
                ncB.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
            }
            Notification notif;
            // Put all notifications of this app into one group
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
                // For a package named pkg the group key is "pkg_notifs".
                ncB.setGroup(pkgName + "_notifs");
                notif  = ncB.build();
            } else
                notif = ncB.getNotification();

            // The current time cast to int keeps only its low 32 bits and serves as the id, so
            // successive posts get different ids and do not replace one another.
            notifManager.notify((int)System.currentTimeMillis(), notif);
		} catch (Exception e) {
            Log.w(this.getClass().getName(), "Could not create local notification, " + e.getMessage());
		}
	}

    public static int getNotifIconResourceId(Context context, String resName) {
        if(resName == null)

            resName = notifIconResName == null ? "app_icon":notifIconResName;
        // getIdentifier returns 0 when the package has no drawable of that name.
        return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }

    /**
     * Lookup order is the given name, then notifSoundResName, then the system default notification
     * sound, which is also used when no raw resource has the name.
     */
    public static Uri getNotificationSoundUri(Context context, String resName) {
        if (resName == null)
            resName = notifSoundResName;
        if(resName == null)
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int identifier = context.getResources().getIdentifier(resName, "raw", context.getPackageName());
        // A name with no matching raw resource also falls back to the default sound.
        if (identifier == 0)
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + identifier);
    }
}
