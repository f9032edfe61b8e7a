package com.zenlafen.nativeessentials;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131099649;

        private string() {
        }
    }
}
