package com.ralrolor.hotline.service.message;

/**
 * Request to count the unread messages stored on the device.
 */
public class FetchUnreadCountRequest implements ISvcRequest {
}
