/*
 * Stores and looks up conversation rows in the local SQLite database. saveConversations inserts a
 * whole batch inside one transaction, reusing one compiled statement. getConversationByChannelId
 * maps the first row matching a channel id. It first caches that cursor's column indexes in
 * fields, which readConversation then reads, so readColumnIndexes must run on the same cursor
 * beforehand.
 */
package com.ralrolor.hotline.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.model.Conversation;
import com.ralrolor.hotline.data.DatabaseManager;
import com.ralrolor.hotline.db.table.ConversationTable;

import java.util.List;

public class ConversationDao extends DatabaseManager{
	
	private final Context mContext;
	private static final String[] columns = new ConversationTable().getColumnNames();
	/**
	 * Set by readColumnIndexes; getColumnIndex gives -1 for a column the cursor lacks.
	 */
	private int channelIdColumn, idColumn;
	
	public ConversationDao(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public void saveConversations(List<Conversation> conversationList) {
		
		SQLiteStatement statement = getDatabase().compileStatement(new ConversationTable().getInsertSql());
		
		//START TRANSACTION
		getDatabase().beginTransaction();
		try {
			for (int i = 0; i < conversationList.size(); i++) {
				final Conversation conversation = conversationList.get(i);
				
				// Cleared per row so no binding from the previous conversation carries over.
				statement.clearBindings();

				// The numeric conversation id is bound as text to the first placeholder, and the
				// channel id to the second.
				statement.bindString(1, Long.toString(conversation.getConversationId()));
				statement.bindString(2, conversation.getChannelId());
		        
		        statement.execute();
		        
			}
			
			//ALL DONE SUCCESSFULLY
			getDatabase().setTransactionSuccessful();
		} finally {
			//END TRANSACTION, rolled back if an insert threw
			getDatabase().endTransaction();
			// Closed after endTransaction, so the statement is released even when an insert threw.
			statement.close();
		}
	}
	
	public Conversation getConversationByChannelId(String channelId) {
		Cursor cur = null;
		Conversation conversation = null;
		
		try {
			cur = getDatabase().query(
					"conversations", columns, "channel_id=?", new String[]{channelId}, null, null, null);
			
			// Only the first match is mapped. No match returns null, as does a failed query, since
			// its exception is only logged.
			if (cur != null
					&& cur.moveToFirst()) {
				readColumnIndexes(cur);
				
				conversation = readConversation(cur);
				
			}
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
		finally {
			if(cur != null)
				cur.close();
		}
		
		return conversation;
	}
	
	private void readColumnIndexes(Cursor cur) {
		channelIdColumn = cur.getColumnIndex("channel_id");
		idColumn = cur.getColumnIndex("_id");
	}
	
	/**
	 * Returns null for a null or closed cursor.
	 */
	private Conversation readConversation(Cursor cur) {
		Conversation conversation = null;
		if (cur != null
				&& !cur.isClosed()) {
			conversation = new Conversation();
			
			conversation.setChannelId(cur.getString(channelIdColumn));
			conversation.setConversationId(cur.getLong(idColumn));
			
		}
		return conversation;
	}
}
