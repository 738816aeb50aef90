/*
 * Caches the child views of one inflated hotline_listitem_message row, so MessageAdapter.getView
 * can rebind a recycled row without repeating findViewById. getView makes one holder per inflated
 * view and stores it as the view's tag; the constructor also links the voice progress bar to the
 * play button in the same row. Every field is final, so the getters return the same views for the
 * life of the row.
 */
package com.ralrolor.hotline.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordemex.konotor.layout.MediaProgressBar;
import com.ralrolor.hotline.R;

class MessageViewHolder {

    private final RelativeLayout rootLayout;
    private final RelativeLayout messageWrapper;
    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView textView;
    private final ImageView imageView;
    /**
     * This is a TextView used as a button; setupDeeplink sets its label and click listener on each
     * bind that shows it.
     */
    private final TextView deeplinkButton;
    private final TextView timeView;
    private final ImageView uploadStatusView;
    private final TextView voiceDurationView;
    private final ImageView voicePlayButton;
    private final MediaProgressBar voiceProgress;
    
    /**
     * Each lookup is cast to the class the adapter expects, so the layout ids must match those
     * view types. The voice progress bar must be present, because its playButton field is assigned
     * straight away.
     */
    public MessageViewHolder(View view) {
        rootLayout = (RelativeLayout) view.findViewById(R.id.hotline_message_root);
        messageWrapper = (RelativeLayout) view.findViewById(R.id.hotline_message_message_wrapper);
        avatarView = (ImageView) view.findViewById(R.id.hotline_message_avatar);
        nameView = (TextView) view.findViewById(R.id.hotline_message_name);
        textView = (TextView) view.findViewById(R.id.hotline_message_text);
        imageView = (ImageView) view.findViewById(R.id.hotline_message_image);
        deeplinkButton = (TextView) view.findViewById(R.id.hotline_message_deeplink_button);
        timeView = (TextView) view.findViewById(R.id.hotline_message_time);
        uploadStatusView = (ImageView) view.findViewById(R.id.hotline_message_upload_status);
        voicePlayButton = (ImageView) view.findViewById(R.id.hotline_message_voice_play_button);
        voiceDurationView = (TextView) view.findViewById(R.id.hotline_message_voice_duration);
        voiceProgress = (MediaProgressBar) view.findViewById(R.id.hotline_message_voice_play_progress);
        // This links the bar to its play button once per row rather than on every bind.
        voiceProgress.playButton = voicePlayButton;
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public RelativeLayout getMessageWrapper() {
        return messageWrapper;
    }

    public ImageView getAvatarView() {
        return avatarView;
    }

    public TextView getNameView() {
        return nameView;
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getDeeplinkButton() {
        return deeplinkButton;
    }

    public TextView getTimeView() {
        return timeView;
    }

    public ImageView getUploadStatusView() {
        return uploadStatusView;
    }

    public ImageView getVoicePlayButton() {
        return voicePlayButton;
    }

    public TextView getVoiceDurationView() {
        return voiceDurationView;
    }

    public MediaProgressBar getVoiceProgress() {
        return voiceProgress;
    }

}
