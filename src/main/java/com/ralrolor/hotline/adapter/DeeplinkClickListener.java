/*
 * Handles taps on a message's deeplink button; MessageAdapter.setupDeeplink creates one per bind
 * with the row's message, and onClick hands the context and message to
 * MessageAdapter.openDeeplink, which chooses between opening an article and opening a URL.
 */
package com.ralrolor.hotline.adapter;

import android.content.Context;
import android.view.View;

import com.tordemex.konotor.model.Message;

class DeeplinkClickListener implements View.OnClickListener {
    
    final MessageAdapter adapter;
    final Context context;
    final Message message;
    
    DeeplinkClickListener(MessageAdapter adapter, Context context, Message message) {
        this.adapter = adapter;
        this.context = context;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        MessageAdapter.openDeeplink(this.context, this.message);
    }
}
