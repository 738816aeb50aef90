package com.ralrolor.hotline.service.message;

/**
 * Marks a request whose outcome nobody waits for, such as the user activity ping.
 */
public interface ILowPriorityRequest extends ISvcRequest {
}
