package com.ralrolor.hotline.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Told by VoiceRecorder, on its monitor thread, that a recording ended. A message carrying data
 * asks for the recording to be sent; an empty bundle means it was cancelled. The activity handles
 * it on the UI thread.
 */
class VoiceRecordingCallback implements Handler.Callback {

    final ConversationDetailActivity activity;

    VoiceRecordingCallback(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        final boolean send = !msg.getData().isEmpty();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.onVoiceRecordingEnded(send);
            }
        });
        return true;
    }
}
