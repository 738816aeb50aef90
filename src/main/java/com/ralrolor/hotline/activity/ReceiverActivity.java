/*
 * Base activity that listens for local broadcasts only while it is in the foreground. Subclasses
 * name their action strings in getActions and handle matches in onBroadcastReceived. One
 * ActivityBroadcastReceiver forwards each matching broadcast to that method. onResume registers
 * the receiver with a filter holding every action, and onPause unregisters it. Both steps run only
 * when the action array is non-empty, so getActions must give the same answer on both calls.
 */
package com.ralrolor.hotline.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public abstract class ReceiverActivity extends HotlineActivity {

    public abstract String[] getActions();

    public abstract void onBroadcastReceived(Context context, Intent intent);

    /**
     * A single receiver instance is kept, so the one registered in onResume is the same one
     * unregistered in onPause.
     */
    private BroadcastReceiver receiver = new ActivityBroadcastReceiver(this);

    private LocalBroadcastManager broadcastManager;

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        for (String action : getActions()) {
            filter.addAction(action);
        }
        // Registration is skipped when there are no actions, and onPause then skips unregistering
        // too.
        if (getActions().length > 0) {
            getBroadcastManager().registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getActions().length > 0) {
            getBroadcastManager().unregisterReceiver(receiver);
        }
    }

    /**
     * Lazily gets the LocalBroadcastManager for the application context and caches it. Broadcasts
     * sent through it stay within this app's process.
     */
    private LocalBroadcastManager getBroadcastManager() {
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        }
        return broadcastManager;
    }
}
