/*
 * Maps a stored backlog record's numeric type to the task that replays it, then hands that task
 * its context and record.
 */
package com.tordemex.konotor.backlog;

import android.content.Context;

import com.tordemex.konotor.db.BacklogRecord;

public class BacklogFactory {
	public static BacklogTask create(BacklogRecord dbRecord, Context context) {
		BacklogTask task = null;
		int type = dbRecord.getType();
		// Type codes: 1 create user, 2 feedback message, 3 app config, 4 GCM token, 5 update user,
		// 6 marketing metrics, 7 conversation read. For example, type 9 throws "Unknown type 9".
		switch(type) {
			case 1:
				task = new CreateUserBacklog();
				break;
			case 2:
				task = new FeedbackMessageBacklog();
				break;
			case 3:
				task = new AppConfigBacklog();
				break;
			case 4:
				task = new GcmTokenBacklog();
				break;
            case 5:
            		task = new UpdateUserBacklog();
                break;
            case 6:
                task = new MarketingMetricsBacklog();
                break;
            case 7: 
            		task = new ConversationReadBacklog();
            		break;
			default:
				throw new RuntimeException("Unknown type " + type);
		
		}
		// Both setters run before the task is returned, so execute() finds the context and the
		// record already set.
		task.setContext(context);
		task.setDbRecord(dbRecord);
		return task;
	}
}
