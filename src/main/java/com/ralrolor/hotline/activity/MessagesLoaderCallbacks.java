/*
 * Loader callbacks that fill ConversationDetailActivity's message list for one channel and keep
 * its adapter in step.
 */
package com.ralrolor.hotline.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.loader.MessageListLoader;

import java.util.List;

class MessagesLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<Message>> {

    final ConversationDetailActivity activity;

    MessagesLoaderCallbacks(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Loader<List<Message>> onCreateLoader(int id, Bundle args) {
        // args must be non-null and should carry CHANNEL_ID, because it is read without checks.
        String channelId = args.getString("CHANNEL_ID");
        return new MessageListLoader(activity.getContext(), channelId);
    }

    @Override
    public void onLoadFinished(Loader<List<Message>> listLoader, List<Message> messages) {
        // The activity's list is refilled in place rather than replaced, so the adapter keeps the
        // same list object.
        activity.messages.clear();
        activity.messages.addAll(messages);
        activity.getMessagesAdapter().notifyDataSetChanged();

        // A conversationId of 0 calls handleNewConversation after every completed load.
        if (activity.conversationId == 0) {
            activity.handleNewConversation();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Message>> loader) {
        // On reset the list is emptied so the adapter no longer shows data from the discarded
        // loader.
        activity.messages.clear();
        activity.getMessagesAdapter().notifyDataSetChanged();
    }
}
