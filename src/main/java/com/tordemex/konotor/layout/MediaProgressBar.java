package com.tordemex.konotor.layout;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.tordemex.konotor.listener.VoiceMessageClickListener;

/**
 * Playback progress of a voice message row. While started it follows the voice message that is
 * playing, and its row's play button shows the pause icon.
 */
public class MediaProgressBar extends SeekBar {

	/**
	 * The screen showing the row; updates stop once it finishes.
	 */
	public Activity activity;

	/**
	 * The play button of the same row.
	 */
	public ImageView playButton;

	private final Runnable progressUpdater = new ProgressUpdater();

	public MediaProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startProgress() {
		if (playButton != null) {
			playButton.setImageResource(android.R.drawable.ic_media_pause);
		}
		removeCallbacks(progressUpdater);
		post(progressUpdater);
	}

	public void resetProgress() {
		removeCallbacks(progressUpdater);
		setProgress(0);
		if (playButton != null) {
			playButton.setImageResource(android.R.drawable.ic_media_play);
		}
	}

	/**
	 * Copies the player's position into the bar every 100 ms until playback ends.
	 */
	private void updateProgress() {
		MediaPlayer player = VoiceMessageClickListener.getActivePlayer();
		if (player == null || (activity != null && activity.isFinishing())) {
			resetProgress();
			return;
		}
		try {
			setMax(player.getDuration());
			setProgress(player.getCurrentPosition());
		} catch (IllegalStateException e) {
			// The player was released between the check and the calls
			resetProgress();
			return;
		}
		postDelayed(progressUpdater, 100);
	}

	private class ProgressUpdater implements Runnable {
		@Override
		public void run() {
			updateProgress();
		}
	}
}
