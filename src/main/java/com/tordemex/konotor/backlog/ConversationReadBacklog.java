/*
 * Replays a stored conversation-read status. The JSON held under "conv_read_status" in the
 * record's meta is deserialized into a ConversationReadRequest and sent through
 * MessageServiceHelper. ConversationReadCallback deletes the record when the send succeeds.
 */
package com.tordemex.konotor.backlog;

import android.content.Context;

import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.common.JsonSerializer;
import com.tordemex.konotor.db.BacklogRecord;
import com.ralrolor.hotline.service.helper.MessageServiceHelper;
import com.ralrolor.hotline.service.message.ConversationReadRequest;

import java.util.Map;

public class ConversationReadBacklog implements BacklogTask {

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
		// Any exception from reading, parsing or sending is only logged, so the record stays in
		// BacklogDb.
		try {
			Map<String,Object> meta = dbRecord.getMeta();
			String states = (String) meta.get("conv_read_status");
			ConversationReadRequest csReq = 
					new JsonSerializer().fromJson(states, ConversationReadRequest.class);
			MessageServiceHelper.sendRequest(context, csReq, new ConversationReadCallback(this));
		} catch(Exception e) {
			CommonUtils.logException(e);
		}
		
	}

}
