/*
 * Completion callback for AppConfigBacklog that removes the processed record from BacklogDb once
 * the service reply succeeds.
 */
package com.tordemex.konotor.backlog;

import com.ralrolor.hotline.db.BacklogDb;
import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.message.GenericSvcResponse;

class AppConfigBacklogCallback implements ServiceCallback<GenericSvcResponse> {

	final AppConfigBacklog parent;
	
	AppConfigBacklogCallback(AppConfigBacklog parent) {
		this.parent = parent;
	}

	@Override
	public void onResponse(GenericSvcResponse result,
			boolean success) {
		// Only result.isSuccess() decides this; the success argument is not consulted.
		if(result.isSuccess()) {
			new BacklogDb(parent.context).deleteById(parent.dbRecord.getRecordId());
		}
		
	}
	
}
