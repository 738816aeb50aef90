package com.tordemex.konotor.backlog;

import com.ralrolor.hotline.db.BacklogDb;
import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.message.ISvcResponse;

class FeedbackMessageCallback implements ServiceCallback {

	final FeedbackMessageBacklog parent;
	final String recordId;

	FeedbackMessageCallback(FeedbackMessageBacklog parent, String recordId) {
		this.parent = parent;
		this.recordId = recordId;
	}

	/**
	 * The upload handler returns no response, so the flag is never true here and cannot tell a
	 * sent message from a failed one. The record is deleted after every retry, so a sent message
	 * is not sent again on the next backlog run.
	 */
	@Override
	public void onResponse(ISvcResponse result, boolean success) {
		new BacklogDb(parent.context).deleteById(recordId);
	}

}
