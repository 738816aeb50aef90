/*
 * Collects a context and a marketing status through chained setters and passes both to the task's
 * package-private constructor. build checks nothing, so an unset field reaches the task as null.
 */
package com.tordemex.konotor.asynctask;

import android.content.Context;

import com.tordemex.konotor.model.MarketingMessageStatus;

public class MarketingMetricsTaskBuilder {
    private Context context;
    private MarketingMessageStatus status;

    public MarketingMetricsTaskBuilder() {
    }

    public MarketingMetricsTaskBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public MarketingMetricsTaskBuilder setStatus(MarketingMessageStatus status) {
        this.status = status;
        return this;
    }

    public MarketingMetricsTask build() {
        return new MarketingMetricsTask(context, status);
    }
}
