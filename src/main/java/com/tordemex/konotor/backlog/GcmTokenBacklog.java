/*
 * Replays a pending push-token registration, where the record id is itself the token. It does
 * nothing until a user exists. It then blocks on AppHelper.registerDeviceId and deletes the record
 * only when the future yields true.
 */
package com.tordemex.konotor.backlog;

import android.content.Context;
import android.util.Log;

import com.tordemex.konotor.common.AppHelper;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.db.BacklogRecord;
import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.db.BacklogDb;

import java.util.concurrent.Future;

public class GcmTokenBacklog implements BacklogTask {

	private Context context;
	private BacklogRecord dbRecord;
    public static final String TAG = GcmTokenBacklog.class.getName();
	
	@Override
	public void execute() {
		try {
			String gcmToken = dbRecord.getRecordId();
			HotlinePreferences config = HotlinePreferences.getInstance(context);
			// With no created user yet, nothing is sent and the record is left in place.
			if(!config.isUserCreated()) {
				Log.d(TAG,"The user does not exist yet. GCM backlog will be processed later " + dbRecord);
				return;
			}
            Future<Boolean> future = AppHelper.registerDeviceId(context, gcmToken);
            Log.d(TAG, "Waiting for result from updateGCMRegToken");
            // Blocks the calling thread until registration finishes; a false result keeps the
            // record.
            Boolean result = future.get();
            if(result) {
                Log.d(TAG, "GCM Update from backlog successful " + dbRecord);
                // This is the same value as the token, because the record is keyed by it.
                new BacklogDb(context).deleteById(dbRecord.getRecordId());
            }
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void setDbRecord(BacklogRecord dbRecord) {
		this.dbRecord = dbRecord;		
	}
}
