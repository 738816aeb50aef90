package com.ralrolor.hotline.service.helper;

import com.tordemex.konotor.common.JsonSerializer;
import com.tordemex.konotor.model.Message;

import org.json.JSONObject;

/**
 * Turns a message object from a server response into a Message, the same way the client reads
 * messages elsewhere (JSON keys are the Message field names).
 */
public class MessageParser {

    public static Message parseMessage(JSONObject messageObj) {
        return new JsonSerializer().fromJson(messageObj.toString(), Message.class);
    }
}
