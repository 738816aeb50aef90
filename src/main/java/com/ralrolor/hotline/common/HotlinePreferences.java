/*
 * Wraps one SharedPreferences file behind a lazily created, process-wide singleton and exposes
 * typed getters and setters for app settings, user identity and profile, sync times, notification
 * settings, and arbitrary keyed strings and JSON arrays. Setters go through putValue, which opens
 * a new editor for each value and applies it, while persistConfig, clearUserData and clearAll use
 * commit and block the caller. Defaults differ by getter: some return null and others return "", 0
 * or false, so callers must check for the one their getter uses.
 */
package com.ralrolor.hotline.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The SDK's own settings and state, kept in SharedPreferences (one instance per process). Each
 * setter writes at once; persistConfig waits until the writes are on disk. Where callers use two
 * names for one value, both names read or write the same key.
 */
public class HotlinePreferences {

    /**
     * Name of the SharedPreferences file; changing it makes every value stored under the old name
     * unreadable here.
     */
    private static final String PREFS_NAME = "com.ralrolor.hotline.prefs";

    /**
     * These key strings are what is stored on disk, so renaming one loses the value already saved
     * under it.
     */
    private static final String KEY_DOMAIN = "domain";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_APP_KEY = "app_key";
    private static final String KEY_AGENT_AVATAR_ENABLED = "agent_avatar_enabled";
    private static final String KEY_CAMERA_CAPTURE_ENABLED = "camera_capture_enabled";
    private static final String KEY_PICTURE_MESSAGING_ENABLED = "picture_messaging_enabled";
    private static final String KEY_VOICE_MESSAGING_ENABLED = "voice_messaging_enabled";
    private static final String KEY_LINKIFY_PATTERN = "linkify_pattern";
    private static final String KEY_LINKIFY_SCHEME = "linkify_scheme";

    private static final String KEY_USER_CREATED = "user_created";
    private static final String KEY_USER_ALIAS = "user_alias";
    private static final String KEY_ADVERTISING_ID = "advertising_id";
    private static final String KEY_GCM_TOKEN = "gcm_registration_token";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_EMAIL = "user_email";
    private static final String KEY_USER_PHONE = "user_phone";
    private static final String KEY_USER_PHONE_COUNTRY = "user_phone_country_code";
    private static final String KEY_USER_EXTERNAL_ID = "user_external_id";

    private static final String KEY_MESSAGES_FETCH_TIME = "last_messages_fetch_time";
    private static final String KEY_ACTIVITY_REGISTERED_TIME = "last_activity_registered_time";
    private static final String KEY_CHANNELS_FETCH_TIME = "channels_fetch_time";
    private static final String KEY_SOLUTIONS_FETCH_TIME = "solutions_fetch_time";
    private static final String KEY_SOLUTIONS_AFTER = "solutions_after";
    private static final String KEY_CHANNELS_AFTER = "channels_after";
    private static final String KEY_MULTIPLE_CHANNELS = "multiple_channels_available";
    private static final String KEY_LAST_APP_VERSION_CODE = "last_app_version_code";
    private static final String KEY_RATING_PROMPT_COUNT = "rating_prompt_count";
    private static final String KEY_LAST_RATING_PROMPT_TIME = "last_rating_prompt_time";

    private static final String KEY_NOTIFICATION_PRIORITY = "notification_priority";
    private static final String KEY_NOTIFICATION_SOUND_ENABLED = "notification_sound_enabled";
    private static final String KEY_LAUNCH_DEEPLINK_TARGET = "launch_deeplink_target_on_notification_click";
    private static final String KEY_ACTIVITY_TO_LAUNCH_ON_FINISH = "activity_to_launch_on_finish";
    private static final String KEY_NOTIFICATION_LARGE_ICON = "notification_large_icon";
    private static final String KEY_NOTIFICATION_SMALL_ICON = "notification_small_icon";

