/*
 * Checks that Hotline.clearUserData removes the stored messages, the conversation, the backlog
 * records, the user meta, the stored alias, the created flag and the user-id file on external
 * storage. It then checks that the next init registers a second, different user with the server.
 */
package com.ralrolor.hotline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.os.Environment;

import com.ralrolor.hotline.db.BacklogDb;
import com.ralrolor.hotline.db.ConversationDao;
import com.ralrolor.hotline.db.MessageDao;
import com.ralrolor.hotline.db.UserMetaDb;
import com.ralrolor.hotline.service.helper.MessageServiceHelper;
import com.ralrolor.hotline.service.message.ConversationReadRequest;
import com.ralrolor.hotline.service.message.FetchMessagesRequest;
import com.ralrolor.hotline.util.HashUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** clearUserData removes the user's local data, and the next init creates a new user. */
public class ClearUserDataTest extends SdkTestCase {

    @Test
    public void clearUserDataForgetsTheUserAndTheNextInitCreatesANewOne() throws Exception {
        // The granted storage permissions and the mounted state let the SDK write the user-id file
        // under public external storage, which the later exists check depends on.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        initSdk(config());
        String firstUser = userAlias();
        server.addAgentMessage(firstUser, "1", "Welcome aboard");
        MessageServiceHelper.fetchMessages(app, new FetchMessagesRequest());
        Hotline.getInstance(app).updateUserProperty("plan", "gold");
        // A read mark for a channel that does not exist. It leaves exactly one backlog record
        // before clearing, as the size check below shows.
        ConversationReadRequest unknownChannel = new ConversationReadRequest();
        unknownChannel.setChannelId("no-such-channel");
        unknownChannel.setReadUpto(1);
        MessageServiceHelper.sendRequest(app, unknownChannel);
        drain();
        // The file name is a dot followed by the hash of the package name, an underscore and the
        // app id, so it is a hidden file.
        File userIdFile = new File(Environment.getExternalStoragePublicDirectory(""),
                "." + HashUtil.hash(app.getPackageName() + "_" + APP_ID));
        assertTrue(userIdFile.exists());
        assertFalse(new MessageDao(app).getMessagesForChannel("1").isEmpty());
        assertEquals(1, new BacklogDb(app).getAllRecords().size());

        // The drain lets any queued clearing work finish before the checks run.
        Hotline.clearUserData(app);
        drain();

        assertTrue(new MessageDao(app).getMessagesForChannel("1").isEmpty());
        assertNull(new ConversationDao(app).getConversationByChannelId("1"));
        assertTrue(new BacklogDb(app).getAllRecords().isEmpty());
        Cursor meta = new UserMetaDb(app).getAllMeta();
        assertEquals(0, meta.getCount());
        // The cursor is closed once it has been counted, so it does not hold the database.
        meta.close();
        assertNull(userAlias());
        assertFalse(prefs().isUserCreated());
        assertFalse(userIdFile.exists());

        initSdk(config());
        // The server now holds two aliases, the first user's and the new one. The new one comes
        // second and is the one stored locally.
        assertEquals(2, server.getUserAliases().size());
        assertEquals(server.getUserAliases().get(1), userAlias());
        assertNotEquals(firstUser, userAlias());
    }
}
