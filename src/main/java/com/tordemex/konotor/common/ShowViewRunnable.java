/*
 * Posted to the UI thread to make a view VISIBLE. It does nothing for a null view or one already
 * visible.
 */
package com.tordemex.konotor.common;

import android.view.View;

class ShowViewRunnable implements Runnable {
	
	final VoiceRecorder recorder;
	final View view;
	
	ShowViewRunnable(VoiceRecorder recorder, View view) {
		this.recorder = recorder;
		this.view = view;
	}
	
	@Override
	public void run() {
		if(view != null) {
			if(view.getVisibility() != View.VISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
		}
		
	}

}
