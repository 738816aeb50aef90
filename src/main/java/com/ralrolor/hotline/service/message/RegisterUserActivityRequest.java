/*
 * Low-priority request with a single flag, false until it is set, telling whether a failed attempt
 * should be retried.
 */
package com.ralrolor.hotline.service.message;

/**
 * signals the service to register user activity
 *
 */
public class RegisterUserActivityRequest implements ILowPriorityRequest, ISvcRequest {
	private boolean retryOnFailure;

	public boolean shouldRetryOnFailure() {
		return retryOnFailure;
	}

	public void setRetryOnFailure(boolean retryOnFailure) {
		this.retryOnFailure = retryOnFailure;
	}

}
