/*
 * Registers the device with the server on a background thread and, when registration returns false
 * or throws, stores a backlog record keyed by the registration token so the call can be retried
 * later.
 */
package com.tordemex.konotor.common;

import android.content.Context;
import android.util.Log;

import com.tordemex.konotor.client.ServiceClient;
import com.tordemex.konotor.db.BacklogRecord;
import com.tordemex.konotor.db.BacklogRecordBuilder;
import com.ralrolor.hotline.db.BacklogDb;

import java.util.concurrent.Callable;

final class DeviceRegistrationTask implements Callable<Boolean> {
	final String deviceId;
	final Context context;
	final String appId;
	final String regToken;

	DeviceRegistrationTask(String deviceId, Context context, String appId,
			String regToken) {
		this.deviceId = deviceId;
		this.context = context;
		this.appId = appId;
		this.regToken = regToken;

	}

	/**
	 * Returns true only when registerClient returns true; every other path records a backlog entry
	 * and returns false, even if storing that entry itself fails.
	 */
	public Boolean performRegistration() {
		Log.d(AppHelper.TAG, "GCM - Attempting registration for " + deviceId);
		boolean reg = false;
		boolean backlog = false;

		try {
			ServiceClient client = new ServiceClient(context);
			reg = client.registerClient(appId, deviceId, regToken);
			if (reg) {
				Log.d(AppHelper.TAG,"GCM - Registration with hotline server successful for "
								+ deviceId);
			} else {
				backlog = true;
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
			backlog = true;
		} finally {
			// Failed registrations are stored in the backlog for a later retry
			if (backlog) {
				try {
					Log.d(AppHelper.TAG,"GCM - Unsuccessful registration with hotline server for "
									+ deviceId);
					// The priority and command values are fixed for every record made here.
					BacklogRecord b = new BacklogRecordBuilder().setKey(regToken)
					.setPriority(1536)
							.setCommand(4).build();
							boolean status = new BacklogDb(context).insert(b);
					Log.d(AppHelper.TAG, "GCM - Backlogging GCM registration call for "
									+ deviceId + " " + status);
					reg = false;
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
				
			}
		}
		return reg;
	}

	@Override
	public Boolean call() {
		return performRegistration();
	}
	
}
