package com.tordemex.konotor.listener;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.tordemex.konotor.asynctask.CacheFileStore;
import com.tordemex.konotor.common.AppHelper;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.layout.MediaProgressBar;
import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.adapter.MessageAdapter;
import com.ralrolor.hotline.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

/**
 * Plays a voice message when its play button is tapped, and stops it when tapped again. The audio
 * comes from the cached file, which is first fetched from binaryUrl when absent. One voice message
 * plays at a time: AppHelper.cachedToken holds its alias, so rebinding rows starts the progress of
 * that message only.
 */
public class VoiceMessageClickListener implements View.OnClickListener {

	public static final String TAG = VoiceMessageClickListener.class.getName();

	/**
	 * The player of the message that is playing; null when none is.
	 */
	private static MediaPlayer activePlayer;

	private final File cachedAudioFile;
	private final MediaProgressBar progress;
	private final String conversationId;
	private final String alias;
	private final String binaryUrl;
	private final Activity activity;
	private final MediaPlayer.OnCompletionListener completionListener;
	private final MediaPlayer.OnErrorListener errorListener;
	private final MessageAdapter adapter;
	private final Message message;
	private final Map<String, String> readAliases;
	private boolean messageRead;

	/**
	 * completionListener and errorListener are told of the end of playback as well, when given.
	 * The context and row view are not needed: the file is resolved by the caller and the row is
	 * refreshed through the adapter.
	 */
	public VoiceMessageClickListener(File cachedAudioFile, MediaProgressBar progress, Context context,
			String conversationId, String alias, String binaryUrl, Activity activity,
			MediaPlayer.OnCompletionListener completionListener, MediaPlayer.OnErrorListener errorListener,
			MessageAdapter adapter, View rowView, Message message, Map<String, String> readAliases) {
		this.cachedAudioFile = cachedAudioFile;
		this.progress = progress;
		this.conversationId = conversationId;
		this.alias = alias;
		this.binaryUrl = binaryUrl;
		this.activity = activity;
		this.completionListener = completionListener;
		this.errorListener = errorListener;
		this.adapter = adapter;
		this.message = message;
		this.readAliases = readAliases;
	}

	public void setMessageRead(boolean messageRead) {
		this.messageRead = messageRead;
	}

	public static MediaPlayer getActivePlayer() {
		return activePlayer;
	}

	@Override
	public void onClick(View v) {
		// A second tap on the playing message stops it.
		if (alias.equals(AppHelper.cachedToken)) {
			stopPlayback();
			adapter.notifyDataSetChanged();
			return;
		}
		stopPlayback();
		markRead();
		if (cachedAudioFile.exists() && cachedAudioFile.length() > 0) {
			startPlayback();
		} else if (!StringUtils.isBlank(binaryUrl)) {
			new Thread(new AudioFetcher()).start();
		} else {
			Log.w(TAG, "No audio for message " + alias + " of conversation " + conversationId);
		}
	}

	/**
	 * Played once counts as read, even before the stored message is updated.
	 */
	private void markRead() {
		if (!messageRead) {
			readAliases.put(alias, alias);
			message.setRead(true);
			messageRead = true;
		}
	}

	private void startPlayback() {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(cachedAudioFile.getAbsolutePath());
			player.setOnCompletionListener(new PlaybackEndListener());
			player.setOnErrorListener(new PlaybackEndListener());
			player.prepare();
			player.start();
		} catch (Exception e) {
			player.release();
			CommonUtils.logException(e);
			return;
		}
		activePlayer = player;
		AppHelper.cachedToken = alias;
		progress.setThumbOffset(1);
		progress.startProgress();
		// Other rows reset their bars; a recycled row is rebound to the playing message.
		adapter.notifyDataSetChanged();
	}

	private static void stopPlayback() {
		if (activePlayer != null) {
			try {
				activePlayer.stop();
			} catch (IllegalStateException e) {
				CommonUtils.logException(e);
			}
			activePlayer.release();
			activePlayer = null;
		}
		AppHelper.cachedToken = null;
	}

	/**
	 * Downloads the audio into a temporary file next to the cached one and renames it, so a failed
	 * download never leaves a partial cached file. Playback starts on the UI thread.
	 */
	private class AudioFetcher implements Runnable {
		@Override
		public void run() {
			File partFile = new File(cachedAudioFile.getParentFile(), cachedAudioFile.getName() + ".part");
			try {
				InputStream in = CommonUtils.openUrlStream(binaryUrl);
				if (in == null) {
					return;
				}
				CacheFileStore.copyStream(in, new FileOutputStream(partFile));
				if (!partFile.renameTo(cachedAudioFile)) {
					Log.w(TAG, "Could not keep audio file " + cachedAudioFile.getAbsolutePath());
					return;
				}
			} catch (Exception e) {
				partFile.delete();
				CommonUtils.logException(e);
				return;
			}
			activity.runOnUiThread(new PlaybackStarter());
		}
	}

	private class PlaybackStarter implements Runnable {
		@Override
		public void run() {
			if (!activity.isFinishing()) {
				startPlayback();
			}
		}
	}

	/**
	 * Playback that completes or fails releases the player and resets the bars.
	 */
	private class PlaybackEndListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			endPlayback(mp);
			if (completionListener != null) {
				completionListener.onCompletion(mp);
			}
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			endPlayback(mp);
			if (errorListener != null) {
				errorListener.onError(mp, what, extra);
			}
			return true;
		}

		private void endPlayback(MediaPlayer mp) {
			if (mp == activePlayer) {
				stopPlayback();
			} else {
				mp.release();
			}
			adapter.notifyDataSetChanged();
		}
	}
}
