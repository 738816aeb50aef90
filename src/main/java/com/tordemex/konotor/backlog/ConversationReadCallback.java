/*
 * Deletes a ConversationReadBacklog's record from BacklogDb when the request completed and the
 * server also reported success.
 */
package com.tordemex.konotor.backlog;

import com.ralrolor.hotline.db.BacklogDb;
import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.message.GenericSvcResponse;
import com.ralrolor.hotline.service.message.ISvcResponse;

class ConversationReadCallback implements ServiceCallback {
	
	final ConversationReadBacklog parent;
	
	ConversationReadCallback(ConversationReadBacklog parent) {
		this.parent = parent;
	}

	@Override
	public void onResponse(ISvcResponse result, boolean success) {
		// The success flag is checked first, so the cast and isSuccess() run only for completed
		// requests.
		if(success && ((GenericSvcResponse) result).isSuccess()) {
			new BacklogDb(parent.context).deleteById(parent.dbRecord.getRecordId());
		}
		
	}
	
}
