/*
 * Pings the server to record user activity, at most hourly once a ping has succeeded in this
 * process, and backlogs a failed ping when asked. registerActivity consults
 * shouldRegisterActivity, calls the service client, then stores the ping time and sets the static
 * flag. Every path returns a successful response.
 */
package com.ralrolor.hotline.service.handler;

import android.content.Context;
import android.util.Log;

import com.tordemex.konotor.client.ServiceClient;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.db.BacklogRecord;
import com.tordemex.konotor.db.BacklogRecordBuilder;
import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.db.BacklogDb;
import com.ralrolor.hotline.service.message.GenericSvcResponse;
import com.ralrolor.hotline.service.message.ISvcRequest;
import com.ralrolor.hotline.service.message.ISvcResponse;
import com.ralrolor.hotline.service.message.RegisterUserActivityRequest;

/**
 * Hit the register user activity API <br>
 *
 */
public class RegisterUserActivityHandler extends BaseHandler {

    /**
     * Static, so it lasts for the process: the first eligible call after the class loads always
     * pings, whatever time is stored.
     */
    private static boolean registered = false;

    private boolean shouldRegisterActivity() {
        boolean userCreated = getPrefs().isUserCreated();
        if (!userCreated) {
            return false;
        }
        if (registered) {
            String lastRegistered = getPrefs().getLastActivityRegisteredTime();
            if (lastRegistered.isEmpty()) {
                return true;
            }

            long now = System.currentTimeMillis();
            long lastUpdatedTime = Long.parseLong(lastRegistered);

            // 1000 * 60 * 60 = 3,600,000 ms, one hour; a stored time 3,000,000 ms old gives no
            // ping.
            if (now - lastUpdatedTime > 1000 * 60 * 60) {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    public GenericSvcResponse registerActivity(
            RegisterUserActivityRequest request) {
        Context context = getContext();
        if (!shouldRegisterActivity()) {
            return new GenericSvcResponse(true);
        }
        try {
            HotlinePreferences hlConfig = getPrefs();
            String userId = hlConfig.getUserAlias();
            String appId = hlConfig.getAppId();
            ServiceClient client = new ServiceClient(context);
            client.pingUserActivity(appId, userId);
            // Time and flag change only after pingUserActivity returns, so a throwing ping leaves
            // the next call eligible.
            hlConfig.updateLastActivityRegisteredTime();
            registered = true;
        } catch (Exception e) {
            // With retry requested, the failure becomes a command 3 backlog record keyed by the
            // current millis, and a failure while backlogging is only logged. Without retry the
            // exception is only logged.
            if (request.shouldRetryOnFailure()) {
                try {
                    Log.d("HOTLINE","Backlogging activity reg failure");
                    BacklogRecord backlogRecord = new BacklogRecordBuilder()
                            .setKey(String.valueOf(System.currentTimeMillis()))
                            .setCommand(3).build();
                    BacklogDb backlogDb = new BacklogDb(context);
                    backlogDb.insertRecord(backlogRecord);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            } else {
                CommonUtils.logException(e);
            }
        }
        Log.d("HOTLINE","Registered user activity");
        return new GenericSvcResponse(true);
    }

    @Override
    public ISvcResponse handle(ISvcRequest request) {
        return registerActivity((RegisterUserActivityRequest) request);
    }

}
