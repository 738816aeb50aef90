/*
 * Turns a push intent's extras into a Message. processIntent gives up with null when the intent,
 * its extras or the alias are missing, and otherwise fills each field through getString and
 * getLong. These helpers read any stored value as text and then as a number. MessageHelper calls
 * getString directly for the header, body, ticker and do-not-save keys.
 */
package com.ralrolor.hotline.util;

import android.content.Intent;
import android.os.Bundle;

import com.tordemex.konotor.model.Message;
import com.tordemex.konotor.model.Notification;

/**
 * Reads the message that a push from the server carries.
 */
public class NotificationHelper {

    /**
     * Builds the message from the push's extras. Returns null when the push carries no message
     * alias. Values may come as strings or numbers; a value that is not a number reads as 0.
     */
    public static Message processIntent(Intent intent) {
        // A null intent and an intent without extras both end here with null, before any key is
        // read.
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return null;
        }
        // The alias is the only required key: a null, empty or blank alias means the push is not
        // treated as a message.
        String alias = getString(extras, Notification.S_MESSAGE_ALIAS);
        if (StringUtils.isBlank(alias)) {
            return null;
        }
        // All other keys are optional. Missing text fields stay null and missing numbers become 0.
        // The int fields are cast from the parsed long, which keeps only its low 32 bits.
        return new Message.Builder()
                .alias(alias)
                .channelId(getString(extras, Notification.S_CHANNEL_ID))
                .text(getString(extras, Notification.S_MESSAGE_TEXT))
                .messageType((int) getLong(extras, Notification.S_MESSAGE_TYPE))
                .messageUserType((int) getLong(extras, Notification.S_MESSAGE_USER_TYPE))
                .messageUserId(getLong(extras, Notification.S_MESSAGE_USER_ID))
                .marketingId(getLong(extras, Notification.S_MESSAGE_MARKETING_ID))
                .createdMillis(getLong(extras, Notification.S_CREATED_MILLIS))
                .picUrl(getString(extras, Notification.S_MESSAGE_PIC_URL))
                .picThumbUrl(getString(extras, Notification.S_MESSAGE_PICTHUMB_URL))
                .picHeight((int) getLong(extras, Notification.S_MESSAGE_PIC_HEIGHT))
                .picWidth((int) getLong(extras, Notification.S_MESSAGE_PIC_WIDTH))
                .picThumbHeight((int) getLong(extras, Notification.S_MESSAGE_PICTHUMB_HEIGHT))
                .picThumbWidth((int) getLong(extras, Notification.S_MESSAGE_PICTHUMB_WIDTH))
                .binaryUrl(getString(extras, Notification.S_MESSAGE_BIN_URL))
                .durationInSecs((int) getLong(extras, Notification.S_MESSAGE_DURATION))
                .messageActionUrl(getString(extras, Notification.S_MESSAGE_ACTION_URL))
                .messageActionLabel(getString(extras, Notification.S_MESSAGE_ACTION_LABEL))
                .articleId(getLong(extras, Notification.S_ARTICLE_ID))
                .build();
    }

    static String getString(Bundle extras, String key) {
        // String.valueOf turns any stored type into text, e.g. an Integer 5 into "5", so numbers
        // sent as strings or as numbers parse alike.
        Object value = extras.get(key);
        return value == null ? null : String.valueOf(value);
    }

    private static long getLong(Bundle extras, String key) {
        String value = getString(extras, key);
        // Blank and unparsable values, such as "12a" or "1.5", read as 0. Trimming lets " 42 "
        // parse as 42.
        if (StringUtils.isBlank(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
