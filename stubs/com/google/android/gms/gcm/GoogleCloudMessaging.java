package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Google's push service. It gives a registration id made for this app and sender,
 * and refuses a sender id that is not a project number, as the service does.
 */
public class GoogleCloudMessaging {
    private final String packageName;

    private GoogleCloudMessaging(Context context) {
        packageName = context.getPackageName();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * Derives the id locally from the package and senders, whereas the library fetches it from
     * Google's servers.
     */
    public String register(String... senderIds) throws IOException {
        StringBuilder key = new StringBuilder(packageName);
        for (String senderId : senderIds) {
            if (senderId == null || !senderId.matches("[0-9]+"))
                throw new IOException("INVALID_SENDER");
            key.append(':').append(senderId);
        }
        return UUID.nameUUIDFromBytes(key.toString().getBytes(StandardCharsets.UTF_8)).toString();
    }
}
