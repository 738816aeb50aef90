/*
 * Holds the context and preferences that RequestExecutor injects before it calls handle; both stay
 * null until those setters run, so subclasses should use the getters only inside handle.
 */
package com.ralrolor.hotline.service.handler;

import android.content.Context;

import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.service.message.ISvcRequest;

public abstract class BaseHandler<T extends ISvcRequest> implements RequestHandler<T> {
    private Context context;
    private HotlinePreferences prefs;

    public Context getContext() {
        return context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    public HotlinePreferences getPrefs() {
        return prefs;
    }

    @Override
    public void setPrefs(HotlinePreferences prefs) {
        this.prefs = prefs;
    }

}
