package com.ralrolor.hotline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.ralrolor.hotline.db.BacklogDb;
import com.ralrolor.hotline.receiver.HotlineReceiver;
import com.ralrolor.hotline.stub.StubSupportServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/** A recording is sent as a voice message or dropped; an agent's voice message plays. */
@Config(shadows = VoiceMessageTest.Microphone.class)
public class VoiceMessageTest extends ChatTestCase {

    static final byte[] SOUND = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};

    /** Stands in for the microphone: the recorder's output file holds SOUND once it stops. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        static String lastOutput;

        @Implementation
        @Override
        protected void setOutputFile(String path) {
            super.setOutputFile(path);
            lastOutput = path;
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try (FileOutputStream out = new FileOutputStream(lastOutput)) {
                out.write(SOUND);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void sentRecordingIsUploadedCancelledOneIsNotAndAgentVoicePlays() throws Exception {
        initSdk(config().setVoiceMessagingEnabled(true));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Activity conversation = openConversation();
        final View textReply = conversation.findViewById(R.id.hotline_conv_detail_text_reply_layout);

        record(conversation);
        assertEquals(View.GONE, textReply.getVisibility());
        conversation.findViewById(R.id.hotline_conv_detail_voice_reply_send_button).performClick();
        waitForUpload();
        JsonObject voice = server.getMessages(userAlias(), "1").get(0);
        assertEquals(2, voice.get("messageType").getAsInt());
        assertArrayEquals(SOUND, server.getFile(voice.get("binaryUrl").getAsString()));

        record(conversation);
        File cancelled = new File(Microphone.lastOutput);
        View cancel = conversation.findViewById(R.id.hotline_conv_detail_voice_reply_cancel_button);
        cancel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return textReply.getVisibility() == View.VISIBLE;
            }
        });
        drain();
        assertEquals(1, server.getMessages(userAlias(), "1").size());
        assertFalse(cancelled.exists());

        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        String clip = server.putFile(SOUND, "audio/mp4");
        server.addAgentMessage(userAlias(), "1", 2, null, clip, null, null);
        fetchMessages();
        waitForMessages(conversation, 3);
        final ListView list = messageList(conversation);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 3;
            }
        });
        list.getChildAt(2).findViewById(R.id.hotline_message_voice_play_button).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                advance(500);
                return progress(list) > 0;
            }
        });
        assertTrue(progress(list) < 3000);

        list.getChildAt(2).findViewById(R.id.hotline_message_voice_play_button).performClick();  // stops it
        advance(500);
        assertEquals(0, progress(list));
    }

    @Test
    public void aRecordingSentWhileTheServerIsDownArrivesWithItsSoundWhenTheAlarmFires() throws Exception {
        int port = server.getPort();
        server.stop();
        server = new StubSupportServer(APP_ID, APP_KEY, port);  // a fixed port keeps its users over a restart
        server.start();
        initSdk(config().setVoiceMessagingEnabled(true));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity conversation = openConversation();

        server.stop();
        record(conversation);
        conversation.findViewById(R.id.hotline_conv_detail_voice_reply_send_button).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                drain();
                return !new BacklogDb(app).getAllRecords().isEmpty();
            }
        });

        server.start();
        new HotlineReceiver().onReceive(app, new Intent().putExtra("android.intent.extra.ALARM_COUNT", 1));
        waitForUpload();
        JsonObject voice = server.getMessages(userAlias(), "1").get(0);
        assertEquals(2, voice.get("messageType").getAsInt());
        assertTrue(voice.has("binaryUrl"));
        assertArrayEquals(SOUND, server.getFile(voice.get("binaryUrl").getAsString()));
    }

    /** Waits until the server holds the one message the user sent in the channel. */
    private void waitForUpload() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                drain();
                return server.getMessages(userAlias(), "1").size() == 1;
            }
        });
    }

    /** Attach, then the second option (voice; pictures are on by default too). */
    private static void record(Activity conversation) {
        conversation.findViewById(R.id.hotline_conv_detail_attach_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
    }

    private static int progress(ListView list) {
        return ((SeekBar) list.getChildAt(2).findViewById(R.id.hotline_message_voice_play_progress)).getProgress();
    }
}
