package com.ralrolor.hotline;

/**
 * Settings for the notifications that Hotline shows for new messages: priority, sound, icons,
 * whether a tap opens the message's link, and the activity to go to when the conversation is
 * left. Pass it to Hotline.setNotificationConfig.
 */
public class HotlineNotificationConfig {
    /**
     * One of NotificationCompat.PRIORITY_MIN (-2) to PRIORITY_MAX (2).
     */
    private int priority = 0;
    private boolean notificationSoundEnabled = true;
    private boolean launchDeepLinkTargetOnNotificationClick = false;
    /**
     * Fully qualified class name of an activity of the app. Blank keeps the stored value.
     */
    private String activityToLaunchOnFinish;
    /**
     * Drawable resource ids. 0 keeps the stored value.
     */
    private int largeIcon;
    private int smallIcon;

    public HotlineNotificationConfig() {
    }

    public int getPriority() {
        return priority;
    }

    public HotlineNotificationConfig setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public boolean isNotificationSoundEnabled() {
        return notificationSoundEnabled;
    }

    public HotlineNotificationConfig setNotificationSoundEnabled(boolean notificationSoundEnabled) {
        this.notificationSoundEnabled = notificationSoundEnabled;
        return this;
    }

    public boolean shouldLaunchDeepLinkTargetOnNotificationClick() {
        return launchDeepLinkTargetOnNotificationClick;
    }

    public HotlineNotificationConfig setLaunchDeepLinkTargetOnNotificationClick(boolean launch) {
        this.launchDeepLinkTargetOnNotificationClick = launch;
        return this;
    }

    public String getActivityToLaunchOnFinish() {
        return activityToLaunchOnFinish;
    }

    public HotlineNotificationConfig setActivityToLaunchOnFinish(String activityClassName) {
        this.activityToLaunchOnFinish = activityClassName;
        return this;
    }

    public int getLargeIcon() {
        return largeIcon;
    }

    public HotlineNotificationConfig setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public HotlineNotificationConfig setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }
}
