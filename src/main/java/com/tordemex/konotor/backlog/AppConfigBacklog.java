/*
 * Retries a pending app-config backlog record by sending a register-user-activity request through
 * AppHelper. AppConfigBacklogCallback deletes the record once the reply reports success.
 */
package com.tordemex.konotor.backlog;

import android.content.Context;

import com.tordemex.konotor.common.AppHelper;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.db.BacklogRecord;

public class AppConfigBacklog implements BacklogTask {
	Context context;
	BacklogRecord dbRecord;
	@Override
	public void execute() {
		// Any throwable is only logged, and the record stays in the backlog store.
		try {
			AppHelper.sendRegisterUserActivity(context, 
					false, new AppConfigBacklogCallback(this));
		} catch (Throwable e) {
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
