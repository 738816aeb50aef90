package com.ralrolor.hotline.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordemex.konotor.asynctask.CacheFileStore;
import com.tordemex.konotor.common.AppHelper;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.common.ImageDownloader;
import com.tordemex.konotor.common.VoiceRecorder;
import com.tordemex.konotor.model.Conversation;
import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.R;
import com.ralrolor.hotline.adapter.MessageAdapter;
import com.ralrolor.hotline.beans.Channel;
import com.ralrolor.hotline.common.BroadcastSender;
import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.service.helper.MessageServiceHelper;
import com.ralrolor.hotline.service.message.ConversationReadRequest;
import com.ralrolor.hotline.service.message.FetchMessagesRequest;
import com.ralrolor.hotline.service.message.UploadMessageRequest;
import com.ralrolor.hotline.util.ImageUtils;
import com.ralrolor.hotline.util.PermissionUtils;
import com.ralrolor.hotline.util.SdkVersion;
import com.ralrolor.hotline.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The conversation of one channel ("CHANNEL_ID"; a blank id means the first channel). It shows
 * the channel's messages, sends text, picture and voice messages, polls the server for replies
 * and reloads whenever a MessagesUpdatedAction broadcast arrives while it is in the foreground.
 */
public class ConversationDetailActivity extends ReceiverActivity {

    static final String ACTION_MESSAGES_UPDATED = "com.ralrolor.hotline.actions.MessagesUpdatedAction";

    static final int LOADER_CHANNEL = 0;
    static final int LOADER_CONVERSATION = 1;
    static final int LOADER_MESSAGES = 2;

    static final int REQUEST_PICTURE = 1;
    static final int REQUEST_RECORD_PERMISSIONS = 2;

    /**
     * Polling starts with this delay each time the screen comes to the foreground.
     */
    static final long POLL_DELAY_MILLIS = 10000L;

    /**
     * Sent pictures are scaled down towards this size on their longer side.
     */
    static final int PICTURE_SIZE = 1024;

    /**
     * Size of the preview, which is also sent as the picture's thumbnail.
     */
    static final int THUMBNAIL_SIZE = 300;

    static String lastChannelId;

    String channelId;
    String channelName;
    String channelType;
    long conversationId;

    final List<Message> messages = new ArrayList<Message>();

    EditText messageEditText;
    View inputView;

    private MessageAdapter messagesAdapter;
    private MessageStore messageStore;
    private HotlinePreferences config;
    private TextView bannerView;
    private View textReplyLayout;
    private MessagePollTimer pollTimer;
    private VoiceRecorder voiceRecorder;

    /**
     * The conversation id the recording is filed under, which the voice message keeps.
     */
    private long recordingConversationId;

    private final LoaderManager.LoaderCallbacks<Channel> channelLoaderCallbacks = new ConversationChannelLoaderCallbacks(this);
    private final LoaderManager.LoaderCallbacks<Conversation> conversationLoaderCallbacks = new ConversationLoaderCallbacks(this);
    private final LoaderManager.LoaderCallbacks<List<Message>> messagesLoaderCallbacks = new MessagesLoaderCallbacks(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotline_activity_conversation_detail);
        config = HotlinePreferences.getInstance(this);
        messageStore = new MessageStore(this);

        channelId = getIntent().getStringExtra("CHANNEL_ID");
        channelName = getIntent().getStringExtra("CHANNEL_NAME");
        channelType = getIntent().getStringExtra("CHANNEL_TYPE");
        setActionBarTitle(channelName);
        addPoweredByBanner();

        messagesAdapter = new MessageAdapter(this, messages, this);
        ListView messageListView = (ListView) findViewById(R.id.hotline_conv_detail_message_list);
        messageListView.setAdapter(messagesAdapter);
        messageListView.setOnItemLongClickListener(new MessageLongClickListener(this));

        bannerView = (TextView) findViewById(R.id.hotline_conv_detail_banner);
        textReplyLayout = findViewById(R.id.hotline_conv_detail_text_reply_layout);
        messageEditText = (EditText) findViewById(R.id.hotline_conv_detail_input);
        inputView = messageEditText;
        findViewById(R.id.hotline_conv_detail_send_button).setOnClickListener(new SendMessageClickListener(this));

