/*
 * Handler callback that, on any message, posts DismissDialogRunnable to the activity's UI thread
 * to close the dialog. It returns true, so the Handler treats the message as handled.
 */
package com.ralrolor.hotline.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

class DialogDismissHandler implements Handler.Callback {

    final ConversationDetailActivity activity;

    final Dialog dialog;

    DialogDismissHandler(ConversationDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public boolean handleMessage(Message msg) {
        activity.runOnUiThread(new DismissDialogRunnable(this));
        return true;
    }
}
