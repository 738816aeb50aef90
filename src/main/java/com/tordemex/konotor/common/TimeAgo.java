/*
 * Turns an epoch-millisecond timestamp into relative English text by comparing it with the current
 * time. The wording gets coarser as the gap grows.
 */
package com.tordemex.konotor.common;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeAgo
{
    public TimeAgo()
    {
    }

    public static long getMillis()
    {
        long millis = 0;
        try {
            // getTimeInMillis gives epoch milliseconds, which do not depend on the calendar's time
            // zone.
            millis = new GregorianCalendar(TimeZone.getTimeZone("UTC")).getTimeInMillis();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return millis;
    }

    public static String formatTimeAgo(long millis) {
        // Calculate difference in milliseconds
        long diff = getMillis() - millis;

        // Split the difference into seconds, minutes, hours and days
        long diffSec = diff/1000 % 60;
        long diffMin = diff/(60*1000) % 60;
        long diffHour = diff/(60*60*1000) % 24;
        long diffDay = diff/(24*60*60*1000);
        String timeAgo = null;

        String day = (diffDay == 1) ? "day" : "days";
        String hour = (diffHour == 1) ? "hour" : "hours";
        String min = (diffMin == 1) ? "minute" : "minutes";
        String sec = (diffSec == 1) ? "second" : "seconds";

        // Example: a 65-day gap gives 65/30 = 2, so "More than 2 months ago". Gaps of 31 to 59
        // days give 1 month.
        if(diffDay>30)
        {
            int month= ((int) diffDay)/30;
            String monthsFormat = (month==1)?"month":"months";
            timeAgo ="More than "+month+" "+monthsFormat+" ago";
        }
        else if(diffDay>=7)
        {
            timeAgo = diffDay +" days ago";
        }
        else if (diffDay < 7 && diffDay >= 1) {
            timeAgo = diffDay + " " + day + " and " + diffHour + " " + hour + " ago";
        } else if (diffHour >= 1) {
            timeAgo = diffHour + " " + hour + " and " + diffMin + " " + min + " ago";
        } else {
            timeAgo = diffMin + " " + min + " and " + diffSec + " " + sec + " ago";
        }
        return timeAgo;
    }

}
