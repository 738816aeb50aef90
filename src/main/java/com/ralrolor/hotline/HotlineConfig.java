package com.ralrolor.hotline;

import android.support.annotation.NonNull;

import com.ralrolor.hotline.util.StringUtils;

/**
 * This class holds the settings related to a user's Hotline account.
 * Only the app id and app key are required; all other fields have default values
 * and are to be modified only if required by you.
 *
 */
public final class HotlineConfig {

    /**
     * URL of the server to which user's conversation happens.
     */
    private String domain = "https://app.support.example";

    /**
     * APP-ID of the app for which support needs to be enabled.
     */
    private final String appId;

    /**
     * App-Key required along with the app-id to ensure valid access.
     */
    private final String appKey;

    /**
     * Set to false if you don't want agent's avatar to be part of the message thread
     */
    private boolean agentAvatarEnabled;

    /**
     * Set to false if you don't want the camera capture option to be available
     * to users of your app.
     */
    private boolean cameraCaptureEnabled;

    /**
     * set true if you want enable the user to send voice messages
     */
    private boolean voiceMessagingEnabled;

    /**
     * If set, users will be able to send picture images along with their messages
     * to your support staff.
     */
    private boolean pictureMessagingEnabled;


    /**
     * Creates a configuration for the given app id and app key.
     */
    public HotlineConfig(@NonNull String appId, @NonNull String appKey) {
        // Not validated here. Blank ids or keys are rejected only when Hotline.init runs
        // validateHotlineConfig.
        this.appId = appId;
        this.appKey = appKey;
        // Defaults: avatar, camera capture and pictures are on, voice messaging is off.
        this.agentAvatarEnabled = true;
        this.cameraCaptureEnabled = true;
        this.voiceMessagingEnabled = false;
        this.pictureMessagingEnabled = true;
    }

    /**
     * Method to set the domain (server) used by the SDK. The domain is lower-cased and
     * gets "https://" prepended when it has no http:// or https:// prefix.
     * Blank values are ignored.
     */
    public void setDomain(String domain) {
        if (!StringUtils.isBlank(domain)) {
            domain = domain.toLowerCase();
            if (domain.startsWith("http://") || domain.startsWith("https://")) {
                this.domain = domain;
            } else {
                this.domain = "https://" + domain;
            }
        }
    }

    public String getDomain() {
        return domain;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isAgentAvatarEnabled() {
        return agentAvatarEnabled;
    }

    /**
     * The setters return this so they can be chained. setDomain alone returns void.
     */
    public HotlineConfig setAgentAvatarEnabled(boolean agentAvatarEnabled) {
        this.agentAvatarEnabled = agentAvatarEnabled;
        return this;
    }

    public boolean isCameraCaptureEnabled() {
        return cameraCaptureEnabled;
    }

    public HotlineConfig setCameraCaptureEnabled(boolean cameraCaptureEnabled) {
        this.cameraCaptureEnabled = cameraCaptureEnabled;
        return this;
    }

    public boolean isVoiceMessagingEnabled() {
        return voiceMessagingEnabled;
    }

    public HotlineConfig setVoiceMessagingEnabled(boolean voiceMessagingEnabled) {
        this.voiceMessagingEnabled = voiceMessagingEnabled;
        return this;
    }

    public boolean isPictureMessagingEnabled() {
        return pictureMessagingEnabled;
    }

    public HotlineConfig setPictureMessagingEnabled(boolean pictureMessagingEnabled) {
        this.pictureMessagingEnabled = pictureMessagingEnabled;
        return this;
    }
}
