/*
 * Replays a stored marketing message status. The JSON under "kon_marketing_metrics" becomes a
 * MarketingMessageStatus, and a MarketingMetricsTask built from it runs on a one-thread executor.
 * The record is deleted only when that task returns 1.
 */
package com.tordemex.konotor.backlog;

import android.content.Context;
import android.util.Log;

import com.tordemex.konotor.asynctask.MarketingMetricsTask;
import com.tordemex.konotor.asynctask.MarketingMetricsTaskBuilder;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.common.JsonSerializer;
import com.tordemex.konotor.db.BacklogRecord;
import com.tordemex.konotor.model.MarketingMessageStatus;
import com.ralrolor.hotline.db.BacklogDb;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MarketingMetricsBacklog implements BacklogTask {

	private Context context;
	private BacklogRecord dbRecord;
    public static final String TAG = MarketingMetricsBacklog.class.getName();
	
	@Override
	public void execute() {
		try {
			
			Log.d(TAG, "Processing marketing backlog");
			String mkStr = (String) dbRecord.getMeta().get("kon_marketing_metrics");
			MarketingMessageStatus mktStatus = new JsonSerializer().fromJson(mkStr, MarketingMessageStatus.class);
			
			MarketingMetricsTask callable = new MarketingMetricsTaskBuilder()
					.setContext(context).setStatus(mktStatus).build();
			// A fresh single-thread pool is created on each call. Calling shutdown right after
			// submit lets the queued task finish, refuses new work, and allows the thread to end.
			ExecutorService es = Executors.newFixedThreadPool(1);
			Future<Integer> result = es.submit(callable);
			es.shutdown();
			// get() blocks, so execute() returns only after the task ends. For example, a result
			// of 0, or an exception from the task, keeps the record.
			int val = result.get().intValue();
			if(val == 1) {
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
