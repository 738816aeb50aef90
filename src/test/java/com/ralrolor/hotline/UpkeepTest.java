package com.ralrolor.hotline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralrolor.hotline.activity.ConversationDetailActivity;
import com.ralrolor.hotline.db.BacklogDb;
import com.ralrolor.hotline.receiver.HotlineReceiver;
import com.ralrolor.hotline.service.handler.InitializeHandler;
import com.ralrolor.hotline.stub.StubSupportServer;
import com.tordemex.konotor.db.BacklogRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/** The receiver's boot, alarm and network intents, foreground pings and version updates. */
public class UpkeepTest extends SdkTestCase {

    @Test
    public void bootSchedulesTheHourlyAlarm() {
        long now = System.currentTimeMillis();
        new HotlineReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        drain();

        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(60 * 60 * 1000L, alarms.get(0).getIntervalMs());
        assertTrue(alarms.get(0).getTriggerAtMs() >= now + 15 * 60 * 1000L);
        assertEquals(HotlineReceiver.class.getName(),
                shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aUserCreatedWhileTheServerIsDownIsCreatedWhenTheAlarmFires() throws Exception {
        HotlineConfig config = config();
        int port = server.getPort();
        server.stop();
        initSdk(config);
        assertFalse(prefs().isUserCreated());
        assertTrue(backlogTypes().contains(1));

        server = new StubSupportServer(APP_ID, APP_KEY, port);
        server.start();
        new HotlineReceiver().onReceive(app, new Intent().putExtra("android.intent.extra.ALARM_COUNT", 1));
        drain();

        assertTrue(prefs().isUserCreated());
        assertEquals(1, server.getUserAliases().size());
        assertEquals(server.getUserAliases().get(0), userAlias());
        // The version update queued behind the user went out once the user existed.
        assertTrue(server.getUser(userAlias()).getAsJsonObject("meta").has("app_version_code"));
        assertTrue(backlogTypes().isEmpty());
    }

    @Test
    public void workQueuedWhileTheServerIsDownReachesItWhenTheNetworkIsBack() throws Exception {
        pinServerPort();
        initSdk(config());
        server.stop();
        Hotline hotline = Hotline.getInstance(app);
        hotline.updateUserProperty("plan", "gold");
        hotline.updateGcmRegistrationToken("token-2");
        ConversationDetailActivity screen = Robolectric.buildActivity(ConversationDetailActivity.class,
                new Intent(app, ConversationDetailActivity.class).putExtra("CHANNEL_ID", "1")).setup().get();
        ((EditText) screen.findViewById(R.id.hotline_conv_detail_input)).setText("Sent while offline");
        screen.findViewById(R.id.hotline_conv_detail_send_button).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // message, activity ping, token, user update, read mark
                return backlogTypes().containsAll(Arrays.asList(2, 3, 4, 5, 7));
            }
        });

        server.start();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        new HotlineReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        drain();
        assertNull(server.getUser(userAlias()).getAsJsonObject("meta").get("plan"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        new HotlineReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        drain();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backlogTypes().isEmpty();
            }
        });
        assertEquals("gold", server.getUser(userAlias()).getAsJsonObject("meta").get("plan").getAsString());
        assertEquals("token-2", server.getPushToken(userAlias()));
        List<JsonObject> messages = server.getMessages(userAlias(), "1");
        assertEquals("Sent while offline", messages.get(messages.size() - 1).get("text").getAsString());
        assertTrue(server.getReadUpto(userAlias(), "1") > 0);
        assertEquals(1, server.getActivityPings(userAlias()));
    }

    @Test
    public void anActivityComingToTheForegroundPingsUserActivityAtMostHourly() {
        initSdk(config());
        Robolectric.buildActivity(Activity.class).setup();
        drain();
        assertEquals(1, server.getActivityPings(userAlias()));

        Robolectric.buildActivity(Activity.class).setup();
        drain();
        assertEquals(1, server.getActivityPings(userAlias()));
    }

    @Test
    public void aNewAppVersionSendsItsVersionMetaOnce() throws Exception {
        HotlineConfig config = config();
        setVersionCode(3);
        initSdk(config);
        assertEquals("3", server.getUser(userAlias()).getAsJsonObject("meta").get("app_version_code").getAsString());

        // The app starts again as version 4, then once more as version 4 with the server down.
        InitializeHandler.initialized.set(false);
        setVersionCode(4);
        initSdk(config);
        assertEquals("4", server.getUser(userAlias()).getAsJsonObject("meta").get("app_version_code").getAsString());

        server.stop();
        InitializeHandler.initialized.set(false);
        initSdk(config);
        for (BacklogRecord record : new BacklogDb(app).getAllRecords()) {
            assertFalse("version sent again", "update".equals(record.getRecordId()));
        }
    }

    private void setVersionCode(int versionCode) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
    }

    /** A server on a fixed port keeps its users when stopped and started again. */
    private void pinServerPort() throws Exception {
        int port = server.getPort();
        server.stop();
        server = new StubSupportServer(APP_ID, APP_KEY, port);
        server.start();
    }

    private Set<Integer> backlogTypes() {
        Set<Integer> types = new TreeSet<>();
        for (BacklogRecord record : new BacklogDb(app).getAllRecords()) {
            types.add(record.getType());
        }
        return types;
    }
}
