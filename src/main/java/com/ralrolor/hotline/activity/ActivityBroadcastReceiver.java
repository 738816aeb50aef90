/*
 * Forwards each broadcast it receives to the owning ReceiverActivity's onBroadcastReceived, so
 * activities handle broadcasts without subclassing BroadcastReceiver themselves.
 */
package com.ralrolor.hotline.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActivityBroadcastReceiver extends BroadcastReceiver {

    final ReceiverActivity owner;

    ActivityBroadcastReceiver(ReceiverActivity activity) {
        owner = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.onBroadcastReceived(context, intent);
    }
}
