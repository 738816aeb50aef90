package com.tordemex.konotor.ntp;

import android.util.Log;

import com.ralrolor.hotline.util.StringUtils;
import com.tordemex.konotor.common.AppHelper;
import com.tordemex.konotor.common.CommonUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Asks a time server for the time (SNTP, RFC 4330) and hands the offset to the device clock on to
 * AppHelper. The server is the system property "hotline.ntp.host", as "host" or "host:port"
 * (port 123 when none is given). With no server set, or no answer, the clock gets no offset and
 * the device clock stands.
 */
public class NtpSyncTask implements Runnable {

	public static final String TAG = NtpSyncTask.class.getName();

	public static final String HOST_PROPERTY = "hotline.ntp.host";

	/**
	 * Seconds from 1900-01-01 (NTP's epoch) to 1970-01-01.
	 */
	private static final long OFFSET_1900_TO_1970 = 2208988800L;

	private static final int TIMEOUT_MILLIS = 5000;

	@Override
	public void run() {
		long offset = Integer.MIN_VALUE;
		String server = System.getProperty(HOST_PROPERTY);
		if (StringUtils.isBlank(server)) {
			Log.d(TAG, "No time server set, the device clock stands");
		} else {
			try {
				offset = requestOffset(server.trim());
				Log.d(TAG, "NTP offset " + offset);
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}
		AppHelper.setNtpClock(new NtpClock(offset));
	}

	private long requestOffset(String server) throws Exception {
		String host = server;
		int port = 123;
		int colon = server.lastIndexOf(':');
		if (colon > 0) {
			host = server.substring(0, colon);
			port = Integer.parseInt(server.substring(colon + 1));
		}
		DatagramSocket socket = new DatagramSocket();
		try {
			socket.setSoTimeout(TIMEOUT_MILLIS);
			byte[] buffer = new byte[48];
			// Leap indicator 0, version 3, mode 3 (client)
			buffer[0] = 0x1B;
			long requestTime = System.currentTimeMillis();
			writeTimestamp(buffer, 40, requestTime);
			InetAddress address = InetAddress.getByName(host);
			socket.send(new DatagramPacket(buffer, buffer.length, address, port));

			DatagramPacket response = new DatagramPacket(new byte[48], 48);
			socket.receive(response);
			long responseTime = System.currentTimeMillis();
			byte[] data = response.getData();

			long receiveTime = readTimestamp(data, 32);
			long transmitTime = readTimestamp(data, 40);
			// ((T2 - T1) + (T3 - T4)) / 2
			return ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
		} finally {
			socket.close();
		}
	}

	private static long readTimestamp(byte[] data, int offset) {
		long seconds = readUnsigned32(data, offset);
		long fraction = readUnsigned32(data, offset + 4);
		return (seconds - OFFSET_1900_TO_1970) * 1000 + (fraction * 1000L) / 0x100000000L;
	}

	private static long readUnsigned32(byte[] data, int offset) {
		return ((data[offset] & 0xFFL) << 24) | ((data[offset + 1] & 0xFFL) << 16)
				| ((data[offset + 2] & 0xFFL) << 8) | (data[offset + 3] & 0xFFL);
	}

	private static void writeTimestamp(byte[] buffer, int offset, long millis) {
		long seconds = millis / 1000 + OFFSET_1900_TO_1970;
		long fraction = (millis % 1000) * 0x100000000L / 1000;
		for (int i = 3; i >= 0; i--) {
			buffer[offset + i] = (byte) (seconds & 0xFF);
			seconds >>= 8;
			buffer[offset + 4 + i] = (byte) (fraction & 0xFF);
			fraction >>= 8;
		}
	}
}
