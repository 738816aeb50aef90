/*
 * Background loop that runs while the recorder reports recording. It stops on a ringing call, a
 * send request or more than 300 seconds, and cancels on a cancel request. On each pass it posts
 * elapsed seconds and the latest microphone amplitude to the UI, and once recording ends it swaps
 * the voice panel back for the text panel.
 */
package com.tordemex.konotor.common;

import android.telephony.TelephonyManager;

class RecordingMonitor implements Runnable {

	final VoiceRecorder recorder;

	RecordingMonitor(VoiceRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void run() {
		int currMax = 300;
		recorder.progressBar.setMax(currMax);
		long startTime = System.currentTimeMillis();
		while (recorder.isRecording()) {
			try {
				if (recorder.telephonyManager != null) {
					if(recorder.telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
						recorder.stopRecording();
					}
				}
				if (recorder.sendRequested.get()) {
					recorder.stopRecording();
				}
				if (recorder.cancelRequested.get()) {
					recorder.cancelRecording();
				}
				int secs = (int) (System.currentTimeMillis() - startTime) / 1000;
				if (secs > 300) {
					recorder.stopRecording();
				}
				recorder.activity.runOnUiThread(new ElapsedTextUpdater(this, secs));
				int progress = recorder.recorder.getMaxAmplitude();
				if (progress > 0) {
					recorder.progressBar.setProgress(progress);
					// The bar's max starts at 300 and grows to the loudest amplitude seen so far,
					// keeping the bar scaled to the peak.
					if (progress > currMax) {
						currMax = progress;
						recorder.progressBar.setMax(currMax);
					}
				}
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}
		recorder.hideVoiceReplyLayout();
		recorder.showTextReplyLayout();
	}

}
