package com.ralrolor.hotline.common;

/**
 * Process-wide switches of the SDK's screens.
 */
public class HotlineFlags {
    /**
     * When true, a downvote on an article does not open the feedback view.
     */
    public static boolean feedbackViewDisabled = false;
}
