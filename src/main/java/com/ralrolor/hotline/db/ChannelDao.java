/*
 * Reads and writes rows of the "channels" table over the shared database. Each read runs a query,
 * loads column positions from the cursor into fields, then maps rows with readChannel; failures
 * are logged and yield an empty list or null. getSortedChannels attaches each visible channel's
 * latest or welcome message through MessageDao and orders the list with ChannelComparator.
 * saveChannels inserts in one transaction and hideChannel flags a row.
 */
package com.ralrolor.hotline.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.beans.Channel;
import com.ralrolor.hotline.data.DatabaseManager;
import com.ralrolor.hotline.db.table.ChannelTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChannelDao extends DatabaseManager {

    /**
     * Projection shared by every query here; loadColumnIndexes then finds each column's position
     * by name.
     */
    private static final String[] channelColumns = new ChannelTable().getColumnNames();
    private final Context mContext;
    /**
     * Set by loadColumnIndexes for the current query and read by readChannel, so each read must
     * load them from its own cursor before mapping rows.
     */
    private int idColumn, nameColumn, iconColumn, hiddenColumn, positionColumn, typeColumn;

    Comparator<Channel> channelComparator = new ChannelComparator(this);

    public ChannelDao(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Get channels from db which are not hidden.
     * Messages are not set, only channels
     * @return list of visible channels
     */
    public List<Channel> getVisibleChannels() {
        List<Channel> channels = new ArrayList<Channel>();
        Cursor cursor = null;
        try {
            cursor = getDatabase().query("channels", channelColumns,
                    "hidden=0", null, null, null, "position");
            // An empty result skips loading and returns the empty list; an exception partway
            // through the loop returns the channels read so far.
            if (cursor != null && cursor.moveToFirst()) {
                loadColumnIndexes(cursor);
                do {
                    Channel channel = readChannel(cursor);
                    if(channel != null) {
                        channels.add(channel);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return channels;
    }

    public List<Channel> getSortedChannels() {
        List<Channel> channels = getVisibleChannels();

        MessageDao messageDao = new MessageDao(mContext);

        // Runs one message query per channel; a channel for which no message is found is left
        // without one.
        for(Channel channel : channels) {
            Message message = messageDao.getLatestOrWelcomeMessage(channel.getId());
            if(message != null) {
                channel.setLatestOrWelcomeMessage(message);
            }
        }

        Collections.sort(channels, channelComparator);
        return channels;
    }

    public Channel getChannel(String channelId) {
        Channel channel = null;
        Cursor cursor = null;
        try {
            cursor = getDatabase().query("channels", channelColumns, "_id=?",
                    new String[]{channelId}, null, null, null);
            // Only the first row is read; the result is null when no row matches or when the query
            // throws.
            if (cursor != null && cursor.moveToFirst()) {
                loadColumnIndexes(cursor);
                channel = readChannel(cursor);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return channel;
    }

    private void loadColumnIndexes(Cursor cursor) {
        idColumn = cursor.getColumnIndex("_id");
        nameColumn = cursor.getColumnIndex("name");
        iconColumn = cursor.getColumnIndex("icon");
        hiddenColumn = cursor.getColumnIndex("hidden");
        positionColumn = cursor.getColumnIndex("position");
        typeColumn = cursor.getColumnIndex("type");
    }

    private Channel readChannel(Cursor cursor) {
        Channel channel = null;

        // Returns null only for a null or closed cursor; otherwise it maps the current row.
        if (cursor != null && !cursor.isClosed()) {
            channel = new Channel();
            channel.setId(cursor.getString(idColumn));
            channel.setName(cursor.getString(nameColumn));
            channel.setIconUrl(cursor.getString(iconColumn));
            // Any stored value other than 1 reads as not hidden.
            channel.setHidden(cursor.getInt(hiddenColumn) == 1 ? true : false);
            channel.setPosition(cursor.getInt(positionColumn));
            channel.setChannelType(cursor.getString(typeColumn));
        }
        return channel;
    }

    /**
     * Inserts all channels in one transaction. The binding order must match the table's insert
     * SQL: id, name, position, icon, hidden, type. Position is bound as text. A null id, name,
     * icon URL or type makes bindString throw, and the transaction is then rolled back.
     */
    public void saveChannels(List<Channel> channels) {
        SQLiteStatement insertStatement = getDatabase().compileStatement(new ChannelTable().getInsertSql());
        getDatabase().beginTransaction();
        try {
            // An empty list executes nothing and commits an empty transaction.
            for (int i = 0; i < channels.size(); i++) {
                Channel channel = channels.get(i);
                // The compiled statement is reused for every row, so clearing drops the previous
                // row's values before binding.
                insertStatement.clearBindings();
                insertStatement.bindString(1, channel.getId());
                insertStatement.bindString(2, channel.getName());
                insertStatement.bindString(3, Integer.toString(channel.getPosition()));
                insertStatement.bindString(4, channel.getIconUrl());
                insertStatement.bindLong(5, channel.isHidden() ? 1 : 0);
                insertStatement.bindString(6, channel.getChannelType());
                insertStatement.execute();
            }
            getDatabase().setTransactionSuccessful();
        } finally {
            // Runs on success and failure alike and commits only if setTransactionSuccessful was
            // reached; the statement is closed afterwards in either case.
            getDatabase().endTransaction();
            insertStatement.close();
        }
    }

    public void hideChannel(String channelId) {
        ContentValues values = new ContentValues();
        values.put("hidden", 1);
        // Setting hidden to 1 drops the row from getVisibleChannels and getVisibleChannelCount; an
        // unknown id updates nothing.
        getDatabase().update("channels", values, "_id=?", new String[]{channelId});
    }

    public int getVisibleChannelCount() {
        int count = 0;
        Cursor cursor = getDatabase().query("channels", channelColumns,
                "hidden=0", null, null, null, null);
        try {
            // Counts rows through the cursor; unlike the other reads, a query error here
            // propagates to the caller.
            count = cursor.getCount();
        } finally {
            cursor.close();
        }
        return count;
    }
}
