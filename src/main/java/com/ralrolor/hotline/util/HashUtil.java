package com.ralrolor.hotline.util;

import android.content.Context;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.view.inputmethod.InputMethodManager;

import com.ralrolor.hotline.service.helper.MessageServiceHelper;
import com.ralrolor.hotline.service.message.FetchChannelsRequest;
import com.ralrolor.hotline.service.message.FetchSolutionsRequest;
import com.tordemex.konotor.common.TimeAgo;

import org.json.JSONArray;

import java.security.MessageDigest;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared by the SDK: hashing, refreshing the fetched data, and formatting for the
 * screens.
 */
public class HashUtil {

    /**
     * The application context, kept by init so that formatting without a context can follow the
     * device's date and time settings.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * SHA-256 of the UTF-8 text, as lower-case hex. The same text always gives the same hash, and
     * the result is safe as a file name.
     */
    public static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format(Locale.ENGLISH, "%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fetches the channels again. When forced, a fetch older than five minutes is refreshed
     * instead of one older than an hour.
     */
    public static void refreshChannels(Context context, boolean force) {
        FetchChannelsRequest request = new FetchChannelsRequest();
        if (force) {
            request.setPriority(FetchChannelsRequest.Priority.HIGH);
        }
        MessageServiceHelper.sendRequest(context, request);
    }

    /**
     * Fetches the FAQ categories and articles again. When forced, a fetch older than five minutes
     * is refreshed instead of one older than 48 hours.
     */
    public static void refreshSolutions(Context context, boolean force) {
        FetchSolutionsRequest request = new FetchSolutionsRequest();
        request.setForceLoad(force);
        MessageServiceHelper.sendRequest(context, request);
    }

    public static List<String> parseTags(JSONArray tagsArray) {
        List<String> tags = new ArrayList<String>();
        for (int i = 0; i < tagsArray.length(); i++) {
            String tag = tagsArray.optString(i, null);
            if (!StringUtils.isBlank(tag)) {
                tags.add(tag);
            }
        }
        return tags;
    }

    public static void hideKeyboard(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * For example 65 seconds gives "1:05" and 3725 seconds "1:02:05".
     */
    public static String formatDuration(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.ENGLISH, "%d:%02d", minutes, secs);
    }

    public static String formatTimeAgo(long millis) {
        return TimeAgo.formatTimeAgo(millis);
    }

    /**
     * The time alone for today, the date and time otherwise, in the device's format.
     */
    public static String formatTimestamp(long millis) {
        boolean today = DateUtils.isToday(millis);
        if (appContext != null) {
            int flags = DateUtils.FORMAT_SHOW_TIME;
            if (!today) {
                flags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
            }
            return DateUtils.formatDateTime(appContext, millis, flags);
        }
        DateFormat format = today ? DateFormat.getTimeInstance(DateFormat.SHORT)
                : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        return format.format(new Date(millis));
    }
}
