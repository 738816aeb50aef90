/*
 * Contract for replaying one backlog record: set the context and the record first, then call
 * execute().
 */
package com.tordemex.konotor.backlog;

import android.content.Context;

import com.tordemex.konotor.db.BacklogRecord;

public interface BacklogTask {
	void setContext(Context context);
	void setDbRecord(BacklogRecord rec);
	void execute();
}
