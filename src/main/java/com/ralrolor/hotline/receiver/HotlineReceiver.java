package com.ralrolor.hotline.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tordemex.konotor.common.AppHelper;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.common.ConnectivityUtils;
import com.ralrolor.hotline.service.helper.MessageServiceHelper;
import com.ralrolor.hotline.service.message.AlarmSetupRequest;

/**
 * This broadcast receiver receives the broadcast on reboot, every hour and on network changes.
 * On boot, it sets up the alarm.
 * On the hourly alarm or a network change, while connected, it refreshes the session and handles the backlog.
 */
public class HotlineReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            // Boot is checked first. Alarms do not survive a reboot, so the hourly alarm must be
            // registered again here.
            if(isBootCompleted(intent)) {
                // Passing false delays the first alarm by 15 minutes, per AlarmSetupHandler,
                // instead of firing at once.
                MessageServiceHelper.sendRequest(context.getApplicationContext(), new AlarmSetupRequest(false));
            } else if ((isAlarmIntent(intent) || isConnectivityChange(intent))
                    && ConnectivityUtils.isConnected(context.getApplicationContext())) {
                AppHelper.refreshSession();
                AppHelper.handleBacklog(context);
            }
        } catch (Exception e) {
            // Every failure is logged and swallowed, so a broadcast never throws out of onReceive.
            CommonUtils.logException(e);
        }
    }

    private boolean isBootCompleted(Intent intent) {
        return (intent != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()));
    }

    private boolean isAlarmIntent(Intent intent) {
        // The alarm's PendingIntent has no action, so an alarm broadcast is recognised only by the
        // ALARM_COUNT extra that AlarmManager adds.
        return (intent != null && intent.hasExtra("android.intent.extra.ALARM_COUNT"));
    }

    private boolean isConnectivityChange(Intent intent) {
        return (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()));
    }
}
