/*
 * Copies the app id, app key, domain and four feature switches out of a HotlineConfig into its own
 * fields at construction. Because of this copy, later changes to the config do not reach the
 * request. Each value can still be read or overridden through its accessors.
 */
package com.ralrolor.hotline.service.message;

import com.ralrolor.hotline.HotlineConfig;

/**
 * Request sent to initialize the library.
 *
 */
public class InitializeRequest implements ISvcRequest {
	private String appId;
	private String appKey;
	private String domain;
	/**
	 * The only constructor overwrites all four switches, so these initial values apply only if
	 * that constructor changes.
	 */
	private boolean agentAvatarEnabled = true;
	private boolean cameraCaptureEnabled = true;
	private boolean audioMessagingEnabled = false;
	private boolean pictureMessagingEnabled = true;

	public InitializeRequest(HotlineConfig hotlineConfig) {
		setAppId(hotlineConfig.getAppId());
		setAppKey(hotlineConfig.getAppKey());
		setDomain(hotlineConfig.getDomain());
		setAgentAvatarEnabled(hotlineConfig.isAgentAvatarEnabled());
		setCameraCaptureEnabled(hotlineConfig.isCameraCaptureEnabled());
		// The config's voice-messaging switch is stored here under the audio-messaging name. Both
		// names refer to the same value.
		setAudioMessagingEnabled(hotlineConfig.isVoiceMessagingEnabled());
		setPictureMessagingEnabled(hotlineConfig.isPictureMessagingEnabled());
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public boolean isAgentAvatarEnabled() {
		return agentAvatarEnabled;
	}

	public void setAgentAvatarEnabled(boolean agentAvatarEnabled) {
		this.agentAvatarEnabled = agentAvatarEnabled;
	}

	public boolean isCameraCaptureEnabled() {
		return cameraCaptureEnabled;
	}

	public void setCameraCaptureEnabled(boolean cameraCaptureEnabled) {
		this.cameraCaptureEnabled = cameraCaptureEnabled;
	}

	public boolean isPictureMessagingEnabled() {
		return pictureMessagingEnabled;
	}

	public void setPictureMessagingEnabled(boolean pictureMessagingEnabled) {
		this.pictureMessagingEnabled = pictureMessagingEnabled;
	}

	public boolean isAudioMessagingEnabled() {
		return audioMessagingEnabled;
	}

	public void setAudioMessagingEnabled(boolean audioMessagingEnabled) {
		this.audioMessagingEnabled = audioMessagingEnabled;
	}
}
