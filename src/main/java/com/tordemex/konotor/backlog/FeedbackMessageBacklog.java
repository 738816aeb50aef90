/*
 * Replays a deferred feedback message upload. The record's meta holds the conversation as JSON and
 * a file path, and both are packed into an UploadMessageRequest sent through MessageServiceHelper.
 * What happens after the send is left to FeedbackMessageCallback, which receives this task and the
 * record id.
 */
package com.tordemex.konotor.backlog;

import android.content.Context;
import android.util.Log;

import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.common.JsonSerializer;
import com.tordemex.konotor.db.BacklogRecord;
import com.tordemex.konotor.model.Conversation;
import com.ralrolor.hotline.service.helper.MessageServiceHelper;
import com.ralrolor.hotline.service.message.UploadMessageRequest;

import java.util.Map;

public class FeedbackMessageBacklog implements BacklogTask {
    private BacklogRecord dbRecord;
    Context context;
        
    public static final String TAG = FeedbackMessageBacklog.class.getName();
    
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
            String recordId = dbRecord.getRecordId();
            Map<String,Object> meta = dbRecord.getMeta();
            String createConvStr = (String) meta.get("kon_feedback_message_create_conv");
            Conversation conv = new JsonSerializer().fromJson(createConvStr, Conversation.class);
            // Read as is, so a missing entry passes null on to the request.
            String filePath = (String) meta.get("kon_feedback_message_create_filepath");
            
            UploadMessageRequest req = new UploadMessageRequest().setFilePath(filePath).setConversation(conv);
            MessageServiceHelper.sendRequest(context, req, new FeedbackMessageCallback(this, recordId));
        } catch(Exception e) {
            // Failures in parsing or sending are logged with the record, and nothing here deletes
            // it.
            Log.w(TAG, "Create message failed for backlog " + dbRecord);
            CommonUtils.logException(e);
        }
    }

}
