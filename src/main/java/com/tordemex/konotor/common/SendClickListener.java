/*
 * Click handler for the send button. It only raises sendRequested, and the monitoring thread acts
 * on it.
 */
package com.tordemex.konotor.common;

import android.view.View;
import android.view.View.OnClickListener;

class SendClickListener implements OnClickListener {

	final VoiceRecorder recorder;
	
	SendClickListener(VoiceRecorder recorder) {
		this.recorder = recorder;
	}
	
	@Override
	public void onClick(View v) {
		recorder.sendRequested.set(true);
	}

}
