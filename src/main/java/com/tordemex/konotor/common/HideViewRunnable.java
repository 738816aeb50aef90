/*
 * Posted to the UI thread to hide a view with GONE. It leaves a null view, or one that is not
 * visible, untouched.
 */
package com.tordemex.konotor.common;

import android.view.View;

class HideViewRunnable implements Runnable {

	final VoiceRecorder recorder;
	final View view;

	HideViewRunnable(VoiceRecorder recorder, View view) {
		this.recorder = recorder;
		this.view = view;
	}

	@Override
	public void run() {
		if (view != null) {
			if (view.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.GONE);
			}
		}

	}

}
