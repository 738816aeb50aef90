package com.tordemex.konotor.common;

import android.os.Bundle;

/**
 * Builds the data bundles that VoiceRecorder hands to its callback.
 */
public class MessageBundles {

    /**
     * A bundle holding the one int entry given.
     */
    public static Bundle getBundle(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }
}
