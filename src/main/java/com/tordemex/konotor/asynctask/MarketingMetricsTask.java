package com.tordemex.konotor.asynctask;

import android.content.Context;
import android.util.Log;

import com.tordemex.konotor.client.ServiceClient;
import com.tordemex.konotor.model.MarketingMessageStatus;
import com.ralrolor.hotline.common.HotlinePreferences;

import java.util.concurrent.Callable;

/**
 * Reports a marketing message's seen, delivered and clicked flags for the current user. Returns 1
 * once the server accepted them; a failed call throws.
 */
public class MarketingMetricsTask implements Callable<Integer> {
    public static final String TAG = MarketingMetricsTask.class.getName();

    private final Context context;
    private final MarketingMessageStatus status;

    MarketingMetricsTask(Context context, MarketingMessageStatus status) {
        this.context = context;
        this.status = status;
    }

    @Override
    public Integer call() throws Exception {
        HotlinePreferences config = HotlinePreferences.getInstance(context);
        new ServiceClient(context).updateMarketingStatus(config.getAppId(), status.getMarketingId(),
                config.getUserAlias(), status.getSeen(), status.getDelivered(), status.getClicked());
        Log.d(TAG, "Marketing status sent for " + status.getMarketingId());
        return 1;
    }
}