        // The attach button offers whichever of pictures and voice messages the config enables.
        View attachButton = findViewById(R.id.hotline_conv_detail_attach_button);
        if (config.isPictureMessagingEnabled() || config.isVoiceMessagingEnabled()) {
            attachButton.setVisibility(View.VISIBLE);
            attachButton.setOnClickListener(new HideKeyboardClickListener(this));
        }

        Bundle args = new Bundle();
        args.putString("CHANNEL_ID", channelId);
        getSupportLoaderManager().initLoader(LOADER_CHANNEL, args, channelLoaderCallbacks);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateViews();
        startPollTimer(POLL_DELAY_MILLIS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        // A recording is not kept once the screen leaves the foreground.
        if (voiceRecorder != null && voiceRecorder.isRecording()) {
            discardFile(finishVoiceRecording());
        }
    }

    @Override
    public String[] getActions() {
        return new String[]{ACTION_MESSAGES_UPDATED};
    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
        if (ACTION_MESSAGES_UPDATED.equals(intent.getAction())) {
            // A failed upload waits in the backlog and is sent again later.
            if (intent.getBooleanExtra(BroadcastSender.EXTRA_UPLOAD_FAILED, false)) {
                Toast.makeText(this, R.string.hotline_conv_detail_upload_failed, Toast.LENGTH_LONG).show();
            }
            updateViews();
        }
    }

    MessageAdapter getMessagesAdapter() {
        return messagesAdapter;
    }

    MessageStore getMessageStore() {
        return messageStore;
    }

    /**
     * Only a channel that both sides write to takes replies; a blank type counts as such.
     */
    void applyChannelType(String channelType) {
        boolean takesReplies = StringUtils.isBlank(channelType) || "BOTH".equalsIgnoreCase(channelType);
        textReplyLayout.setVisibility(takesReplies ? View.VISIBLE : View.GONE);
    }

