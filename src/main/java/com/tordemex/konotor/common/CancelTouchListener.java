/*
 * Touch handler for the cancel button. When a touch lifts, it plays a click and raises the
 * recorder's cancelRequested flag, which the monitoring thread polls to cancel the recording.
 */
package com.tordemex.konotor.common;

import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.View.OnTouchListener;

class CancelTouchListener implements OnTouchListener {
	
	final VoiceRecorder recorder;
	
	CancelTouchListener(VoiceRecorder recorder) {
		this.recorder = recorder;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP) {
			try {
				v.playSoundEffect(SoundEffectConstants.CLICK);
			} catch (Exception e) {
				e.printStackTrace();
			}
			recorder.cancelRequested.set(true);
		}
		return true;
	}

}
