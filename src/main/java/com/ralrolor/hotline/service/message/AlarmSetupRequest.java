/*
 * Request that carries one mutable flag, set in the constructor and changeable through its setter,
 * telling whether the alarm should start immediately.
 */
package com.ralrolor.hotline.service.message;

/**
 * Request to set up an alarm
 *
 */
public class AlarmSetupRequest implements ISvcRequest {
	private boolean shouldStartAlarmImmediately;

	public AlarmSetupRequest(boolean shouldStartAlarmImmediately) {
		this.shouldStartAlarmImmediately = shouldStartAlarmImmediately;
	}

	public boolean shouldStartAlarmImmediately() {
		return shouldStartAlarmImmediately;
	}

	public void setShouldStartAlarmImmediately(boolean shouldStartAlarmImmediately) {
		this.shouldStartAlarmImmediately = shouldStartAlarmImmediately;
	}
}
