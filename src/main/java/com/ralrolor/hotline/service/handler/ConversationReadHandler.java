/*
 * Marks a channel's messages as read on the device, then posts the read position to the server as
 * JSON. The read time comes from the request or, if it is missing, from the newest stored message
 * in the channel. If there is still no usable time, it returns success and does nothing else. Any
 * failure saves the request to the backlog for a later retry and returns a failed response.
 */
package com.ralrolor.hotline.service.handler;

import android.content.Context;

import com.tordemex.konotor.client.ClientException;
import com.tordemex.konotor.client.helper.HttpHelper;
import com.tordemex.konotor.client.helper.HttpResult;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.common.JsonSerializer;
import com.tordemex.konotor.db.BacklogRecord;
import com.tordemex.konotor.db.BacklogRecordBuilder;
import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.db.BacklogDb;
import com.ralrolor.hotline.db.MessageDao;
import com.ralrolor.hotline.service.message.ConversationReadRequest;
import com.ralrolor.hotline.service.message.GenericSvcResponse;
import com.ralrolor.hotline.service.message.ISvcRequest;
import com.ralrolor.hotline.service.message.ISvcResponse;
import com.ralrolor.hotline.util.UrlBuilder;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Informs the server that the conversation has been read
 */
public class ConversationReadHandler extends BaseHandler {

    public ISvcResponse markConversationRead(ConversationReadRequest message) {
        Context context = getContext();
        try {
            // Without a read time, use the time of the last message in the channel
            if(message.getReadUpto() <= 0) {
                MessageDao messageDao = new MessageDao(context);
                Message last = messageDao.getLastMessage(message.getChannelId());
                if(last != null) {
                    // Changes the request itself, so both the posted JSON and any backlog record
                    // carry this derived time.
                    message.setReadUpto(last.getCreatedMillis());
                }

                // An empty channel, or a last message whose time is zero or less, leaves nothing
                // to mark, so the method reports success without a network call.
                if(message.getReadUpto() <= 0) {
                    return new GenericSvcResponse(true);
                }
            }
            // The messages shown up to that time no longer count as unread on this device.
            new MessageDao(context).markMessagesRead(message.getChannelId(), message.getReadUpto());
            String url = UrlBuilder.getConversationReadUrl(context);
            String data = new JsonSerializer().toJson(message);
            HttpResult response = new HttpHelper().post(url, data);

            int responseCode = response.getResponse().getStatusCode();
            String result = HttpHelper.readResponseBody(response);

            // Any status other than 200 counts as a failure, including other 2xx codes such as
            // 201; the ClientException goes to the same catch block as a network error.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                String errorMsg = "sc: " + responseCode + " m: " + result;
                throw new ClientException(errorMsg);
            }

        } catch (Exception e) {

            // The local read marking above is not undone here, so after a failed post the messages
            // remain read on the device.
            String data = new JsonSerializer().toJson(message);

            Map<String, String> metaData = new HashMap<String, String>();
            metaData.put("conv_read_status", data);

            // The record is keyed by the channel id and stores the request JSON under
            // conv_read_status, with priority 3072 and command 7.
            BacklogRecord record = new BacklogRecordBuilder().setKey(message.getChannelId()).setValues(metaData)
                    .setPriority(3072).setCommand(7).build();

            BacklogDb backlogDb = new BacklogDb(getContext());
            backlogDb.save(record);

            CommonUtils.logException(e);

            return new GenericSvcResponse(false);
        }
        return new GenericSvcResponse(true);
    }

    @Override
    public ISvcResponse handle(ISvcRequest request) {
        return markConversationRead((ConversationReadRequest)request);
    }
}
