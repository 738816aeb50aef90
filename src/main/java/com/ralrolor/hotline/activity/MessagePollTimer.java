/*
 * Polls for new messages while the conversation screen is open. Each tick sends a
 * FetchMessagesRequest if the network is up. When the countdown ends, it asks the activity's
 * startPollTimer to begin the next round with a grown delay.
 */
package com.ralrolor.hotline.activity;

import android.os.CountDownTimer;

import com.tordemex.konotor.common.ConnectivityUtils;
import com.ralrolor.hotline.service.helper.MessageServiceHelper;
import com.ralrolor.hotline.service.message.FetchMessagesRequest;

class MessagePollTimer extends CountDownTimer {
	
	final ConversationDetailActivity detailActivity;
	/**
	 * The delay this round was started with; onFinish derives the next round's delay from it.
	 */
	final long delayMillis;
	
	MessagePollTimer(ConversationDetailActivity detailActivity, long duration, long interval, long delayMillis) {
		super(duration, interval);
		this.detailActivity = detailActivity;
		this.delayMillis = delayMillis;
	}

	@Override
	public void onFinish() {
		// Back off the polling delay by 30% until it reaches five minutes
		if(delayMillis < 300000L){
			// Example: 200000 becomes 260000, then 338000, and from there the delay stays at
			// 338000 because it is no longer below 300000.
			detailActivity.startPollTimer((long) (delayMillis * 1.3));
		} else {
			// Polling goes on at the delay reached.
			detailActivity.startPollTimer(delayMillis);
		}
	}

	@Override
	public void onTick(long remainingMillis) {
		// A tick with no network is skipped, not queued for later.
		if(ConnectivityUtils.isNetworkAvailable(detailActivity)){
			MessageServiceHelper.sendRequest(detailActivity.getContext(), new FetchMessagesRequest());
		}
	}

}
