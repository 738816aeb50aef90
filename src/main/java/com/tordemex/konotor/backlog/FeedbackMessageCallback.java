package com.tordemex.konotor.backlog;

import com.ralrolor.hotline.db.BacklogDb;
import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.message.GenericSvcResponse;
import com.ralrolor.hotline.service.message.ISvcResponse;

class FeedbackMessageCallback implements ServiceCallback {

	final FeedbackMessageBacklog parent;
	final String recordId;

	FeedbackMessageCallback(FeedbackMessageBacklog parent, String recordId) {
		this.parent = parent;
		this.recordId = recordId;
	}

	/**
	 * The record is deleted once the message is sent. A failed retry has backlogged the message
	 * again under the same id, so the record stays for the next backlog run.
	 */
	@Override
	public void onResponse(ISvcResponse result, boolean success) {
		if (success && ((GenericSvcResponse) result).isSuccess()) {
			new BacklogDb(parent.context).deleteById(recordId);
		}
	}

}
