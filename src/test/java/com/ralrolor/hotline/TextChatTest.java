package com.ralrolor.hotline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A typed text is shown, uploaded and marked sent; an agent's reply comes in by polling. */
public class TextChatTest extends ChatTestCase {

    @Test
    public void textIsSentAndTheAgentsReplyArrivesByPolling() throws Exception {
        initSdk(config());
        Hotline.getInstance(app).linkifyWithPattern("ORD-\\d+", "order://");
        Hotline.setConversationBannerMessage(app, "  We reply within a day ");
        Activity conversation = openConversation();
        TextView banner = (TextView) conversation.findViewById(R.id.hotline_conv_detail_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("We reply within a day", banner.getText().toString());

        typeAndSend(conversation, "   ");
        typeAndSend(conversation, "My order ORD-42 is late");
        waitForMessages(conversation, 2);
        List<JsonObject> uploaded = server.getMessages(userAlias(), "1");
        assertEquals(1, uploaded.size());
        assertEquals("My order ORD-42 is late", uploaded.get(0).get("text").getAsString());
        assertEquals("My order ORD-42 is late", rowText(conversation, 1));
        ImageView status = (ImageView) row(conversation, 1).findViewById(R.id.hotline_message_upload_status);
        assertEquals(R.drawable.hotline_ic_message_status_sent, shadowOf(status.getDrawable()).getCreatedFromResId());
        URLSpan[] links = ((Spanned) ((TextView) row(conversation, 1).findViewById(R.id.hotline_message_text))
                .getText()).getSpans(0, 23, URLSpan.class);
        assertEquals("order://ORD-42", links[0].getURL());

        JsonObject reply = server.addAgentMessage(userAlias(), "1", "We are on it");
        letThrottlePass();
        advance(10000);  // the first poll round
        waitForMessages(conversation, 3);
        assertEquals("We are on it", rowText(conversation, 2));
        assertEquals(reply.get("createdMillis").getAsLong(), server.getReadUpto(userAlias(), "1"));

        ListView list = messageList(conversation);
        list.getOnItemLongClickListener().onItemLongClick(list, row(conversation, 2), 2, 2);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("We are on it", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.hotline_message_text_copied), ShadowToast.getTextOfLatestToast());
    }
}
