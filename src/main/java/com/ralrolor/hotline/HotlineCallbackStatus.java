package com.ralrolor.hotline;

/**
 * Outcome of an asynchronous Hotline call, given to its callback.
 */
public enum HotlineCallbackStatus {
    STATUS_SUCCESS,
    STATUS_ERROR
}
