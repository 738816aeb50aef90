package com.ralrolor.hotline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.ralrolor.hotline.data.HelpCenterStore;

import org.junit.Test;

/** J1: init validates the config, stores it, and the queued work fills the DB from the server. */
public class SetUpTest extends SdkTestCase {

    @Test
    public void initFetchesChannelsAndFaqsAndCreatesTheUser() throws Exception {
        initSdk(config());

        assertEquals(server.getDomain(), prefs().getDomain());
        assertEquals(1, server.getUserAliases().size());
        assertEquals(server.getUserAliases().get(0), userAlias());
        Cursor categories = new HelpCenterStore(app).getCategories();
        assertEquals(2, categories.getCount());
        categories.close();
        Cursor articles = new HelpCenterStore(app).getAllArticles();
        assertEquals(3, articles.getCount());
        articles.close();
        assertTrue(server.getClient(userAlias()) != null);
    }
}
