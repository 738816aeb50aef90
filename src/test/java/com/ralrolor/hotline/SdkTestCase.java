package com.ralrolor.hotline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.helper.MessageServiceHelper;
import com.ralrolor.hotline.service.message.FetchUnreadCountRequest;
import com.ralrolor.hotline.service.message.ISvcResponse;
import com.ralrolor.hotline.stub.StubSupportServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared set-up of the SDK's tests: the stand-in server on loopback, the SDK's process-wide state
 * reset (Robolectric gives each test a new application but keeps static fields), and waits for the
 * request worker and the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected static final String APP_ID = "app-1";
    protected static final String APP_KEY = "key-1";

    protected Application app;
    protected StubSupportServer server;

    @Before
    public void startServer() throws Exception {
        resetSdkState();
        app = RuntimeEnvironment.getApplication();
        server = new StubSupportServer(APP_ID, APP_KEY);
        server.start();
    }

    @After
    public void stopServer() {
        drain();
        server.stop();
    }

    protected HotlineConfig config() {
        HotlineConfig config = new HotlineConfig(APP_ID, APP_KEY);
        config.setDomain(server.getDomain());
        return config;
    }

    /** Inits the SDK against the stand-in and waits until the queued work has run. */
    protected void initSdk(HotlineConfig config) {
        Hotline.getInstance(app).init(config);
        drain();
    }

    protected HotlinePreferences prefs() {
        return HotlinePreferences.getInstance(app);
    }

    protected String userAlias() {
        return prefs().getUserAlias();
    }

    /** Idles the main looper and waits until the request worker has run all that was queued. */
    protected void drain() {
        for (int round = 0; round < 4; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            final CountDownLatch done = new CountDownLatch(1);
            MessageServiceHelper.executeRequest(app, new FetchUnreadCountRequest(),
                    new ServiceCallback<ISvcResponse>() {
                        @Override
                        public void onResponse(ISvcResponse response, boolean success) {
                            done.countDown();
                        }
                    });
            try {
                done.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds: loaders and downloads finish elsewhere. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void resetSdkState() throws Exception {
        set("com.ralrolor.hotline.Hotline", "INSTANCE", null);
        set("com.ralrolor.hotline.Hotline", "hotlineInternalPrefs", null);
        set("com.ralrolor.hotline.Hotline", "lifecycleCallbacksRegistered", new AtomicBoolean(false));
        set("com.ralrolor.hotline.service.handler.InitializeHandler", "initialized", new AtomicBoolean(false));
        set("com.ralrolor.hotline.service.handler.RegisterUserActivityHandler", "registered", false);
        set("com.ralrolor.hotline.common.HotlinePreferences", "instance", null);
        set("com.ralrolor.hotline.data.DatabaseManager", "sharedDatabase", null);
        set("com.ralrolor.hotline.util.HashUtil", "appContext", null);
        set("com.ralrolor.hotline.util.AdvertisingIdHelper", "config", null);
        set("com.tordemex.konotor.common.AppHelper", "alarmScheduled", new AtomicBoolean(false));
        set("com.tordemex.konotor.common.AppHelper", "cachedToken", null);
        set("com.tordemex.konotor.common.CommonUtils", "cachedValue", null);
        set("com.tordemex.konotor.common.CommonUtils", "cachedResources", null);
        set("android.support.v4.content.LocalBroadcastManager", "mInstance", null);
    }

    private static void set(String className, String fieldName, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }
}
