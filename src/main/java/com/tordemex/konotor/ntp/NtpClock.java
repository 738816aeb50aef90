package com.tordemex.konotor.ntp;

/**
 * The difference between network time and the device clock, in milliseconds. Integer.MIN_VALUE
 * means no network time was had, so the device clock stands.
 */
public class NtpClock {
	private final long adjustmentOffset;

	public NtpClock(long adjustmentOffset) {
		this.adjustmentOffset = adjustmentOffset;
	}

	public long getAdjustmentOffset() {
		return adjustmentOffset;
	}
}
