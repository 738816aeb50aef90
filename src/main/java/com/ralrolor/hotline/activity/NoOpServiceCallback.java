/*
 * Service callback whose onResponse does nothing with the response or the success flag.
 */
package com.ralrolor.hotline.activity;

import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.message.ISvcResponse;

class NoOpServiceCallback implements ServiceCallback {

    final ConversationDetailActivity activity;

    NoOpServiceCallback(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ISvcResponse response, boolean success) {
    }
}
