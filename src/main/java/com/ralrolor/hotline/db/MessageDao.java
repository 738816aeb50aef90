/*
 * Reads and writes chat messages in SQLite: bindMessage maps a Message bean to a row and
 * readMessage maps a row back, so the two must agree on what each column means. Reads for a
 * channel are sorted by created_m, the creation time in milliseconds. Inserts use MessageTable's
 * insert SQL, and the small updates change only the read, uploaded or created_m column of the
 * matching rows. saveMessages is the batch path for messages fetched from the server and marks
 * each one uploaded, while saveMessage stores one message with whatever upload state it already
 * has.
 */
package com.ralrolor.hotline.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.data.DatabaseManager;
import com.ralrolor.hotline.db.table.MessageTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores messages in the "message" table, keyed by message alias. Saving a message whose alias is
 * already stored replaces the row.
 */
public class MessageDao extends DatabaseManager {

    /**
     * Read once per class load; readMessage finds each column by name.
     */
    private static final String[] messageColumns = new MessageTable().getColumnNames();

    public MessageDao(Context context) {
        super(context);
    }

    /**
     * The channel's messages, oldest first. Never null.
     */
    public List<Message> getMessagesForChannel(String channelId) {
        List<Message> messages = new ArrayList<Message>();
        Cursor cursor = getDatabase().query("message", messageColumns, "channel_id=?",
                new String[]{channelId}, null, null, "created_m ASC");
        try {
            while (cursor.moveToNext()) {
                messages.add(readMessage(cursor));
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    /**
     * The newest message of the channel, which is its welcome message while nothing else is
     * stored; null when the channel has none.
     */
    public Message getLatestOrWelcomeMessage(String channelId) {
        return getLastMessage(channelId);
    }

    /**
     * The message of the channel with the latest creation time, or null.
     */
    public Message getLastMessage(String channelId) {
        Message message = null;
        Cursor cursor = getDatabase().query("message", messageColumns, "channel_id=?",
                new String[]{channelId}, null, null, "created_m DESC", "1");
        try {
            if (cursor.moveToFirst()) {
                message = readMessage(cursor);
            }
        } finally {
            cursor.close();
        }
        return message;
    }

    /**
     * Unread messages from the other side (not the user's own), counted per channel id. Channels
     * with none unread have no entry.
     */
    public Map<String, Integer> getUnreadCountsByChannel() {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        // Grouping by channel_id gives one row per channel: column 0 is the channel id and column
        // 1 its count.
        Cursor cursor = getDatabase().query("message", new String[]{"channel_id", "COUNT(*)"},
                "read=? AND m_user_type<>?", new String[]{"0", "0"}, "channel_id", null, null);
        try {
            while (cursor.moveToNext()) {
                // Rows whose channel is NULL are left out of the map.
                if (cursor.getString(0) != null) {
                    counts.put(cursor.getString(0), cursor.getInt(1));
                }
            }
        } finally {
            cursor.close();
        }
        return counts;
    }

    /**
     * Stores the fetched messages of one channel in one transaction, read state as given.
     */
    public void saveMessages(List<Message> messages, String channelId) {
        // Compiled once and reused for every message; bindMessage clears the old bindings before
        // it binds each one.
        SQLiteStatement statement = getDatabase().compileStatement(new MessageTable().getInsertSql());
        getDatabase().beginTransaction();
        try {
            for (Message message : messages) {
                // Only messages that have no channel take the given one; a message that carries
                // its own channel keeps it. The caller's Message objects are changed in place.
                if (message.getChannelId() == null) {
                    message.setChannelId(channelId);
                }
                // A message that came from the server has been uploaded.
                message.setUploadState(Message.UPLOAD_STATE_UPLOADED);
                bindMessage(statement, message);
                statement.execute();
            }
            // Without this call, endTransaction rolls back every insert in the batch.
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
    }

    public void markMessagesRead(String channelId, long readUpto) {
        ContentValues values = new ContentValues();
        values.put("read", Message.MESSAGE_READ);
        // Marks every message in the channel created at or before readUpto, the user's own
        // included; for example, readUpto 1000 marks rows at 999 and 1000 but not at 1001.
        getDatabase().update("message", values, "channel_id=? AND created_m<=?",
                new String[]{channelId, String.valueOf(readUpto)});
    }

    public void saveMessage(Message message) {
        // Stores the message as given, upload state included, with a new statement compiled on
        // each call.
        SQLiteStatement statement = getDatabase().compileStatement(new MessageTable().getInsertSql());
        bindMessage(statement, message);
        statement.execute();
    }

    public void insertMessage(Message message) {
        saveMessage(message);
    }

    public void markMessageUploaded(String alias) {
        ContentValues values = new ContentValues();
        values.put("uploaded", Message.UPLOAD_STATE_UPLOADED);
        // Matches on _id, the column that holds the alias.
        getDatabase().update("message", values, "_id=?", new String[]{alias});
    }

    public void updateCreatedMillis(String alias, long createdMillis) {
        ContentValues values = new ContentValues();
        values.put("created_m", createdMillis);
        // Changing created_m moves the message in the order used by getMessagesForChannel and
        // getLastMessage.
        getDatabase().update("message", values, "_id=?", new String[]{alias});
    }

    public boolean messageExists(String alias) {
        Cursor cursor = getDatabase().query("message", new String[]{"_id"}, "_id=?",
                new String[]{alias}, null, null, null);
        try {
            // Only the row count is used; it is 0 or 1 because the alias is the key.
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Binds in the table's column order; the display column is left NULL.
     */
    private void bindMessage(SQLiteStatement statement, Message message) {
        // All 22 indexes are bound below, in the order of MessageTable's insert SQL; readMessage
        // reads the same columns back by name.
        statement.clearBindings();
        bindText(statement, 1, message.getAlias());
        bindText(statement, 2, message.getChannelId());
        // The conversation id is stored as decimal text, so 42 becomes "42"; readMessage reads it
        // back with getLong.
        statement.bindString(3, Long.toString(message.getHostConversationId()));
        bindText(statement, 4, message.getMessageUserAlias());
        statement.bindLong(5, message.getMessageUserType());
        statement.bindLong(6, message.getMessageType());
        // Stored as MESSAGE_READ or MESSAGE_UNREAD, so markMessagesRead and the unread count both
        // work on this column.
        statement.bindLong(7, message.isRead() ? Message.MESSAGE_READ : Message.MESSAGE_UNREAD);
        statement.bindLong(8, message.getCreatedMillis());
        bindText(statement, 9, message.getBinaryUrl());
        bindText(statement, 10, message.getPicUrl());
        bindText(statement, 11, message.getPicThumbUrl());
        statement.bindLong(12, message.getPicHeight());
        statement.bindLong(13, message.getPicWidth());
        statement.bindLong(14, message.getPicThumbHeight());
        statement.bindLong(15, message.getPicThumbWidth());
        bindText(statement, 16, message.getMessageActionUrl());
        bindText(statement, 17, message.getMessageActionLabel());
        statement.bindLong(18, message.getArticleId());
        statement.bindLong(19, message.getDurationInSecs());
        // The upload state is stored as the message holds it; saveMessages sets it to uploaded
        // beforehand.
        statement.bindLong(20, message.getUploadState());
        statement.bindLong(21, message.getMarketingId());
        bindText(statement, 22, message.getText());
    }

    private static void bindText(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            // bindString rejects null, so a null value is stored as SQL NULL.
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    private Message readMessage(Cursor cursor) {
        Message message = new Message();
        message.setAlias(cursor.getString(cursor.getColumnIndex("_id")));
        message.setChannelId(cursor.getString(cursor.getColumnIndex("channel_id")));
        message.setHostConversationId(cursor.getLong(cursor.getColumnIndex("conv_id")));
        message.setMessageUserAlias(cursor.getString(cursor.getColumnIndex("m_user_id")));
        message.setMessageUserType(cursor.getInt(cursor.getColumnIndex("m_user_type")));
        message.setMessageType(cursor.getInt(cursor.getColumnIndex("type")));
        // Any stored value other than MESSAGE_READ reads back as unread.
        message.setRead(cursor.getInt(cursor.getColumnIndex("read")) == Message.MESSAGE_READ);
        message.setCreatedMillis(cursor.getLong(cursor.getColumnIndex("created_m")));
        message.setBinaryUrl(cursor.getString(cursor.getColumnIndex("bin_url")));
        message.setPicUrl(cursor.getString(cursor.getColumnIndex("pic_url")));
        message.setPicThumbUrl(cursor.getString(cursor.getColumnIndex("pic_thumb_url")));
        message.setPicHeight(cursor.getInt(cursor.getColumnIndex("pic_h")));
        message.setPicWidth(cursor.getInt(cursor.getColumnIndex("pic_w")));
        message.setPicThumbHeight(cursor.getInt(cursor.getColumnIndex("pic_thumb_h")));
        message.setPicThumbWidth(cursor.getInt(cursor.getColumnIndex("pic_thumb_w")));
        message.setMessageActionUrl(cursor.getString(cursor.getColumnIndex("message_a_url")));
        message.setMessageActionLabel(cursor.getString(cursor.getColumnIndex("message_a_label")));
        message.setArticleId(cursor.getLong(cursor.getColumnIndex("article_id")));
        message.setDurationInSecs(cursor.getInt(cursor.getColumnIndex("message_duration")));
        // Reads back whatever upload state was stored, including the state kept by saveMessage.
        message.setUploadState(cursor.getInt(cursor.getColumnIndex("uploaded")));
        message.setMarketingId(cursor.getLong(cursor.getColumnIndex("marketing_id")));
        message.setText(cursor.getString(cursor.getColumnIndex("message_text")));
        return message;
    }
}
