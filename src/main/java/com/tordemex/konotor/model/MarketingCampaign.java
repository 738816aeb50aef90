package com.tordemex.konotor.model;

import java.sql.Timestamp;

/**
 * The campaign part of a marketing message. Marketing, in this package, reads and writes these
 * fields directly.
 */
public class MarketingCampaign {
    String title;
    String message;
    Timestamp executeAt;
    Timestamp recurringEndsAt;
    int recurringFrequencyInSeconds;
    String description;
    long picId;

    @Override
    public String toString() {
        return "MarketingCampaign{" + "title='" + title + '\'' + ", message='" + message + '\''
                + ", executeAt=" + executeAt + ", recurringEndsAt=" + recurringEndsAt
                + ", recurringFrequencyInSeconds=" + recurringFrequencyInSeconds
                + ", description='" + description + '\'' + ", picId=" + picId + '}';
    }
}
