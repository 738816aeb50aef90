/*
 * Applies the app's initialization settings once per process and starts the first data fetches;
 * any later request gets a failed response. If a domain is already stored and either the app id or
 * the normalized domain differs from the request, it first sends a clear-data request and leaves
 * the rest to InitializeCallback. Otherwise it starts right away. Starting saves the settings,
 * sets the flag, queues the channel and solution fetches, then either a message fetch or user
 * creation, and finally does the version and alarm steps.
 */
package com.ralrolor.hotline.service.handler;

import android.content.Context;
import android.util.Log;

import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.service.helper.MessageServiceHelper;
import com.ralrolor.hotline.service.message.ClearDataRequest;
import com.ralrolor.hotline.service.message.CreateUserServiceRequest;
import com.ralrolor.hotline.service.message.FetchChannelsRequest;
import com.ralrolor.hotline.service.message.FetchMessagesRequest;
import com.ralrolor.hotline.service.message.FetchSolutionsRequest;
import com.ralrolor.hotline.service.message.GenericSvcResponse;
import com.ralrolor.hotline.service.message.ISvcRequest;
import com.ralrolor.hotline.service.message.ISvcResponse;
import com.ralrolor.hotline.service.message.InitializeRequest;
import com.ralrolor.hotline.util.StringUtils;
import com.tordemex.konotor.common.AppHelper;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This handler applies the initialization settings once and triggers the initial data fetches
 */
public class InitializeHandler extends BaseHandler {
    private HotlinePreferences hotlineInternalPrefs;
    /**
     * The flag is static and shared because the factory builds a new handler object for each
     * request; it is public, so other code can also read or reset it.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);

    public ISvcResponse initialize(InitializeRequest req) {
        final Context context = getContext();
        hotlineInternalPrefs = HotlinePreferences.getInstance(context);

        // Only startInitialization sets the flag, so on the clear-data path it stays false until
        // that method runs.
        if (!initialized.get()) {
            // Clear existing data first if the app id or domain has changed
            boolean isAppIdUpdated = !hotlineInternalPrefs.getAppId().equals(req.getAppId());
            boolean isDomainUpdated = !normalizeDomain(hotlineInternalPrefs.getDomain()).equals(
                    normalizeDomain(req.getDomain()));
            boolean isAppOrDomainUpdated = isAppIdUpdated || isDomainUpdated;
            // A blank stored domain means nothing was set up before, so there is nothing to clear
            // and initialization starts at once, even if the values differ.
            if (!StringUtils.isBlank(hotlineInternalPrefs.getDomain()) && isAppOrDomainUpdated) {
                ClearDataRequest reqDel = new ClearDataRequest();
                // The value 102 is passed through unchanged as the selector for which data to
                // clear.
                reqDel.setDataToClear(102);
                MessageServiceHelper.sendRequestWithCallback(context, reqDel, new InitializeCallback(this, req, context));
            } else {
                startInitialization(req, context);
            }
            // Success only means the work was requested; the clear step and the fetches have not
            // finished at this point.
            return new GenericSvcResponse(true);
        }
        return new GenericSvcResponse(false);
    }

    private void applySettings(final InitializeRequest req) {
        //Set up config settings
        HotlinePreferences prefs = HotlinePreferences.getInstance(getContext());
        prefs.setDomain(req.getDomain());
        prefs.setAppId(req.getAppId());
        prefs.setAppKey(req.getAppKey());
        prefs.setAgentAvatarEnabled(req.isAgentAvatarEnabled());
        prefs.setCameraCaptureEnabled(req.isCameraCaptureEnabled());
        prefs.setAudioMessagingEnabled(req.isAudioMessagingEnabled());
        prefs.setPictureMessagingEnabled(req.isPictureMessagingEnabled());
    }

    private String normalizeDomain(String url) {
        String normUrl = url.toLowerCase(Locale.ENGLISH);

        if (normUrl.startsWith("https://")) {
            normUrl = normUrl.substring("https://".length());
        } else if (normUrl.startsWith("http://")) {
            normUrl = normUrl.substring("http://".length());
        }
        return normUrl;
    }

    final void startInitialization(final InitializeRequest req, final Context context) {
        applySettings(req);
        // The settings are saved before the flag is set and before any request is sent, so the
        // handlers that follow read the new domain and app id.
        initialized.set(true);

        MessageServiceHelper.sendRequest(context, new FetchChannelsRequest());
        MessageServiceHelper.sendRequest(context, new FetchSolutionsRequest());

        // Uses the field that initialize sets, so startInitialization needs initialize to have run
        // on the same handler object first.
        if (hotlineInternalPrefs.isUserCreated()) {
            MessageServiceHelper.sendRequest(context, new FetchMessagesRequest());
            String alias = hotlineInternalPrefs.getUserAlias();
            Log.d("HOTLINE", "User " + alias + " already exists. Ignoring create user request");
        } else {
            MessageServiceHelper.sendRequest(context, new CreateUserServiceRequest());
        }

        AppHelper.updateVersionCode(context);
        AppHelper.checkAppVersionUpdate(context);
        AppHelper.scheduleAlarm(context);
    }

    @Override
    public ISvcResponse handle(ISvcRequest request) {
        return initialize((InitializeRequest) request);
    }
}
