/*
 * Each constant carries a fixed message, and toString returns that message instead of the
 * constant's name, so concatenating or logging a code shows the text.
 */
package com.ralrolor.hotline.common;

/**
 * Errors the SDK reports to the app's developer and user. The text is what logs, exceptions and
 * toasts show.
 */
public enum ErrorCode {
    ERROR_UNSUPPORTED_OS_VERSION("Hotline needs Android 2.3.3 (API level 10) or above"),
    CHANNLES_NOT_AVAILABLE("No channels are available yet. Please try again in a little while"),
    INVALID_NOTIFICATION_CONFIG("The notification config is invalid, so the notification settings are left as they were"),
    INVALID_HOTLINE_CONFIG("The HotlineConfig is invalid: it must not be null"),
    INVALID_HOTLINE_CONFIG_DOMIAN("The HotlineConfig is invalid: the domain must not be blank"),
    INVALID_HOTLINE_CONFIG_DOMIAN_MISSING_PROTOCOL_INFO("The HotlineConfig is invalid: the domain must start with http:// or https://"),
    INVALID_HOTLINE_CONFIG_APP_ID("The HotlineConfig is invalid: the app id must not be blank"),
    INVALID_HOTLINE_CONFIG_APP_KEY("The HotlineConfig is invalid: the app key must not be blank"),
    /**
     * toString returns the {{resource_name}} placeholder exactly as written; replacing it is left
     * to whoever formats the message.
     */
    THEME_ATTRIBUTE_MISSING("The theme attribute {{resource_name}} is missing. Use a theme that extends the Hotline theme and defines it"),
    CHANNEL_INFO_NOT_AVAILABLE("The channel information is not available yet"),
    CHANNEL_INFO_INVALID("The channel information is invalid");

    private final String message;

    ErrorCode(String message) {
        this.message = message;
    }

    /**
     * Replaces Enum's default toString, so name() remains the way to get the constant's
     * identifier, such as ERROR_UNSUPPORTED_OS_VERSION.
     */
    @Override
    public String toString() {
        return message;
    }
}
