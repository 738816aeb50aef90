package com.ralrolor.hotline.activity;

import android.content.Context;

import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.db.MessageDao;

/**
 * The stored messages of the conversation screen. A message the user sends is added here before
 * its upload, so the thread shows it at once and the upload can then mark the stored row sent.
 */
class MessageStore {

    final MessageDao messageDao;

    MessageStore(Context context) {
        this.messageDao = new MessageDao(context);
    }

    void addMessage(Message message) {
        messageDao.saveMessage(message);
    }
}
