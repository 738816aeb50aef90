/*
 * Records the microphone into an AAC/MPEG-4 cache file while a voice reply panel replaces the text
 * reply panel. startRecording positions the window, picks the file, starts the MediaRecorder,
 * swaps the panels and launches a RecordingMonitor thread. The send and cancel buttons only raise
 * shared atomic flags, which that thread polls before calling stopRecording or cancelRecording;
 * each of these notifies the callback. finishRecording stops and releases the MediaRecorder and
 * builds a new one, and durations come from the start and stop timestamps.
 */
package com.tordemex.konotor.common;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler.Callback;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordemex.konotor.asynctask.CacheFileStore;
import com.ralrolor.hotline.R;
import com.ralrolor.hotline.common.HotlinePreferences;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class VoiceRecorder {

	Activity activity;
	/**
	 * Package-visible so RecordingMonitor can read the amplitude. It is replaced by a freshly
	 * configured instance after every release.
	 */
	MediaRecorder recorder;
	/**
	 * Set true once startRecording has started the MediaRecorder, and cleared only by
	 * finishRecording. RecordingMonitor loops while it holds.
	 */
	private AtomicBoolean recording = new AtomicBoolean(false);
	private String conversationId;
	private String userId;
	private File audioFile;

	private long recordStartTime;
	private long recordStopTime;
	private Context appContext;
	ProgressBar progressBar;
	private Callback callback;
	private int maxDuration;
	TelephonyManager telephonyManager;

	/**
	 * Written by the button listeners on the UI thread, then read and cleared on the monitor
	 * thread, hence atomic.
	 */
	AtomicBoolean sendRequested = new AtomicBoolean(false);
	AtomicBoolean cancelRequested = new AtomicBoolean(false);
	private Window window;
	private int yOffset;
	private ImageView sendButton;
	private ImageView cancelButton;

	private final View voiceReplyLayout;
	private final View textReplyLayout;

	TextView elapsedText;

	private final HotlinePreferences hotlineSettings;
	private String fileName;
	
	public static final String TAG = VoiceRecorder.class.getName();
	
	/**
	 * Every view is looked up in the activity's current layout, so the layout must already contain
	 * them. The MediaRecorder is configured up to the encoder, and startRecording sets the output
	 * file.
	 */
	public VoiceRecorder(Activity activity, String userId) {
		this.userId = userId;
		this.appContext = activity.getApplicationContext();
		this.activity = activity;
		this.window = activity.getWindow();
		textReplyLayout = activity.findViewById(R.id.hotline_conv_detail_text_reply_layout);
		voiceReplyLayout = activity.findViewById(R.id.hotline_conv_detail_voice_reply_layout);
		progressBar = (ProgressBar) activity.findViewById(R.id.hotline_conv_detail_voice_reply_progressbar);
		sendButton = (ImageView) activity.findViewById(R.id.hotline_conv_detail_voice_reply_send_button);
		cancelButton = (ImageView) activity.findViewById(R.id.hotline_conv_detail_voice_reply_cancel_button);
		elapsedText = (TextView) activity.findViewById(R.id.hotline_conv_detail_voice_reply_time_elapsed_text);
		hotlineSettings = HotlinePreferences.getInstance(appContext);
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		// The send button gets SendClickListener, which sets sendRequested. The cancel button gets
		// CancelTouchListener, which sets cancelRequested.
		sendButton.setOnClickListener(new SendClickListener(this));
		cancelButton.setOnTouchListener(new CancelTouchListener(this));
	}

	/**
	 * Returns the file being recorded into, or null if any step throws.
	 */
	public File startRecording() {
		try {
			recordStartTime = System.currentTimeMillis();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.gravity = Gravity.TOP;
			layoutParams.x = 0;
			// Anchors the window to the top, shifted up from yOffset by half of windowHeight.
			layoutParams.y = yOffset - CommonUtils.windowHeight / 2;
			layoutParams.width = CommonUtils.windowWidth;
			window.setAttributes(layoutParams);
			// Kept so the monitor can stop on a ringing call. The monitor checks it for null
			// before use.
			telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);

			long beforeTime = System.currentTimeMillis();
			String appId = hotlineSettings.getAppId();
			// Without an explicit id, the id is built from the app id and user id and kept for
			// later calls. For example, "a1" and "u7" give "a1_u7_feedback". It also names the
			// cache directory.
			if (conversationId == null) {
				conversationId = appId + "_" + userId + "_feedback";
				Log.d(TAG, "Conversation ID was null. Setting a new one " + conversationId);
			}
			// The millisecond timestamp after the user id keeps each recording's file name
			// distinct for the same user.
			fileName = userId + "_" + beforeTime;
			this.audioFile = new CacheFileStore(appContext, conversationId).getFile(fileName);
			Log.d(TAG, "Audio helper requested file " + audioFile.getAbsolutePath());
			long afterHelperTime = System.currentTimeMillis();
			// MediaRecorder needs its output file before prepare, and prepare before start.
			recorder.setOutputFile(audioFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			// Transient focus asks other audio to pause while recording. stopRecording,
			// cancelRecording and finishRecording each give it up.
			am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			long afterRecorderTime = System.currentTimeMillis();
			// Set after start succeeds and before the monitor thread below is launched, so that
			// thread's first check sees true.
			recording.set(true);
			long afterReset = System.currentTimeMillis();
			showVoiceReplyLayout();
			hideTextReplyLayout();
			long timePoint = System.currentTimeMillis();
			Log.d(TAG, "Time taken to show progress " + (timePoint - beforeTime) + " ms");
			Log.d(TAG, "Pre-recorder " + (afterHelperTime - beforeTime) + " ms");
			Log.d(TAG, "Post-recorder " + (afterRecorderTime - afterHelperTime) + " ms");
			Log.d(TAG, "Atomic bool " + (afterReset - afterRecorderTime) + " ms");

			new Thread(new RecordingMonitor(this)).start();
			
			return audioFile;
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		// Reached only after an exception. The recorder is released and rebuilt so the next attempt
		// starts from a configured one, and null tells the caller nothing was recorded.
		recorder.release();
		resetRecorder();
		return null;
	}

	/**
	 * Clears sendRequested, restores the text panel and passes the callback a bundle from
	 * MessageBundles.getBundle. It neither stops the MediaRecorder nor clears the recording flag.
	 */
	public void stopRecording() {
		sendRequested.set(false);
		hideVoiceReplyLayout();
		showTextReplyLayout();
		Message message = new Message();
		message.setData(MessageBundles.getBundle("kon_m_i_r", -1));
		// callback must already be set through setCallback. handleMessage runs on the calling
		// thread, which is the monitor thread when RecordingMonitor calls this.
		callback.handleMessage(message);
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		am.abandonAudioFocus(null);
	}
	
	/**
	 * Like stopRecording, but it also records the stop time and sends an empty Bundle, which lets
	 * the callback tell a cancel from a stop.
	 */
	final void cancelRecording() {
		recordStopTime = System.currentTimeMillis();
		cancelRequested.set(false);
		hideVoiceReplyLayout();
		showTextReplyLayout();
		Message message = new Message();
		message.setData(new Bundle());
		callback.handleMessage(message);
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		am.abandonAudioFocus(null);
	}
	
	public boolean isRecording() {
		return recording.get();
	}
	
	/**
	 * Meant to follow a successful startRecording, since MediaRecorder.stop throws when the
	 * recorder never started. Clearing the flag ends the monitor loop.
	 */
	public File finishRecording() {
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		am.abandonAudioFocus(null);
		recordStopTime = System.currentTimeMillis();
		recording.set(false);
		recorder.stop();
		recorder.release();
		resetRecorder();
		return audioFile;
	}

	private void resetRecorder() {
		this.recorder = new MediaRecorder();
		// A released recorder can't be reused, so a fresh one is set up again
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public String getFileName() {
		return fileName;
	}

	public String getUserId() {
		return userId;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setMaxDuration(int maxDuration) {
		this.maxDuration = maxDuration;
	}

	public void setYOffset(int yOffset) {
		this.yOffset = yOffset;
	}

	/**
	 * Whole seconds between the start and stop timestamps, truncated, so 4999 ms gives 4. Only
	 * finishRecording and cancelRecording set recordStopTime.
	 */
	public int getDurationInSecs() {
		return (int) ((recordStopTime - recordStartTime) / 1000);
	}

	public long getDurationMillis() {
		return (recordStopTime - recordStartTime);
	}
	
	/**
	 * View changes are always posted to the UI thread because the monitor thread also calls these
	 * helpers.
	 */
	private void showView(View view) {
		activity.runOnUiThread(new ShowViewRunnable(this, view));
	}

	private void hideView(View view) {
		activity.runOnUiThread(new HideViewRunnable(this, view));
	}

	private void showVoiceReplyLayout() {
		showView(voiceReplyLayout);
	}

	final void hideVoiceReplyLayout() {
		hideView(voiceReplyLayout);
	}

	final void showTextReplyLayout() {
		showView(textReplyLayout);
	}

	private void hideTextReplyLayout() {
		hideView(textReplyLayout);
	}
	
}
