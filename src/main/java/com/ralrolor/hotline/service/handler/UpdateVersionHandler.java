/*
 * Registers the client with the server for an existing user. updateVersion reads the alias and app
 * id from preferences and calls registerClient only when the user is created. The returned status
 * is only logged, so the response is successful whether the call succeeds or is skipped.
 */
package com.ralrolor.hotline.service.handler;

import android.util.Log;

import com.tordemex.konotor.client.ServiceClient;
import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.service.message.GenericSvcResponse;
import com.ralrolor.hotline.service.message.ISvcRequest;
import com.ralrolor.hotline.service.message.ISvcResponse;
import com.ralrolor.hotline.service.message.UpdateVersionRequest;

/**
 * Registers the client version for the current user
 *
 */
public class UpdateVersionHandler extends BaseHandler {

    public GenericSvcResponse updateVersion(UpdateVersionRequest request) {

        HotlinePreferences hlConfig = getPrefs();
        if (hlConfig.isUserCreated()) {
            String userId = hlConfig.getUserAlias();
            String appId = hlConfig.getAppId();
            ServiceClient client = new ServiceClient(getContext());
            // Exceptions from registerClient are not caught in this method.
            boolean status = client.registerClient(appId, userId);
            Log.d("HOTLINE","Client version update returned with status " + status);
        } else {
            Log.d("HOTLINE","The user does not exist yet. Avoiding user version call");
        }
        return new GenericSvcResponse(true);
    }

    @Override
    public ISvcResponse handle(ISvcRequest request) {
        return updateVersion((UpdateVersionRequest) request);
    }
}
