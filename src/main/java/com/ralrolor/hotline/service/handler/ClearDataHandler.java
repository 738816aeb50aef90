package com.ralrolor.hotline.service.handler;

import android.util.Log;

import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.db.ChannelDao;
import com.ralrolor.hotline.service.message.ClearDataRequest;
import com.ralrolor.hotline.service.message.GenericSvcResponse;
import com.ralrolor.hotline.service.message.ISvcRequest;
import com.ralrolor.hotline.service.message.ISvcResponse;

/**
 * Clears stored data. 101 clears the current user's data, so that the next init creates a new
 * user. 102 clears everything of the previous app, so that the initialization that follows runs
 * as a first run.
 */
public class ClearDataHandler extends BaseHandler {

    public ISvcResponse clearData(ClearDataRequest request) {
        HotlinePreferences prefs = getPrefs();
        switch (request.getDataToClear()) {
            case 101:
                // Messages, conversations, backlog and user meta all live in hotline.db.
                // clearAllData empties every table, whichever DAO calls it.
                new ChannelDao(getContext()).clearAllData();
                prefs.clearUserData();
                // Until init runs again, the screens ask for it, and the next init creates the user.
                InitializeHandler.initialized.set(false);
                break;
            case 102:
                new ChannelDao(getContext()).clearAllData();
                prefs.clearAll();
                break;
            default:
                Log.w("HOTLINE", "Unknown data to clear " + request.getDataToClear());
                return new GenericSvcResponse(false);
        }
        Log.d("HOTLINE", "Cleared data " + request.getDataToClear());
        return new GenericSvcResponse(true);
    }

    @Override
    public ISvcResponse handle(ISvcRequest request) {
        return clearData((ClearDataRequest) request);
    }
}
