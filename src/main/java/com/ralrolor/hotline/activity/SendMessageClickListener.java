/*
 * Sends the text typed on the conversation screen. The message is built, added to the local
 * message store and shown before it is uploaded through MessageServiceHelper as an
 * UploadMessageRequest.
 */
package com.ralrolor.hotline.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.tordemex.konotor.model.Conversation;
import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.service.helper.MessageServiceHelper;
import com.ralrolor.hotline.service.message.UploadMessageRequest;
import com.ralrolor.hotline.util.StringUtils;

class SendMessageClickListener implements OnClickListener {
	
	final ConversationDetailActivity detailActivity;
	
	SendMessageClickListener(ConversationDetailActivity detailActivity) {
		super();
		this.detailActivity = detailActivity;
	}

	@Override
	public void onClick(View v) {
		String text = detailActivity.messageEditText.getText().toString();
		// Empty or blank input does nothing and leaves the edit text as it was.
		if(StringUtils.isBlank(text)){
			return;
		}
		detailActivity.messageEditText.setText("");
		detailActivity.messageEditText.requestFocus();
		Message msg = detailActivity.buildMessage(text);
		// Adding to the store and calling updateViews before the upload puts the message on screen
		// without waiting for the request.
		detailActivity.getMessageStore().addMessage(msg);
		detailActivity.updateViews();
		Conversation conversation = detailActivity.buildConversationFromMessage(msg);
		// No file goes with a typed message, so the file path is set to null.
		UploadMessageRequest uploadRequest = new UploadMessageRequest().setConversation(conversation).setFilePath(null);
		MessageServiceHelper.sendRequest(detailActivity.getContext(), uploadRequest);
	}

}