    /**
     * Reloads the channel's conversation and messages, shows the banner message and marks the
     * thread read on the server. Nothing loads until the channel id is known.
     */
    void updateViews() {
        showBannerMessage();
        if (StringUtils.isBlank(channelId)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("CHANNEL_ID", channelId);
        getSupportLoaderManager().restartLoader(LOADER_CONVERSATION, args, conversationLoaderCallbacks);
        getSupportLoaderManager().restartLoader(LOADER_MESSAGES, args, messagesLoaderCallbacks);

        ConversationReadRequest readRequest = new ConversationReadRequest();
        readRequest.setChannelId(channelId);
        MessageServiceHelper.sendRequest(this, readRequest, new NoOpServiceCallback(this));
    }

    private void showBannerMessage() {
        String bannerMessage = config.getString("CONFIG_CONVERSATION_BANNER_MESSAGE");
        if (StringUtils.isBlank(bannerMessage)) {
            bannerView.setVisibility(View.GONE);
        } else {
            bannerView.setText(bannerMessage);
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No conversation is stored for the channel yet, so the server is asked for one.
     */
    void handleNewConversation() {
        MessageServiceHelper.sendRequest(this, new FetchMessagesRequest());
    }

    void startPollTimer(long delayMillis) {
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        // Each round lasts one delay and ticks once, at its start.
        pollTimer = new MessagePollTimer(this, delayMillis, delayMillis, delayMillis);
        pollTimer.start();
    }

    /**
     * A user's message of the channel, not yet uploaded. Before the user exists on the server its
     * alias is "temp", which the upload replaces.
     */
    Message buildMessage(String text) {
        String userAlias = config.getUserAlias();
        if (StringUtils.isBlank(userAlias)) {
            userAlias = "temp";
        }
        long now = CommonUtils.getCurrentTimeMillis();
        return new Message.Builder()
                .alias(userAlias + "_" + now)
                .channelId(channelId)
                .hostConversationId(conversationId)
                .messageUserAlias(userAlias)
                .messageUserType(0)
                .messageType(Message.MESSAGE_TYPE_TEXT)
                .source(Message.SOURCE_DEVICE)
                .text(text)
                .read(true)
                .createdMillis(now)
                .uploadState(Message.UPLOAD_STATE_UPLOADING)
                .build();
    }

    Conversation buildConversationFromMessage(Message message) {
        Conversation conversation = new Conversation();
        conversation.setConversationId(conversationId);
        conversation.setChannelId(channelId);
        conversation.setConversationHostUserAlias(message.getMessageUserAlias());
        conversation.addMessage(message);
        return conversation;
    }

    /**
     * Pictures or voice messages, or a choice of both when both are enabled.
     */
    void onActionButtonClick() {
        boolean pictures = config.isPictureMessagingEnabled();
        boolean voice = config.isVoiceMessagingEnabled();
        if (pictures && voice) {
            new AlertDialog.Builder(this)
                    .setItems(new String[]{getString(R.string.hotline_conv_detail_option_picture),
                                    getString(R.string.hotline_conv_detail_option_voice)},
                            new ConversationDialogClickListener(this))
                    .show();
        } else if (pictures) {
            pickPicture();
        } else if (voice) {
            recordVoiceMessage();
        }
    }

    /**
     * Picks a picture; the camera is offered too when camera capture is enabled.
     */
    void pickPicture() {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        Intent chooser = Intent.createChooser(pickIntent, getString(R.string.hotline_conv_detail_pick_picture));
        if (config.isCameraCaptureEnabled()) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        try {
            startActivityForResult(chooser, REQUEST_PICTURE);
        } catch (ActivityNotFoundException e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Records a voice message once the media permissions are granted.
     */
    void recordVoiceMessage() {
        String[] missing = PermissionUtils.getMissingPermissions(this, PermissionUtils.mediaPermissions);
        if (missing.length > 0) {
            ActivityCompat.requestPermissions(this, missing, REQUEST_RECORD_PERMISSIONS);
            return;
        }
        if (voiceRecorder == null) {
            voiceRecorder = new VoiceRecorder(this, config.getUserAlias());
            voiceRecorder.setCallback(new VoiceRecordingCallback(this));
        }
        if (!voiceRecorder.isRecording()) {
            // The adapter looks for a voice file in the store named after the conversation id.
            recordingConversationId = conversationId;
            voiceRecorder.setConversationId(Long.toString(recordingConversationId));
            voiceRecorder.startRecording();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_PERMISSIONS) {
            if (grantResults.length > 0 && PermissionUtils.allGranted(grantResults)) {
                recordVoiceMessage();
            } else {
                Toast.makeText(this, R.string.hotline_conv_detail_record_permission_denied, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the recording as a voice message, or drops it when it was cancelled.
     */
    void onVoiceRecordingEnded(boolean send) {
        if (voiceRecorder == null || !voiceRecorder.isRecording()) {
            return;
        }
        File audioFile = finishVoiceRecording();
        if (!send || audioFile == null || !audioFile.exists()) {
            discardFile(audioFile);
            return;
        }
        // Named and filed like the recording, so the adapter finds the file to play.
        Message message = buildMessage(null);
        message.setAlias(voiceRecorder.getFileName());
        message.setHostConversationId(recordingConversationId);
        message.setMessageType(Message.MESSAGE_TYPE_VOICE);
        message.setDurationInSecs(voiceRecorder.getDurationInSecs());
        getMessageStore().addMessage(message);
        updateViews();
        UploadMessageRequest uploadRequest = new UploadMessageRequest()
                .setConversation(buildConversationFromMessage(message))
                .setFilePath(audioFile.getAbsolutePath());
        MessageServiceHelper.sendRequest(this, uploadRequest);
    }

    /**
     * Stops the recorder; null when it recorded nothing usable.
     */
    private File finishVoiceRecording() {
        try {
            return voiceRecorder.finishRecording();
        } catch (RuntimeException e) {
            // MediaRecorder.stop throws when stopped before any audio was recorded
            CommonUtils.logException(e);
            return null;
        }
    }

    private static void discardFile(File file) {
        if (file != null) {
            ImageDownloader.deleteFile(file);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null) {
            showPicturePreview(data);
        }
    }

    /**
     * Copies the picked picture (or the camera's, which comes in the "data" extra) into the photo
     * directory and shows it in a dialog that sends or drops it.
     */
    private void showPicturePreview(Intent data) {
        File sourceFile = new File(AppHelper.getPhotoDir(this), ImageUtils.createImageFileName());
        try {
            Uri pictureUri = data.getData();
            Object captured = (data.getExtras() != null) ? data.getExtras().get("data") : null;
            if (pictureUri != null) {
                InputStream in = CommonUtils.openUriStream(pictureUri, this);
                if (in == null) {
                    return;
                }
                CacheFileStore.copyStream(in, new FileOutputStream(sourceFile));
            } else if (captured instanceof Bitmap) {
                writeJpeg((Bitmap) captured, sourceFile);
            } else {
                return;
            }
        } catch (IOException e) {
            CommonUtils.logException(e);
            discardFile(sourceFile);
            return;
        }
        Bitmap preview = ImageDownloader.decodeSampledBitmap(sourceFile, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        if (preview == null) {
            discardFile(sourceFile);
            return;
        }
        File targetFile = new File(AppHelper.getPicDir(this), sourceFile.getName());

        Dialog dialog = new AppCompatDialog(this);
        dialog.setTitle(R.string.hotline_conv_detail_picture_preview_title);
        dialog.setContentView(R.layout.hotline_conv_detail_picture_preview);
        ((ImageView) dialog.findViewById(R.id.hotline_conv_detail_picture_preview_image)).setImageBitmap(preview);
        dialog.findViewById(R.id.hotline_conv_detail_picture_preview_send_button)
                .setOnClickListener(new SaveAttachmentClickListener(this, sourceFile, targetFile, preview, dialog));
        dialog.findViewById(R.id.hotline_conv_detail_picture_preview_cancel_button)
                .setOnClickListener(new DialogDismissListener(this, dialog));
        dialog.show();
    }

    /**
     * Saves the picture into targetFile, scaled down, and the preview bitmap beside it as its
     * thumbnail, then sends them as a picture message. Its URLs point at the saved files until the
     * server's copies replace them.
     */
    void saveAttachment(File sourceFile, File targetFile, Bitmap bitmap) {
        File thumbFile = new File(targetFile.getParentFile(), "thumb_" + targetFile.getName());
        Bitmap picture = ImageDownloader.decodeSampledBitmap(sourceFile, PICTURE_SIZE, PICTURE_SIZE);
        if (picture == null) {
            return;
        }
        UploadMessageRequest uploadRequest = new UploadMessageRequest();
        try {
            writeJpeg(picture, targetFile);
            writeJpeg(bitmap, thumbFile);
            uploadRequest.setPicInputStream(new FileInputStream(targetFile))
                    .setPicThumbInputStream(new FileInputStream(thumbFile));
        } catch (IOException e) {
            CommonUtils.logException(e);
            return;
        }
        discardFile(sourceFile);

        Message message = buildMessage(null);
        message.setMessageType(Message.MESSAGE_TYPE_PICTURE);
        message.setPicUrl(Uri.fromFile(targetFile).toString());
        message.setPicWidth(picture.getWidth());
        message.setPicHeight(picture.getHeight());
        message.setPicMimeFormat("image/jpeg");
        message.setPicThumbUrl(Uri.fromFile(thumbFile).toString());
        message.setPicThumbWidth(bitmap.getWidth());
        message.setPicThumbHeight(bitmap.getHeight());
        message.setPicThumbMimeFormat("image/jpeg");
        getMessageStore().addMessage(message);
        updateViews();
        uploadRequest.setConversation(buildConversationFromMessage(message)).setFilePath(null);
        MessageServiceHelper.sendRequest(this, uploadRequest);
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } finally {
            out.close();
        }
    }

    /**
     * Null before Honeycomb, where the clipboard takes no ClipData.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    ClipboardManager getClipboardManager() {
        if (!SdkVersion.isApiLevelAtLeast11()) {
            return null;
        }
        return (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    Message getMessageAt(int position) {
        if (position >= 0 && position < messages.size()) {
            return messages.get(position);
        }
        return null;
    }
}