    /**
     * The user state that clearUserData removes: identity, profile, and the sync times and cursors.
     */
    private static final String[] USER_KEYS = {
            KEY_USER_CREATED, KEY_USER_ALIAS, KEY_USER_NAME, KEY_USER_EMAIL, KEY_USER_PHONE,
            KEY_USER_PHONE_COUNTRY, KEY_USER_EXTERNAL_ID, KEY_MESSAGES_FETCH_TIME,
            KEY_ACTIVITY_REGISTERED_TIME, KEY_CHANNELS_FETCH_TIME, KEY_SOLUTIONS_FETCH_TIME,
            KEY_SOLUTIONS_AFTER, KEY_CHANNELS_AFTER
    };

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object rather than a partly initialised one.
     */
    private static volatile HotlinePreferences instance;

    private final SharedPreferences prefs;

    /**
     * Private, so instances come only from getInstance, which passes the application context so
     * the singleton does not hold on to an Activity.
     */
    private HotlinePreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static HotlinePreferences getInstance(Context context) {
        // The first check, without the lock, keeps the common path cheap; the second, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (HotlinePreferences.class) {
                if (instance == null) {
                    // Only the first call uses its context; later calls return the existing
                    // instance whatever context they pass.
                    instance = new HotlinePreferences(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static HotlinePreferences get(Context context) {
        return getInstance(context);
    }

    /**
     * Each put opens its own editor and applies it, so two setters called in a row are two
     * separate writes and are not atomic together; setAlias shows the single-editor form for
     * values that must change together.
     */
    private void putValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private void putValue(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private void putValue(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Blocks until every value set so far is written to disk.
     */
    public void persistConfig() {
        // commit, unlike apply, runs synchronously; its boolean result is dropped here, so a
        // failed write is not reported to the caller.
        prefs.edit().commit();
    }

    // App and server settings

    public String getDomain() {
        // An unset domain reads as an empty string, not null; getAppId does the same, while
        // getAppKey returns null.
        return prefs.getString(KEY_DOMAIN, "");
    }

    public void setDomain(String domain) {
        putValue(KEY_DOMAIN, domain);
    }

    public String getAppId() {
        return prefs.getString(KEY_APP_ID, "");
    }

    public void setAppId(String appId) {
        putValue(KEY_APP_ID, appId);
    }

    /**
     * Null until an app key is stored.
     */
    public String getAppKey() {
        return prefs.getString(KEY_APP_KEY, null);
    }

    public void setAppKey(String appKey) {
        // Not in USER_KEYS, so the app key survives clearUserData and is removed only by clearAll.
        putValue(KEY_APP_KEY, appKey);
    }

    public boolean isAgentAvatarEnabled() {
        // Each boolean flag here defaults to false, so its feature stays off until its setter
        // stores true.
        return prefs.getBoolean(KEY_AGENT_AVATAR_ENABLED, false);
    }

    public void setAgentAvatarEnabled(boolean enabled) {
        putValue(KEY_AGENT_AVATAR_ENABLED, enabled);
    }

    public boolean isCameraCaptureEnabled() {
        return prefs.getBoolean(KEY_CAMERA_CAPTURE_ENABLED, false);
    }

    public void setCameraCaptureEnabled(boolean enabled) {
        putValue(KEY_CAMERA_CAPTURE_ENABLED, enabled);
    }

    public boolean isPictureMessagingEnabled() {
        return prefs.getBoolean(KEY_PICTURE_MESSAGING_ENABLED, false);
    }

    public void setPictureMessagingEnabled(boolean enabled) {
        putValue(KEY_PICTURE_MESSAGING_ENABLED, enabled);
    }

    public boolean isVoiceMessagingEnabled() {
        return prefs.getBoolean(KEY_VOICE_MESSAGING_ENABLED, false);
    }

    public void setVoiceMessagingEnabled(boolean enabled) {
        putValue(KEY_VOICE_MESSAGING_ENABLED, enabled);
    }

    /**
     * The same flag as setVoiceMessagingEnabled.
     */
    public void setAudioMessagingEnabled(boolean enabled) {
        setVoiceMessagingEnabled(enabled);
    }

    /**
     * The getter and setter names differ (getLinkPattern and setLinkifyPattern) but use the same
     * key; both the pattern and the scheme default to null.
     */
    public String getLinkPattern() {
        return prefs.getString(KEY_LINKIFY_PATTERN, null);
    }

    public void setLinkifyPattern(String pattern) {
        putValue(KEY_LINKIFY_PATTERN, pattern);
    }

    public String getLinkScheme() {
        return prefs.getString(KEY_LINKIFY_SCHEME, null);
    }

    public void setLinkifyDefaultScheme(String scheme) {
        putValue(KEY_LINKIFY_SCHEME, scheme);
    }

    // User identity. The user id, the device id and the alias are one stored value.

    public boolean isUserCreated() {
        // Set to true only by setUserCreated or setAlias; only clearUserData or clearAll turn it
        // back to false by removing the key.
        return prefs.getBoolean(KEY_USER_CREATED, false);
    }

    public void setUserCreated() {
        putValue(KEY_USER_CREATED, true);
    }

    /**
     * Null until an alias is stored.
     */
    public String getUserAlias() {
        return prefs.getString(KEY_USER_ALIAS, null);
    }

    public void setUserAlias(String alias) {
        putValue(KEY_USER_ALIAS, alias);
    }

    /**
     * Stores the alias the server returned for a user created from the backlog, so the user also
     * counts as created.
     */
    public void setAlias(String alias) {
        // One editor writes the alias and the created flag together, so no reader sees the alias
        // stored without the flag.
        prefs.edit().putString(KEY_USER_ALIAS, alias).putBoolean(KEY_USER_CREATED, true).apply();
    }

    /**
     * The stored alias, or "" when there is none.
     */
    public String getUserId() {
        // Reads the alias key with "" as default, whereas getUserAlias and getDeviceId return null
        // for the same missing value.
        return prefs.getString(KEY_USER_ALIAS, "");
    }

    /**
     * Writes the alias key, so it replaces whatever setUserAlias or setAlias stored, and it does
     * not set the created flag.
     */
    public void setUserId(String userId) {
        setUserAlias(userId);
    }

    public String getDeviceId() {
        return getUserAlias();
    }

    public String getAdvertisingId() {
        return prefs.getString(KEY_ADVERTISING_ID, null);
    }

    public String getAdId() {
        return getAdvertisingId();
    }

    /**
     * Not in USER_KEYS, so the advertising id survives clearUserData, unlike the alias.
     */
    public void setAdvertisingId(String advertisingId) {
        putValue(KEY_ADVERTISING_ID, advertisingId);
    }

    public void setGcmRegistrationToken(String token) {
        putValue(KEY_GCM_TOKEN, token);
    }

    // User profile, as the host app last set it. Each value has a second getter name.

    public String getUserName() {
        // Profile values default to null when unset.
        return prefs.getString(KEY_USER_NAME, null);
    }

    public void setUserName(String name) {
        putValue(KEY_USER_NAME, name);
    }

    public String getUserEmail() {
        return prefs.getString(KEY_USER_EMAIL, null);
    }

    public String getEmail() {
        return getUserEmail();
    }

    public void setUserEmail(String email) {
        putValue(KEY_USER_EMAIL, email);
    }

    public String getUserPhone() {
        return prefs.getString(KEY_USER_PHONE, null);
    }

    public String getPhone() {
        return getUserPhone();
    }

    public void setUserPhone(String phone) {
        putValue(KEY_USER_PHONE, phone);
    }

    public String getUserPhoneCountryCode() {
        return prefs.getString(KEY_USER_PHONE_COUNTRY, null);
    }

    public String getPhoneCountry() {
        return getUserPhoneCountryCode();
    }

    public void setUserPhoneCountryCode(String phoneCountryCode) {
        putValue(KEY_USER_PHONE_COUNTRY, phoneCountryCode);
    }

    public String getUserExternalId() {
        return prefs.getString(KEY_USER_EXTERNAL_ID, null);
    }

    public String getIdentifier() {
        return getUserExternalId();
    }

    public void setUserExternalId(String externalId) {
        putValue(KEY_USER_EXTERNAL_ID, externalId);
    }

    // Sync state. Times are decimal milliseconds.

    /**
     * Null before the first fetch.
     */
    public String getLastMessagesFetchTime() {
        return prefs.getString(KEY_MESSAGES_FETCH_TIME, null);
    }

    public void updateLastMessagesFetchTime() {
        // Stamps the current time from System.currentTimeMillis, so a change to the device clock
        // moves the stored value; because it is stored as a String, any comparison needs
        // Long.parseLong first.
        putValue(KEY_MESSAGES_FETCH_TIME, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Defaults to "", while getLastMessagesFetchTime defaults to null, so an unset time reads
     * differently depending on the getter.
     */
    public String getLastActivityRegisteredTime() {
        return prefs.getString(KEY_ACTIVITY_REGISTERED_TIME, "");
    }

    public void updateLastActivityRegisteredTime() {
        putValue(KEY_ACTIVITY_REGISTERED_TIME, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Same key as getLastChannelsFetchTime and markChannelsFetched; only the default differs, ""
     * here and null there.
     */
    public String getChannelFetchTime() {
        return prefs.getString(KEY_CHANNELS_FETCH_TIME, "");
    }

    /**
     * The time channels were last fetched, or null when they never were.
     */
    public String getLastChannelsFetchTime() {
        return prefs.getString(KEY_CHANNELS_FETCH_TIME, null);
    }

    public void markChannelsFetched() {
        putValue(KEY_CHANNELS_FETCH_TIME, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Written by markCategoriesFetched; reads "" until then.
     */
    public String getLastSolutionsFetchTime() {
        return prefs.getString(KEY_SOLUTIONS_FETCH_TIME, "");
    }

    /**
     * Non-empty once categories were fetched.
     */
    public String getSolutionsSyncState() {
        return getLastSolutionsFetchTime();
    }

    public void markCategoriesFetched() {
        putValue(KEY_SOLUTIONS_FETCH_TIME, String.valueOf(System.currentTimeMillis()));
    }

    public String getSolutionsAfter() {
        return prefs.getString(KEY_SOLUTIONS_AFTER, "");
    }

    public String getChannelsAfter() {
        return prefs.getString(KEY_CHANNELS_AFTER, "");
    }

    /**
     * Reads false until setMultipleChannelsAvailable(true) runs; clearUserData does not reset it
     * because the key is not in USER_KEYS.
     */
    public boolean hasMultipleChannels() {
        return prefs.getBoolean(KEY_MULTIPLE_CHANNELS, false);
    }

    public void setMultipleChannelsAvailable(boolean available) {
        putValue(KEY_MULTIPLE_CHANNELS, available);
    }

    /**
     * Stored as a String, so callers compare versions as text or parse them first; null until
     * first set.
     */
    public String getLastAppVersionCode() {
        return prefs.getString(KEY_LAST_APP_VERSION_CODE, null);
    }

    public void setLastAppVersionCode(String versionCode) {
        putValue(KEY_LAST_APP_VERSION_CODE, versionCode);
    }

    /**
     * Read as an int with default 0; getLastRatingPromptTime next to it is a String that defaults
     * to null.
     */
    public int getRatingPromptCount() {
        return prefs.getInt(KEY_RATING_PROMPT_COUNT, 0);
    }

    public String getLastRatingPromptTime() {
        return prefs.getString(KEY_LAST_RATING_PROMPT_TIME, null);
    }

    // Notification settings

    public int getNotificationPriority() {
        // Stored as an int with default 0; clearUserData leaves it in place, as it does every
        // notification setting.
        return prefs.getInt(KEY_NOTIFICATION_PRIORITY, 0);
    }

    public void setNotificationPriority(int priority) {
        putValue(KEY_NOTIFICATION_PRIORITY, priority);
    }

    public boolean isNotificationSoundEnabled() {
        return prefs.getBoolean(KEY_NOTIFICATION_SOUND_ENABLED, false);
    }

    public void setNotificationSoundEnabled(boolean enabled) {
        putValue(KEY_NOTIFICATION_SOUND_ENABLED, enabled);
    }

    public boolean shouldLaunchDeepLinkTargetOnNotificationClick() {
        return prefs.getBoolean(KEY_LAUNCH_DEEPLINK_TARGET, false);
    }

    public void setLaunchDeepLinkTargetOnNotificationClick(boolean launch) {
        putValue(KEY_LAUNCH_DEEPLINK_TARGET, launch);
    }

    public String getActivityToLaunchOnFinish() {
        return prefs.getString(KEY_ACTIVITY_TO_LAUNCH_ON_FINISH, null);
    }

    public void setActivityToLaunchOnFinish(String activityName) {
        putValue(KEY_ACTIVITY_TO_LAUNCH_ON_FINISH, activityName);
    }

    /**
     * A drawable resource id, 0 when none is set.
     */
    public int getNotificationLargeIcon() {
        return prefs.getInt(KEY_NOTIFICATION_LARGE_ICON, 0);
    }

    public void setNotificationLargeIcon(int icon) {
        // Stores the resource id as an int. 0 is also the default read back when nothing was set,
        // so storing 0 cannot be told apart from unset.
        putValue(KEY_NOTIFICATION_LARGE_ICON, icon);
    }

    /**
     * A drawable resource id, 0 when none is set.
     */
    public int getNotificationSmallIcon() {
        return prefs.getInt(KEY_NOTIFICATION_SMALL_ICON, 0);
    }

    public void setNotificationSmallIcon(int icon) {
        putValue(KEY_NOTIFICATION_SMALL_ICON, icon);
    }

    // Values stored by key

    public void put(String key, JSONArray value) {
        // Stores the array's JSON text under the caller's key so getJSONArray can rebuild it. The
        // key shares this file with the named settings, so a key equal to one of theirs, such as
        // "domain", overwrites that setting.
        putValue(key, value.toString());
    }

    /**
     * The array stored under the key; an empty array when there is none.
     */
    public JSONArray getJSONArray(String key) {
        // A missing key and unparsable text both end in a new empty array, so callers cannot tell
        // absence from corruption; only the parse error is logged.
        String value = prefs.getString(key, null);
        if (value != null) {
            try {
                return new JSONArray(value);
            } catch (JSONException e) {
                Log.e("HOTLINE", "Stored value of " + key + " is not a JSON array", e);
            }
        }
        // A fresh array on each call, so a caller changing it affects nothing stored.
        return new JSONArray();
    }

    public void putString(String key, String value) {
        putValue(key, value);
    }

    /**
     * Returns null when the key is missing, unlike the named getters that default to "".
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    /**
     * Uses apply, so the removal takes effect in memory at once and reaches disk later.
     */
    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    // Resets

    /**
     * Forgets the user: created flag, alias (user id), profile fields, fetch times and cursors.
     * App settings, notification settings and the push token stay.
     */
    public void clearUserData() {
        // One editor removes all the user keys together, and commit makes the call block until the
        // write finishes.
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        editor.commit();
    }

    /**
     * Removes every stored value.
     */
    public void clearAll() {
        // Also removes the app settings such as domain, app id and app key, so these read only
        // their defaults until stored again; commit blocks until the write is done.
        prefs.edit().clear().commit();
    }
}
