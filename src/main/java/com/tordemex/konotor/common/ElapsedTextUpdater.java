/*
 * UI-thread task that writes a seconds count, fixed when the task is created, into the recorder's
 * elapsed text view.
 */
package com.tordemex.konotor.common;

class ElapsedTextUpdater implements Runnable {

	final RecordingMonitor monitor;
	final int seconds;

	ElapsedTextUpdater(RecordingMonitor monitor, int seconds) {
		this.monitor = monitor;
		this.seconds = seconds;
	}

	@Override
	public void run() {
		monitor.recorder.elapsedText.setText(seconds + " seconds");
	}

}
