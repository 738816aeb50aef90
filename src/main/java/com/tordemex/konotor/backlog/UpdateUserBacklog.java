/*
 * Replays a deferred user update. The meta entry "update" holds a serialized CreateUserRequest,
 * whose user is copied into an UpdateUserServiceRequest and sent through MessageServiceHelper.
 * UpdateUserCallback deletes the record once the send succeeds.
 */
package com.tordemex.konotor.backlog;

import android.content.Context;

import com.tordemex.konotor.client.model.CreateUserRequest;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.common.JsonSerializer;
import com.tordemex.konotor.db.BacklogRecord;
import com.ralrolor.hotline.service.helper.MessageServiceHelper;
import com.ralrolor.hotline.service.message.UpdateUserServiceRequest;

import java.util.Map;

public class UpdateUserBacklog implements BacklogTask {
    Context context;
    BacklogRecord dbRecord;
    
    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setDbRecord(BacklogRecord dbRecord) {
        this.dbRecord = dbRecord;        
    }

    @Override
    public void execute() {
        try {
            Map<String,Object> meta = dbRecord.getMeta();
            String userUpdateStr = (String) meta.get("update");
            
            // Only the user object is taken from the stored request; its other fields are not
            // forwarded.
            CreateUserRequest req = new JsonSerializer().fromJson(userUpdateStr, CreateUserRequest.class);
            
            UpdateUserServiceRequest newReq = new UpdateUserServiceRequest();
            newReq.setUser(req.getUser());
            MessageServiceHelper.sendRequest(context, newReq, new UpdateUserCallback(this));
        } catch(Exception e) {
            // Errors are only logged, leaving the record stored.
            CommonUtils.logException(e);
        }

    }

}
