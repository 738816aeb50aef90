/*
 * Gathers static entry points that hand work to the message service, keep a shared network-time
 * clock fresh, and fill a User's metadata with app and device details. The service-facing methods
 * catch and log failures through CommonUtils.logException instead of throwing. The clock and its
 * sync time are shared static state: setNtpClock writes them, CommonUtils.getCurrentTimeMillis
 * reads the clock, and refreshNtpIfStale starts a background NtpSyncTask when the clock is missing
 * or stale. checkAppVersionUpdate compares the installed version code with the stored one, and
 * VersionUpdateCallback stores the new code once the server accepts it.
 */
package com.tordemex.konotor.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.tordemex.konotor.asynctask.image.ImageDirectories;
import com.tordemex.konotor.model.User;
import com.tordemex.konotor.ntp.NtpClock;
import com.tordemex.konotor.ntp.NtpSyncTask;
import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.helper.MessageServiceHelper;
import com.ralrolor.hotline.service.message.AlarmSetupRequest;
import com.ralrolor.hotline.service.message.GenericSvcResponse;
import com.ralrolor.hotline.service.message.HandleBacklogRequest;
import com.ralrolor.hotline.service.message.RegisterUserActivityRequest;
import com.ralrolor.hotline.service.message.UpdateUserServiceRequest;
import com.ralrolor.hotline.service.message.UpdateVersionRequest;
import com.ralrolor.hotline.util.AppInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppHelper {

	public static volatile String cachedToken = null;

	public static final String TAG = AppHelper.class.getName();

	/**
	 * Static, so it lasts for the process: once an alarm setup request has been sent, later
	 * scheduleAlarm calls send nothing.
	 */
	private static AtomicBoolean alarmScheduled = new AtomicBoolean(false);

	private static volatile NtpClock ntpClock;

	/**
	 * Starts at -1, so before the first setNtpClock the difference from the current time exceeds
	 * any interval and the first staleness check always asks for a sync.
	 */
	private static volatile long ntpSyncTime = -1;
	
	/**
	 * Half a day: 86,400,000 / 2 = 43,200,000 ms between syncs.
	 */
	private static long ntpRefreshInterval = DateUtils.DAY_IN_MILLIS/2; 
	
	
	/*
	 * Various local Constants
	 */
	private static String photoDirectory = "hotline_photos";
	
	/**
	 * The flag is set only after send returns without throwing, so a failed send leaves it false
	 * and the next call tries again.
	 */
	public static void scheduleAlarm(Context context) {
		if (alarmScheduled.get()) {
			return;
		}
		try {
			MessageServiceHelper.send(context, new AlarmSetupRequest(true));
			alarmScheduled.set(true);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	public static void handleBacklog(Context context) {
		try {
			MessageServiceHelper.send(context, new HandleBacklogRequest());
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * The map is made non-null first so both helpers can put into it; each helper catches its own
	 * failures, so an error reading package info still lets device info be added.
	 */
	public static void addMeta(Context context, User u) {
		try {
			Map<String, String> meta = u.getMeta();
			Log.d(TAG, "User meta is " + meta);
			if (meta == null) {
				u.setMeta(new HashMap<String, String>());
				Log.d(TAG, "New User meta is " + u.getMeta());
			}

			addAppVersionMeta(context, u);
			addDeviceInfoMeta(context, u);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}

	}

	/**
	 * Writes app_version from versionName, or "unknown" when that is null, and app_version_code
	 * from the integer code; Map.put replaces any earlier values under these keys.
	 */
	private static void addAppVersionMeta(Context context, User u) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
			String version = pInfo.versionName;
			int verCode = pInfo.versionCode;
			if (version == null) {
				version = "unknown";
			}

			Log.d(TAG, "User get meta " + u.getMeta());
			Log.d(TAG, "Version is " + version);
			u.getMeta().put("app_version", version);
			u.getMeta().put("app_version_code", String.valueOf(verCode));
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Width and height are the default display's size in pixels, and every value is stored as a
	 * string.
	 */
	private static void addDeviceInfoMeta(Context context, User u) {
		try {
			String manufacturer = android.os.Build.MANUFACTURER;
			String model = android.os.Build.MODEL;
			String brand = android.os.Build.BRAND;
			String version = android.os.Build.VERSION.RELEASE;
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			int sdkInt = android.os.Build.VERSION.SDK_INT;

			u.getMeta().put("manufacturer", manufacturer);
			u.getMeta().put("model", model);
			u.getMeta().put("brand", brand);
			u.getMeta().put("os", "Android");
			u.getMeta().put("os_version", version);
			u.getMeta().put("os_sdk_int", String.valueOf(sdkInt));
			u.getMeta().put("screen_height", String.valueOf(height));
			u.getMeta().put("screen_width", String.valueOf(width));
		} catch (Exception e) {
			CommonUtils.logException(e);
		}

	}

	public static void registerUserActivity(Context context) {
		sendRegisterUserActivity(context, true, null);
	}

	/**
	 * Marks the request to retry on failure and passes the callback through unchanged;
	 * registerUserActivity supplies null.
	 */
	public static void sendRegisterUserActivity(Context context, boolean async,
			ServiceCallback<GenericSvcResponse> callback) {
		try {
			RegisterUserActivityRequest request = new RegisterUserActivityRequest();
			request.setRetryOnFailure(true);
			MessageServiceHelper.sendWithCallback(context, request, callback);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	public static void updateVersionCode(Context context) {
		try {
			Log.d(TAG, "Updating client version code");
			MessageServiceHelper.send(context, new UpdateVersionRequest());
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}
	
	/**
	 * Writers holding the NtpClock class lock update the clock and its sync time together;
	 * getNtpClock and refreshNtpIfStale read the volatile fields without taking the lock.
	 */
	public static void setNtpClock(NtpClock n) {
		synchronized(NtpClock.class) {
			ntpClock = n;
			ntpSyncTime = System.currentTimeMillis();
			Log.d(TAG,"NTP Recalculated at " + ntpSyncTime);
		}
	}

	public static NtpClock getNtpClock() {
		return ntpClock;
	}

	/**
	 * Called by Hotline.init: starts the network time sync.
	 */
	public static void initialize() {
		refreshNtpIfStale();
	}

	/**
	 * Called on the hourly alarm or when the network is back: syncs the network time again once it
	 * is stale.
	 */
	public static void refreshSession() {
		refreshNtpIfStale();
	}

	/**
	 * Example: ten hours after the last sync d is 36,000,000 ms, below 43,200,000, so nothing
	 * starts unless no clock is set yet; after thirteen hours d is 46,800,000 and a new sync
	 * thread starts. Until setNtpClock records a new time, each call while stale starts another
	 * thread.
	 */
	public static void refreshNtpIfStale() {
		try {
			long c = System.currentTimeMillis();
			long lntp = ntpSyncTime;
			long d = c - lntp;
			// Recalculate when the interval has passed or the clock went backwards
			boolean calc = d > ntpRefreshInterval || d <= 0;
			Log.d(TAG, "NTP c: " + c + " lntp: " + ntpSyncTime + " d: " + d + " int: " + ntpRefreshInterval + " calc: " + calc);
			NtpClock n = getNtpClock();
			if (n == null || calc) {
				Log.d(TAG, "Re-initing network time");
				new Thread(new NtpSyncTask()).start();
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}
	
	/**
	 * Example: stored "12" with installed code 13 sends an update, while stored "13" sends
	 * nothing. An empty stored value also sends one, and a non-numeric value makes Integer.valueOf
	 * throw, which is logged and sends nothing. The stored code changes only when
	 * VersionUpdateCallback sees success, so a failed update is sent again on the next call.
	 */
	public static void checkAppVersionUpdate(Context context) {
		try {
			HotlinePreferences config = HotlinePreferences.get(context);
			int appVersionCode = AppInfo.getAppVersion(context);
			String lastAppVersionCode = config.getLastAppVersionCode();
			boolean reqUpdate = false;
			// The User carries only the version entries added below, so the update holds no other
			// fields set here.
			User u = new User.Builder()
						.meta(new HashMap<String,String>())
						.build();
			if (TextUtils.isEmpty(lastAppVersionCode)) {
				Log.d(TAG,"AppVersionUpdate - last version code is null. Update needed.");
				addAppVersionMeta(context, u);
				reqUpdate = true;
			} else {
				int iLastAppVersionCode = Integer.valueOf(lastAppVersionCode);
				if (appVersionCode > iLastAppVersionCode) {
					Log.d(TAG,"AppVersionUpdate - current version needs update " + appVersionCode + " " + iLastAppVersionCode);
					addAppVersionMeta(context, u);
					reqUpdate = true;
				} else {
					Log.d(TAG,"AppVersionUpdate - No update necessary " + appVersionCode + " " + iLastAppVersionCode);
				}
			}

			if(reqUpdate) {
				UpdateUserServiceRequest req = new UpdateUserServiceRequest();
				req.setUser(u);
				MessageServiceHelper.sendWithCallback(context,req, new VersionUpdateCallback(config,appVersionCode));
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}
	
	/**
	 * Each call makes a one-thread pool; shutdown right after submit still runs the queued task
	 * but accepts no more, and the pool's thread ends when the task finishes. Returns null when
	 * reading preferences or submitting throws, so callers must check before calling get on the
	 * Future.
	 */
	public static Future<Boolean> registerDeviceId(final Context context,
			final String regToken) {
		try {
			Log.d(TAG, "Registering device ID with the server");
			HotlinePreferences hotlineHelper = HotlinePreferences.get(context);
			String appId = hotlineHelper.getAppId();
			final String deviceId = hotlineHelper.getDeviceId();
			Log.d(TAG, "GCM - Registering user with reg token for " + deviceId);
			Callable<Boolean> task = new DeviceRegistrationTask(deviceId,context,appId,regToken);
			ExecutorService executor = Executors.newFixedThreadPool(1);
			Future<Boolean> future = executor.submit(task);
			executor.shutdown();
			Log.d(TAG, "Notification threadpool shutting down");
			return future;
			
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		return null;
	}

	/**
	 * Unlike getPicDir, exceptions from ImageDirectories reach the caller here.
	 */
	public static File getPhotoDir(Context context) {
		File dir = ImageDirectories.getDirectory(context,photoDirectory);
		if(!dir.exists()){
			dir.mkdirs();
		}
		return dir;        
	}
	
	/**
	 * Returns null when looking up or creating the directory throws.
	 */
	public static File getPicDir(Context cxt) {
		
		try {
			File dir = ImageDirectories.getDirectory(cxt, "cb_pic");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			return dir;
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		return null;
	}

}
