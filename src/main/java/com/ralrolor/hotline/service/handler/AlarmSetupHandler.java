package com.ralrolor.hotline.service.handler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralrolor.hotline.receiver.HotlineReceiver;
import com.ralrolor.hotline.service.message.AlarmSetupRequest;
import com.ralrolor.hotline.service.message.GenericSvcResponse;
import com.ralrolor.hotline.service.message.ISvcRequest;
import com.ralrolor.hotline.service.message.ISvcResponse;

/**
 * Setup an hourly alarm to be fired.
 * In the actual {@link HotlineReceiver}, implement what needs to be done per hour.
 */
public class AlarmSetupHandler extends BaseHandler {

    public GenericSvcResponse setupAlarm(AlarmSetupRequest req) {
        //Setup alarm
        Context context = getContext();
        
        // FLAG_CANCEL_CURRENT cancels an earlier PendingIntent for this same intent and request
        // code 0. Rerunning setup therefore leaves only the newly scheduled alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, HotlineReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        
        //Schedule to run every hour after 15 mins
        long startTime = System.currentTimeMillis();
        if(!req.shouldStartAlarmImmediately()) {
            // 15 * 60 * 1000 = 900,000 ms, so a setup at time T first fires at T + 900,000.
            startTime += 15 * 60 * 1000;
        }
        
        // 60 * 60 * 1000 = 3,600,000 ms between repeats.
        long interval = 60 * 60 * 1000; //1 hour in millis
        
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device. On API 19 and later, setRepeating
        // is inexact and the system may shift deliveries.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, interval, pendingIntent);
        return new GenericSvcResponse(true);
        
    }

    @Override
    public ISvcResponse handle(ISvcRequest request) {
        return setupAlarm((AlarmSetupRequest)request);
    }
}
