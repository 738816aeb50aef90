package com.ralrolor.hotline.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Sends the SDK's broadcasts within the app, where its screens register their receivers.
 */
public class BroadcastSender {

    /**
     * Set on the update and failure broadcasts of a message upload: false when the upload
     * succeeded, true when it failed and the message waits in the backlog.
     */
    public static final String EXTRA_UPLOAD_FAILED = "upload_failed";

    public static void sendBroadcast(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    public static void sendUpdateBroadcast(Context context, String action) {
        sendUploadBroadcast(context, action, false);
    }

    public static void sendFailureBroadcast(Context context, String action) {
        sendUploadBroadcast(context, action, true);
    }

    private static void sendUploadBroadcast(Context context, String action, boolean failed) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_UPLOAD_FAILED, failed);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
