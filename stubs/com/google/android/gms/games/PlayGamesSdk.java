package com.google.android.gms.games;

import android.content.Context;

/** Stand-in for Play Games Services v2 (not served here): initialization must come first. */
public final class PlayGamesSdk {
    static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
