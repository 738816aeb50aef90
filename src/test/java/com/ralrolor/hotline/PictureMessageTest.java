/*
 * Runs the picture path end to end. The attach button opens a chooser, and a JPEG built in memory
 * is registered under a content URI and returned as the pick result. The preview dialog then sends
 * it, and the server is checked for one uploaded message with two stored files. The thread's
 * thumbnail is tapped to open PictureAttachmentActivity, which must load the full picture at its
 * original width. A second test covers a message of the same type that carries text but no picture
 * URLs.
 */
package com.ralrolor.hotline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ralrolor.hotline.activity.PictureAttachmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

/** A picked picture is previewed, sent as a picture message, shown in the thread and opened full size. */
public class PictureMessageTest extends ChatTestCase {

    @Test
    public void pickedPictureIsPreviewedSentShownAndOpensFullSize() throws Exception {
        // Picture messaging is enabled in the config before the conversation opens.
        initSdk(config().setPictureMessagingEnabled(true));
        Activity conversation = openConversation();

        conversation.findViewById(R.id.hotline_conv_detail_attach_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(conversation).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver returns these bytes for the URI, so the SDK reads a real 800 by 600
        // JPEG.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(800, 600)));
        // Delivers the URI to the conversation as if the chooser had returned it.
        shadowOf(conversation).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        Dialog preview = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) preview.findViewById(R.id.hotline_conv_detail_picture_preview_image)).getDrawable());
        preview.findViewById(R.id.hotline_conv_detail_picture_preview_send_button).performClick();
        // Runs the upload, so the server has the message and the dialog is dismissed before the
        // checks below.
        drain();
        assertFalse(preview.isShowing());

        List<JsonObject> uploaded = server.getMessages(userAlias(), "1");
        assertEquals(1, uploaded.size());
        assertEquals(3, uploaded.get(0).get("messageType").getAsInt());
        // The full picture and the thumbnail URLs must both resolve to files stored on the server.
        assertNotNull(server.getFile(uploaded.get(0).get("picUrl").getAsString()));
        assertNotNull(server.getFile(uploaded.get(0).get("picThumbUrl").getAsString()));

        // The sent picture becomes the row at index 1.
        waitForMessages(conversation, 2);
        final ImageView thumb = (ImageView) row(conversation, 1).findViewById(R.id.hotline_message_image);
        // The thumbnail loads asynchronously, so the test waits until a bitmap is set.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return thumb.getDrawable() instanceof BitmapDrawable;
            }
        });

        thumb.performClick();
        Activity viewer = follow(conversation);
        assertEquals(PictureAttachmentActivity.class, viewer.getClass());
        final ImageView full = (ImageView) viewer.findViewById(R.id.hotline_picture_viewer_image);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return full.getDrawable() instanceof BitmapDrawable;
            }
        });
        // A width of 800 means the viewer shows the picture at its original size, not the
        // thumbnail.
        assertEquals(800, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, full.getVisibility());
    }

    @Test
    public void aPictureMessageWithoutItsPicturesShowsItsText() throws Exception {
        initSdk(config());
        // A type 3 message with null picture fields: its row must hide the image view and show the
        // text instead.
        server.addAgentMessage(userAlias(), "1", 3, "A picture was here", null, null, null);
        fetchMessages();
        Activity conversation = openConversation();
        waitForMessages(conversation, 2);
        assertEquals(View.GONE, row(conversation, 1).findViewById(R.id.hotline_message_image).getVisibility());
        assertEquals("A picture was here", rowText(conversation, 1));
    }

    private static byte[] jpeg(int width, int height) {
        // A plain blue bitmap, compressed to JPEG at quality 90, gives bytes any JPEG decoder can
        // read.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
