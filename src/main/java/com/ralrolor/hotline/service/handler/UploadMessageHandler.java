/*
 * Uploads the first message of a conversation, with an optional file stream and picture streams,
 * keeping the local message table and the upload backlog in step. uploadMessage returns 1 on
 * success and -1 otherwise, and dispatchUpload turns that into the response flag. A user not yet
 * created, or any exception during the upload, backlogs the request through backlogMessage.
 * Missing picture files instead delete the pending backlog record. On success the stored row is
 * marked uploaded, takes the server's created time and triggers an update broadcast; a caught
 * failure sends a failure broadcast.
 */
package com.ralrolor.hotline.service.handler;

import android.content.Context;
import android.util.Log;

import com.tordemex.konotor.client.ServiceClient;
import com.tordemex.konotor.client.UploadMessageArgs;
import com.tordemex.konotor.client.UploadMessageBuilder;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.common.JsonSerializer;
import com.tordemex.konotor.db.BacklogRecord;
import com.tordemex.konotor.db.BacklogRecordBuilder;
import com.tordemex.konotor.model.Conversation;
import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.common.BroadcastSender;
import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.db.BacklogDb;
import com.ralrolor.hotline.db.MessageDao;
import com.ralrolor.hotline.service.message.GenericSvcResponse;
import com.ralrolor.hotline.service.message.ISvcRequest;
import com.ralrolor.hotline.service.message.ISvcResponse;
import com.ralrolor.hotline.service.message.UploadMessageRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class UploadMessageHandler extends BaseHandler {

    /**
     * The response carries whether the upload succeeded, so a backlog retry can keep its record.
     */
    public ISvcResponse dispatchUpload(UploadMessageRequest request) {
        return new GenericSvcResponse(uploadMessage(request) == 1);
    }

    public int uploadMessage(UploadMessageRequest request) {
        Context context = getContext();
        Conversation conversation = request.getConversation();
        InputStream fis = null;

        HotlinePreferences hlConfig = HotlinePreferences.getInstance(context);
        // With no created user the request is parked in the backlog, and -1 is returned before any
        // stream is opened.
        if (!hlConfig.isUserCreated()) {
            Log.w("HOTLINE","Cannot proceed because the user was not created. Backlog created for message");
            backlogMessage(request);
            return -1;
        }

        try {
            String filePath = request.getFilePath();
            // Runs before the message is read below, so a message still owned by "temp" takes the
            // real alias when one is stored.
            fixTempUserAlias(conversation);
            InputStream picInputStream = request.getPicInputStream();
            InputStream picThumbInputStream = request.getPicThumbInputStream();
            // Only the first message is uploaded; an empty list throws and takes the backlog path.
            Message message = conversation.getMessages().get(0);
            message.setRead(false);

            if (filePath != null) {
                fis = new BufferedInputStream(new FileInputStream(new File(filePath)));
            }

            String alias = message.getAlias();

            // The URLs are reopened only when the caller gave no full-size stream; the thumbnail
            // URL is tried only in that case too.
            if (picInputStream == null && message.getPicUrl() != null) {
                picInputStream = CommonUtils.openUrlStream(message.getPicUrl());

                if (picThumbInputStream == null && message.getPicThumbUrl() != null) {
                    picThumbInputStream = CommonUtils.openUrlStream(message.getPicThumbUrl());
                }

                // Returns before the catch could re-backlog the request. The deleted record's key
                // is the message alias, the same key backlogMessage uses, so this upload is not
                // retried.
                if (picInputStream == null || picThumbInputStream == null) {
                    // Means user cleared cache or deleted the pic
                    Log.d("HOTLINE","Files missing. Deleting backlog");
                    BacklogDb backlog = new BacklogDb(context);
                    backlog.deleteRecord(message.getAlias());
                    return -1;
                }
            }

            String msgAlias = null;
            String msgUserId = message.getMessageUserAlias();
            String userId = hlConfig.getUserAlias();
            Long convId = conversation.getConversationId();
            String convAliasStr = Long.toString(convId);
            String appId = hlConfig.getAppId();
            Log.d("HOTLINE","Going to upload message for " + appId);
            String convAlias = conversation.getConversationHostUserAlias();

            boolean fakeCreate = false;
            // If either alias is missing, both take the preference alias and the message gets a
            // fresh alias such as "u1_12345" (user id, underscore, current millis). fakeCreate
            // then stops that renamed message being inserted below.
            if (convAlias == null || msgUserId == null) {
                Log.d("HOTLINE","Setting user ID info on messages again");
                convAlias = msgAlias = userId;
                conversation.setConversationHostUserAlias(msgAlias);
                message.setMessageUserAlias(msgAlias);
                alias = message.getAlias();
                message.setAlias(msgAlias + "_" + System.currentTimeMillis());
                fakeCreate = true;
            }

            if (convAliasStr == null) {
                convAliasStr = appId + "_" + convAlias + "_"
                        + System.currentTimeMillis();
            }
            // alias is still the stored row's, as read before any reassignment above. It is used
            // for marking the message uploaded and for the existence check.

            MessageDao msgDao = new MessageDao(context);

            UploadMessageArgs uploadArgs = new UploadMessageBuilder()
                    .setAppId(appId)
                    .setMessage(message)
                    .setFileStream(fis)
                    .setUserId(convAlias)
                    .setPicThumbInputStream(picThumbInputStream)
                    .setPicInputStream(picInputStream)
                    .build();
            ServiceClient client = new ServiceClient(getContext());
            Message newMsg = client.uploadMessage(uploadArgs);

            // newMsg's createdMillis replaces the value on the stored row.
            msgDao.markMessageUploaded(alias);
            msgDao.updateCreatedMillis(alias, newMsg.getCreatedMillis());

            Log.d("HOTLINE","Message created " + newMsg.getAlias());
            Log.d("HOTLINE","Server returned response " + convAliasStr + " " + alias);

            // A row is inserted only when none exists and the message was not renamed above.
            if (msgDao.messageExists(alias)) {
                Log.d("HOTLINE","Message already exists");

            } else {
                if (!fakeCreate) {
                    msgDao.insertMessage(message);
                }
            }
            BroadcastSender.sendUpdateBroadcast(context,
                    "com.ralrolor.hotline.actions.MessagesUpdatedAction");

            Log.d("HOTLINE","Saved conversation to DB " + convAliasStr);
            Log.d("HOTLINE","Done uploading message");
        } catch (Exception e) {
            BroadcastSender.sendFailureBroadcast(context,
                    "com.ralrolor.hotline.actions.MessagesUpdatedAction");
            CommonUtils.logException(e);
            backlogMessage(request);
            android.util.Log.d("HOTLINE","Toasting - no network");

            return -1;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    CommonUtils.logException(e);
                }
            }
        }
        return 1;
    }

    /**
     * Stores the conversation as JSON and the file path in a record keyed by the first message's
     * alias, with command 2 and priority 2048. Errors are only logged, so a failed backlog leaves
     * no record while the caller still gets -1.
     */
    private void backlogMessage(UploadMessageRequest request) {
        try {
            Context context = getContext();
            String filePath = request.getFilePath();
            Conversation conversation = request.getConversation();
            Message message = conversation.getMessages().get(0);

            String alias = message.getAlias();

            BacklogDb backlog = new BacklogDb(context);

            String convString = new JsonSerializer().toJson(conversation);
            Map<String, String> reqValues = new HashMap<String, String>();
            reqValues.put("kon_feedback_message_create_conv",
                    convString);
            reqValues
                    .put("kon_feedback_message_create_filepath",
                            filePath);
            BacklogRecord record = new BacklogRecordBuilder()
                    .setKey(alias)
                    .setValues(reqValues)
                    .setCommand(2)
                    .setPriority(2048)
                    .build();
            backlog.insertRecord(record);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Gives a conversation whose first message is owned by "temp" the stored alias, unless that
     * alias is null or itself "temp". Exceptions, such as a null message alias reaching equals,
     * are printed and ignored so the upload goes on.
     */
    private void fixTempUserAlias(Conversation conv) {
        String userAlias;
        try {

            HotlinePreferences hlConfig = getPrefs();
            if (conv.getMessages().get(0).getMessageUserAlias()
                    .equals("temp")) {
                userAlias = hlConfig.getUserAlias();

                if (userAlias != null && !userAlias.equals("temp")) {
                    conv.setConversationHostUserAlias(userAlias);
                    conv.getMessages().get(0).setMessageUserAlias(userAlias);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ISvcResponse handle(ISvcRequest request) {
        return dispatchUpload((UploadMessageRequest) request);
    }

}
