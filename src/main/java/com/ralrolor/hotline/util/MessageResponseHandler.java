/*
 * Defers a call to MessageHelper.processMessage until a service replies. All five arguments are
 * captured at construction and passed on unchanged in onResponse, so the code that registers this
 * callback must supply every one of them up front.
 */
package com.ralrolor.hotline.util;

import android.content.Context;
import android.content.Intent;

import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.message.ISvcResponse;

/**
 * Callback that ignores the service result and always hands the stored message on to
 * MessageHelper.processMessage.
 */
final class MessageResponseHandler implements ServiceCallback {
    final Context context;
    final Intent intent;
    final Message message;
    final boolean forced;
    final HotlinePreferences config;

    MessageResponseHandler(Context context, Intent intent, Message message, boolean forced, HotlinePreferences config) {
        this.context = context;
        this.intent = intent;
        this.message = message;
        this.forced = forced;
        this.config = config;
    }

    @Override
    public void onResponse(ISvcResponse svcResponse, boolean status) {
        // Runs whatever status is, including false, and never reads svcResponse.
        MessageHelper.processMessage(context, intent, message, forced, config);
    }
}
