package com.ralrolor.hotline;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.tordemex.konotor.common.AppHelper;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.model.User;
import com.ralrolor.hotline.activity.CategoryListActivity;
import com.ralrolor.hotline.activity.ChannelListActivity;
import com.ralrolor.hotline.activity.ConversationDetailActivity;
import com.ralrolor.hotline.activity.InterstitialActivity;
import com.ralrolor.hotline.common.ErrorCode;
import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.common.HotlineLifecycleCallbacks;
import com.ralrolor.hotline.exception.PermissionDeniedException;
import com.ralrolor.hotline.service.handler.InitializeHandler;
import com.ralrolor.hotline.service.helper.MessageServiceHelper;
import com.ralrolor.hotline.service.message.ClearDataRequest;
import com.ralrolor.hotline.service.message.FetchSolutionsRequest;
import com.ralrolor.hotline.service.message.FetchUnreadCountRequest;
import com.ralrolor.hotline.service.message.InitializeRequest;
import com.ralrolor.hotline.service.message.UpdateUserServiceRequest;
import com.ralrolor.hotline.util.CallbackExecutor;
import com.ralrolor.hotline.util.HashUtil;
import com.ralrolor.hotline.util.MessageHelper;
import com.ralrolor.hotline.util.NotificationHelper;
import com.ralrolor.hotline.util.PermissionUtils;
import com.ralrolor.hotline.util.SdkVersion;
import com.ralrolor.hotline.util.SolutionListLauncher;
import com.ralrolor.hotline.util.StringUtils;
import com.ralrolor.hotline.util.UserIdStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This is a facade class providing access to the features of the Hotline Android SDK.
 *
 */
public final class Hotline {

    /**
     * Always the application context, so the singleton never holds on to an Activity.
     */
    private final Context context;

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile Hotline INSTANCE = null;

    /**
     * Static but assigned in the constructor. Instance methods rely on getInstance having run, and
     * showConversations loads it lazily when it is still null.
     */
    private static HotlinePreferences hotlineInternalPrefs = null;

    /**
     * Process-wide, so lifecycle callbacks are registered at most once however often init is
     * called.
     */
    private static AtomicBoolean lifecycleCallbacksRegistered = new AtomicBoolean(false);

    private HotlineLifecycleCallbacks lifecycleCallbacks;

    public static final String HOTLINE_ACTION_UNREAD_MESSAGE_COUNT_CHANGED = "HotlineUnreadMessageCountChanged";

    private Hotline(Context context) {
        this.context = context.getApplicationContext();
        hotlineInternalPrefs = HotlinePreferences.getInstance(this.context);
    }

    private Context getContext() {
        return context;
    }

