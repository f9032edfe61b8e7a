package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for Google's advertising-id service: a random id, made once and then kept, as a
 * device's id is.
 */
public class AdvertisingIdClient {
    private static final String DEVICE_AD_ID = UUID.randomUUID().toString();

    /**
     * Ignores context and never throws, unlike the library, which can throw IOException.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(DEVICE_AD_ID);
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
