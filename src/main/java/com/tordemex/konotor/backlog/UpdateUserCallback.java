/*
 * Removes an UpdateUserBacklog's record from BacklogDb after a completed send whose
 * GenericSvcResponse reports success; otherwise the record stays stored.
 */
package com.tordemex.konotor.backlog;

import com.ralrolor.hotline.db.BacklogDb;
import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.message.GenericSvcResponse;
import com.ralrolor.hotline.service.message.ISvcResponse;

class UpdateUserCallback implements ServiceCallback {
    
    final UpdateUserBacklog parent;
    
    UpdateUserCallback(UpdateUserBacklog parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(ISvcResponse result, boolean success) {
        // Short-circuit evaluation keeps the cast from running when the request did not complete.
        if(success && ((GenericSvcResponse) result).isSuccess()) {
            new BacklogDb(parent.context).deleteById(parent.dbRecord.getRecordId());
        }
        
    }
    
}
