/*
 * Callback that ignores successful responses and writes a debug log line naming the request for
 * each failed one.
 */
package com.ralrolor.hotline.service.helper;

import android.util.Log;

import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.message.GenericSvcResponse;
import com.ralrolor.hotline.service.message.ISvcRequest;

/**
 * a ServiceCallback which just log the failed request for easy debugging
 *
 */
final class ResponseLogger implements ServiceCallback<GenericSvcResponse> {
	/**
	 * Used only to build the log text through its string form.
	 */
	final ISvcRequest request;
	ResponseLogger(ISvcRequest request) {
		this.request = request;
	}

	@Override
	public void onResponse(GenericSvcResponse response, boolean success) {
		if(!success) {
			Log.d("Response", "Unhandled failed response for " + request);
		}
	}
}