    /**
     * Returns the instance of Hotline, which is a stateful singleton object.
     *
     * @param context Android context; its application context is kept
     * @return The instance of Hotline
     */
    public static Hotline getInstance(@NonNull Context context) {
        // Checked before the singleton test, so a null context throws even when an instance
        // already exists.
        if (context == null) {
            throw new IllegalArgumentException("getInstance() requires a valid context");
        }
        // Only the first caller's context is used. Later calls return the same instance whatever
        // context they pass.
        if (INSTANCE == null) {
            synchronized (Hotline.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Hotline(context);
                }
            }
        }
        return INSTANCE;
    }

    public static int getSDKVersionCode() {
        return 1002;
    }

    /**
     * This initializer method is used to trigger/bootstrap Hotline.
     * <p/>
     *
     * @param hotlineConfig Holds the configuration data related to your Hotline account
     */
    public void init(@NonNull HotlineConfig hotlineConfig) {
        // On unsupported OS versions init only logs and returns. Nothing is validated, registered
        // or queued.
        if (!SdkVersion.isApiLevelAtLeast10()) {
            Log.w("HOTLINE_WARNING", ErrorCode.ERROR_UNSUPPORTED_OS_VERSION.toString());
            return;
        }
        // Throws IllegalArgumentException before any state is touched, so a bad config leaves the
        // SDK as it was.
        validateHotlineConfig(hotlineConfig);
        HashUtil.init(getContext());
        try {
            // A missing permission is only logged and init carries on.
            PermissionUtils.checkRequiredPermissions(getContext());
        } catch (PermissionDeniedException e) {
            Log.e("HOTLINE_WARNING", "Permission required for Hotline is missing!", e);
        }
        AppHelper.initialize();
        // Register activity lifecycle callbacks only once
        if (!lifecycleCallbacksRegistered.get()) {
            // The cast below holds because the stored context is the application context.
            if (SdkVersion.isApiLevelAtLeast14()) {
                if (lifecycleCallbacks == null) {
                    lifecycleCallbacks = new HotlineLifecycleCallbacks();
                    ((Application) context)
                            .registerActivityLifecycleCallbacks(lifecycleCallbacks);
                    lifecycleCallbacksRegistered.set(true);
                }
            } else {
                Log.w("HOTLINE", "Device is running pre ICS OS");
                // Below API 14 there is no lifecycle callback API, so a user-activity registration
                // is used instead and the flag is still set.
                AppHelper.registerUserActivity(context);
                lifecycleCallbacksRegistered.set(true);
            }
        }
        // Init ends by queueing a request. Until InitializeHandler.initialized is set, showFAQs
        // and showConversations show a toast and return.
        MessageServiceHelper.queueRequest(context, new InitializeRequest(hotlineConfig));
        Log.d("HOTLINE", "Hotline init completed for app " + hotlineConfig.getAppId());
    }

    /**
     * This method allows you to convert certain patterns in the message to clickable links.
     *
     * @param pattern       - regex matching the text which is to be turned into a link
     * @param defaultScheme - default scheme used for the matched text
     */
    public Hotline linkifyWithPattern(@NonNull String pattern, @NonNull String defaultScheme) {
        hotlineInternalPrefs.setLinkifyPattern(pattern);
        hotlineInternalPrefs.setLinkifyDefaultScheme(defaultScheme);
        return INSTANCE;
    }

    /**
     * This method is used to show the Solutions view (FAQ) to the user
     *
     * @param context -- context of the parent activity from which user will be redirected to FAQ view
     */
    public static void showFAQs(@NonNull Context context) {
        // This check comes before the null check, so on old devices a null context returns quietly
        // instead of throwing.
        if (!SdkVersion.isApiLevelAtLeast10()) {
            Log.w("HOTLINE_WARNING", ErrorCode.ERROR_UNSUPPORTED_OS_VERSION.toString());
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("showFAQs() requires a valid context");
        }
        if (!InitializeHandler.initialized.get()) {
            Toast.makeText(context, "SDK not initialized. Please invoke Hotline.init() " +
                    "first and invoke showFAQs() again!", Toast.LENGTH_LONG).show();
            Log.w("HOTLINE_WARNING", "SDK not initialized. Please invoke Hotline.init() " +
                    "first and invoke showFAQs() again!");
            return;
        }
        Intent intent = new Intent(context, CategoryListActivity.class);
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws
        // on Android.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Required for non-activity context
        }
        context.startActivity(intent);
        // A solutions fetch is queued on every call, after the activity has been started.
        MessageServiceHelper.queueRequest(context, new FetchSolutionsRequest());
    }

    /**
     * This method is responsible for showing Hotline FAQ activity
     *
     * @param context : Caller's context
     * @param tags    : Tags based on which FAQs must be fetched and filtered
     */
    private static final void showFAQs(@NonNull Context context, ArrayList<String> tags) {
        if (!SdkVersion.isApiLevelAtLeast10()) {
            Log.w("HOTLINE_WARNING", ErrorCode.ERROR_UNSUPPORTED_OS_VERSION.toString());
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("showFAQs() requires a valid context");
        }
        new SolutionListLauncher(context).addTags(tags)
                .setActivityClass(InterstitialActivity.class)
                .launch();
    }

    /**
     * This method is used to show the conversations UI to the user.
     *
     * @param context --context of the parent activity from which user will be redirected to the
     *                conversation view
     */
    public static void showConversations(@NonNull Context context) {
        if (!SdkVersion.isApiLevelAtLeast10()) {
            Log.w("HOTLINE_WARNING", ErrorCode.ERROR_UNSUPPORTED_OS_VERSION.toString());
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("showConversations() requires a valid context");
        }
        if (!InitializeHandler.initialized.get()) {
            Toast.makeText(context, "SDK not initialized. Please invoke Hotline.init() " +
                    "first and invoke showConversations() again!", Toast.LENGTH_LONG).show();
            Log.w("HOTLINE_WARNING", "SDK not initialized. Please invoke Hotline.init() " +
                    "first and invoke showConversations() again!");
            return;
        }
        // This static entry point can run before getInstance, so the prefs may still be null here.
        if (hotlineInternalPrefs == null) {
            hotlineInternalPrefs = HotlinePreferences.getInstance(context.getApplicationContext());
        }
        // Until channels have been fetched once, the user gets a toast and no screen is opened.
        if (StringUtils.isBlank(hotlineInternalPrefs.getLastChannelsFetchTime())) {
            Toast.makeText(context, ErrorCode.CHANNLES_NOT_AVAILABLE.toString(),
                    Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent;
        // Several channels open the channel list. Otherwise the detail screen opens with an empty
        // CHANNEL_ID rather than a concrete id.
        if (hotlineInternalPrefs.hasMultipleChannels()) {
            intent = new Intent(context, ChannelListActivity.class);
        } else {
            intent = new Intent(context, ConversationDetailActivity.class);
            intent.putExtra("CHANNEL_ID", "");
        }
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * This method is responsible for persisting push notification specific settings
     *
     * @param notificationConfig The HotlineNotificationConfig object which holds notification
     *                           settings such as priority, sound, icons and whether to launch
     *                           the deep link target on notification click
     */
    public Hotline setNotificationConfig(
            @NonNull HotlineNotificationConfig notificationConfig) {
        // A null config is logged and ignored, not thrown, despite the @NonNull annotation.
        if (notificationConfig != null) {
            persistNotificationConfig(notificationConfig);
        } else {
            Log.w("HOTLINE", ErrorCode.INVALID_NOTIFICATION_CONFIG.toString());
        }
        return INSTANCE;
    }

    /**
     * This method enables registration of Push ID received from Google Cloud Messaging (GCM) into
     * Hotline.
     * <p/>
     *
     * @param gcmToken -- GCM registration token associated with the app
     */
    public void updateGcmRegistrationToken(@NonNull String gcmToken) {
        // The token is stored before the device is registered with it.
        hotlineInternalPrefs
                .setGcmRegistrationToken(gcmToken);
        AppHelper.registerDeviceId(context, gcmToken);
    }

    public HotlineUser getUser() {
        // A fresh object built from persisted values each time. Changing it stores nothing until
        // it is passed to updateUser.
        HotlineUser user = new HotlineUser();
        user.setName(hotlineInternalPrefs.getUserName());
        user.setEmail(hotlineInternalPrefs.getUserEmail());
        user.setPhone(hotlineInternalPrefs.getUserPhoneCountryCode(), hotlineInternalPrefs.getUserPhone());
        user.setExternalId(hotlineInternalPrefs.getUserExternalId());
        return user;
    }

    public Hotline updateUser(@NonNull HotlineUser user) {
        if (user == null) {
            throw new IllegalArgumentException("updateUser() requires a valid HotlineUser object");
        }
        // Must come first, because submitUserInfo builds the request from the stored prefs and
        // ignores the user argument.
        persistUser(user);
        submitUserInfo(new HashMap<String, String>(), user);
        return INSTANCE;
    }

    public Hotline updateUserProperty(String key, String value) {
        // A single-entry map, e.g. ("plan", "gold") becomes {plan=gold}.
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        updateUserProperties(map);
        return INSTANCE;
    }

    public Hotline updateUserProperties(Map<String, String> userProperties) {
        // The empty HotlineUser is not read. The stored identity is sent along with the
        // properties.
        submitUserInfo(userProperties, new HotlineUser());
        return INSTANCE;
    }

    /**
     * Method to handle a GCM message
     *
     * @param notification Notification payload received from GCM Server.
     */
    public void handleGcmMessage(@NonNull Intent notification) {
        // Every failure is logged and swallowed, so a bad payload never reaches the caller's push
        // receiver.
        try {
            Log.d("HOTLINE", "Got notification " + context.getPackageName());
            NotificationHelper.processIntent(notification);
            Log.d("HOTLINE", "Triggering notification ");
            MessageHelper.showNotification(context, notification);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void handleGcmMessage(@NonNull Bundle extras) {
        // Wraps the extras in an Intent so both overloads share one path.
        Intent intent = new Intent();
        intent.putExtras(extras);
        handleGcmMessage(intent);
    }

    /**
     * This method is used to determine whether the incoming GCM notification
     * {@link #handleGcmMessage(android.content.Intent)} is a Hotline push message
     */
    public static boolean isHotlineNotification(@NonNull Intent notification) {
        if (notification != null) {
            // An Intent without extras gives a null Bundle, which yields false.
            return isHotlineNotification(notification.getExtras());
        }
        return false;
    }

    /**
     * Method to determine whether a notification is Hotline push message.
     *
     * @param notification Notification payload received from GCM Server.
     * @return true if it is a notification recieved from Hotline
     */
    public static boolean isHotlineNotification(@NonNull Bundle notification) {
        // True only when "source" is exactly "hotline" or "konotor". The match is case-sensitive
        // and a missing key gives false.
        if (notification != null && notification.containsKey("source")
                && "hotline".equals(notification.getString("source"))) {
            return true;
        }
        if (notification != null && notification.containsKey("source")
                && "konotor".equals(notification.getString("source"))) {
            return true;
        }
        return false;
    }


    /**
     * This method is used to fetch the unread message count asynchronously.
     *
     * @param callback - The callback to be triggered once the service call completes.
     */
    public final void getUnreadCountAsync(@NonNull UnreadCountCallback callback) {
        // A null callback is logged and the fetch is skipped.
        if (callback == null) {
            Log.e("HOTLINE_WARNING", "Invalid callback received. Not fetching unread count");
            return;
        }
        MessageServiceHelper.executeRequest(context,
                new FetchUnreadCountRequest(),
                new UnreadCountResponseHandler(this, callback));
    }

    /**
     * Executes the callback supplied for getUnreadCountAsync method
     */
    static void executeUnreadCountCallback(UnreadCountCallback callback,
                                           HotlineCallbackStatus statusCode, int count) {
        // A null callback is ignored. Otherwise the callback runs through CallbackExecutor, not on
        // the thread delivering the response.
        if (callback != null) {
            new CallbackExecutor().execute(new UnreadCountCallbackTask(callback, statusCode, count));
        }
    }

    /**
     * Method to check the validity of the hotlineConfig data
     */
    private static void validateHotlineConfig(HotlineConfig hotlineConfig)
            throws IllegalArgumentException {
        // Checks run in this order and the first failure throws. A domain set through
        // HotlineConfig.setDomain always passes the protocol check.
        if (hotlineConfig == null) {
            throw new IllegalArgumentException(ErrorCode.INVALID_HOTLINE_CONFIG.toString());
        }
        if (StringUtils.isBlank(hotlineConfig.getDomain())) {
            throw new IllegalArgumentException(ErrorCode.INVALID_HOTLINE_CONFIG_DOMIAN.toString());
        }
        if (!hotlineConfig.getDomain().startsWith("http://") &&
                !hotlineConfig.getDomain().startsWith("https://")) {
            throw new IllegalArgumentException(
                    ErrorCode.INVALID_HOTLINE_CONFIG_DOMIAN_MISSING_PROTOCOL_INFO.toString());
        }
        if (StringUtils.isBlank(hotlineConfig.getAppId())) {
            throw new IllegalArgumentException(ErrorCode.INVALID_HOTLINE_CONFIG_APP_ID.toString());
        }
        if (StringUtils.isBlank(hotlineConfig.getAppKey())) {
            throw new IllegalArgumentException(ErrorCode.INVALID_HOTLINE_CONFIG_APP_KEY.toString());
        }
    }

    /**
     * This method is responsible for persisting user configuration parameters
     */
    private static void persistConfig(HotlineConfig config) {
        hotlineInternalPrefs.setDomain(config.getDomain());
        hotlineInternalPrefs.setAppId(config.getAppId());
        hotlineInternalPrefs.setAppKey(config.getAppKey());
        hotlineInternalPrefs.setAgentAvatarEnabled(config.isAgentAvatarEnabled());
        hotlineInternalPrefs.setCameraCaptureEnabled(config.isCameraCaptureEnabled());
        hotlineInternalPrefs.setVoiceMessagingEnabled(config.isVoiceMessagingEnabled());
        hotlineInternalPrefs.setPictureMessagingEnabled(config.isPictureMessagingEnabled());
    }

    /**
     * This method is responsible for persisting push notification specific settings
     */
    private static void persistNotificationConfig(
            HotlineNotificationConfig notificationConfig) {
        // Priority, sound and deep-link flags are always overwritten. The fields below keep their
        // stored values when blank or 0.
        hotlineInternalPrefs.setNotificationPriority(notificationConfig.getPriority());
        hotlineInternalPrefs.setNotificationSoundEnabled(notificationConfig.isNotificationSoundEnabled());
        hotlineInternalPrefs.setLaunchDeepLinkTargetOnNotificationClick(
                notificationConfig.shouldLaunchDeepLinkTargetOnNotificationClick());
        if (!StringUtils.isBlank(notificationConfig.getActivityToLaunchOnFinish())) {
            hotlineInternalPrefs.setActivityToLaunchOnFinish(notificationConfig.getActivityToLaunchOnFinish());
        }
        if (notificationConfig.getLargeIcon() != 0) {
            hotlineInternalPrefs.setNotificationLargeIcon(notificationConfig.getLargeIcon());
        }
        if (notificationConfig.getSmallIcon() != 0) {
            hotlineInternalPrefs.setNotificationSmallIcon(notificationConfig.getSmallIcon());
        }
    }

    private void persistUser(HotlineUser user) {
        hotlineInternalPrefs.setUserName(user.getName());
        hotlineInternalPrefs.setUserEmail(user.getEmail());
        hotlineInternalPrefs.setUserPhone(user.getPhone());
        hotlineInternalPrefs.setUserPhoneCountryCode(user.getPhoneCountryCode());
        hotlineInternalPrefs.setUserExternalId(user.getExternalId());
    }

    /**
     * Method to send user specific information to the server. This could be user information
     * like name, email etc or custom metadata.
     */
    private void submitUserInfo(Map<String, String> userProperties, HotlineUser user) {
        try {
            // Without a stored user id nothing is sent, and the call returns silently.
            if (hotlineInternalPrefs.getUserId().isEmpty()) {
                return;
            }
            Log.d("HOTLINE", "Updating user information => "
                    + hotlineInternalPrefs.getUserId());
            // Every field comes from the stored prefs, so persistUser has to run before this for
            // new values to go out.
            User mUser = new User.Builder()
                    .identifier(hotlineInternalPrefs.getUserExternalId())
                    .name(hotlineInternalPrefs.getUserName())
                    .email(hotlineInternalPrefs.getUserEmail())
                    .phone(hotlineInternalPrefs.getUserPhone())
                    .phoneCountry(hotlineInternalPrefs.getUserPhoneCountryCode())
                    .meta(userProperties)
                    .build();
            UpdateUserServiceRequest updateUserRequest = new UpdateUserServiceRequest();
            updateUserRequest.setUser(mUser);
            MessageServiceHelper.queueRequest(context, updateUserRequest);
            Log.d("HOTLINE",
                    "Update user task has been queued");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * This method is used to remove the user data associated with the current device.
     */
    public static void clearUserData(Context context) {
        ClearDataRequest clearDataRequest = new ClearDataRequest();
        // The clear request is queued before the local user id file is deleted.
        clearDataRequest.setDataToClear(101);
        MessageServiceHelper.queueRequest(context, clearDataRequest);
        UserIdStorage.deleteUserIdFile(context);

    }

    /**
     * This method can be used to show a special banner message inside Hotline's conversation UI.
     * A null message is stored as an empty string.
     */
    @Deprecated
    public static void setConversationBannerMessage(@NonNull Context context, @Nullable String bannerMessage) {
        // The message is also trimmed, e.g. "  Hi  " is stored as "Hi".
        HotlinePreferences.getInstance(context).putString("CONFIG_CONVERSATION_BANNER_MESSAGE",
                (bannerMessage == null) ? "" : bannerMessage.trim());
    }

}
