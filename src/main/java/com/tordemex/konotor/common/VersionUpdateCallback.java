/*
 * Receives the result of the version update sent by AppHelper.checkAppVersionUpdate and records
 * the new version code only on success.
 */
package com.tordemex.konotor.common;

import android.util.Log;

import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.message.ISvcResponse;

final class VersionUpdateCallback implements ServiceCallback<ISvcResponse> {
	final HotlinePreferences hotlineHelper;
	final int versionCode; 
	VersionUpdateCallback(HotlinePreferences hotlineHelper, int versionCode) {
		this.hotlineHelper = hotlineHelper;
		this.versionCode = versionCode;
	}

	@Override
	public void onResponse(ISvcResponse response, boolean success) {
		if (success) {
			hotlineHelper.setLastAppVersionCode(String.valueOf(versionCode));
			Log.d(AppHelper.TAG,"AppVersionUpdate - update version code " + versionCode);
		} else {
			Log.d(AppHelper.TAG,"AppVersionUpdate - version update failed " + versionCode);
		}
	}
}
