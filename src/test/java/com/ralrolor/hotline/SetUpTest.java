package com.ralrolor.hotline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.ralrolor.hotline.data.HelpCenterStore;
import com.ralrolor.hotline.db.ChannelDao;
import com.ralrolor.hotline.service.handler.InitializeHandler;
import com.ralrolor.hotline.stub.StubSupportServer;

import org.junit.Test;

/** init validates the config, stores it, and the queued work fills the DB from the server. */
public class SetUpTest extends SdkTestCase {

    @Test
    public void initFetchesChannelsAndFaqsAndCreatesTheUser() throws Exception {
        initSdk(config());

        assertEquals(server.getDomain(), prefs().getDomain());
        assertEquals(APP_ID, prefs().getAppId());
        assertEquals(APP_KEY, prefs().getAppKey());
        assertEquals("Support", new ChannelDao(app).getVisibleChannels().get(0).getName());
        assertEquals(1, server.getUserAliases().size());
        assertEquals(server.getUserAliases().get(0), userAlias());
        assertEquals(2, count(new HelpCenterStore(app).getCategories()));
        assertEquals(3, count(new HelpCenterStore(app).getAllArticles()));
        assertTrue(server.getClient(userAlias()) != null);
    }

    @Test
    public void initWithAnotherAppIdClearsTheOldAppsDataFirst() throws Exception {
        initSdk(config());
        String firstAlias = userAlias();

        // A new process: the static flag starts false again, the stored data stays.
        InitializeHandler.initialized.set(false);
        StubSupportServer other = new StubSupportServer("app-2", "key-2");
        other.setCategories("[{\"categoryId\":\"7\",\"title\":\"Other app\",\"position\":1,"
                + "\"lastUpdatedAt\":1,\"enabled\":true,\"platforms\":[\"android\"],\"articles\":[]}]");
        other.start();
        try {
            HotlineConfig config = new HotlineConfig("app-2", "key-2");
            config.setDomain(other.getDomain());
            initSdk(config);

            assertEquals("app-2", prefs().getAppId());
            Cursor categories = new HelpCenterStore(app).getCategories();
            assertEquals(1, categories.getCount());
            categories.moveToFirst();
            assertEquals("Other app", categories.getString(categories.getColumnIndex("title")));
            categories.close();
            assertEquals(0, count(new HelpCenterStore(app).getAllArticles()));
            // The first app's user is gone: a new one was created on the other server.
            assertEquals(1, other.getUserAliases().size());
            assertEquals(other.getUserAliases().get(0), userAlias());
            assertTrue(!firstAlias.equals(userAlias()));
        } finally {
            other.stop();
        }
    }

    static int count(Cursor cursor) {
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
