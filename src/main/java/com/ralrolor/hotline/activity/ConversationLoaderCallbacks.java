/*
 * Loads the conversation for a channel and records its id on the conversation detail activity. The
 * id is reset to zero when the loader resets.
 */
package com.ralrolor.hotline.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.tordemex.konotor.model.Conversation;
import com.ralrolor.hotline.loader.ConversationLoader;

class ConversationLoaderCallbacks implements LoaderCallbacks<Conversation> {

    final ConversationDetailActivity activity;

    ConversationLoaderCallbacks(ConversationDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public Loader<Conversation> onCreateLoader(int id, Bundle args) {
        // The channel id comes from the CHANNEL_ID key of the arguments, so this loader must be
        // started with a bundle.
        String channelId = args.getString("CHANNEL_ID");
        return new ConversationLoader(activity.getContext(), channelId);

    }


    @Override
    public void onLoadFinished(Loader<Conversation> loader, Conversation conversation) {
        // A null result leaves the previously stored id in place.
        if(conversation != null) {
            activity.conversationId = conversation.getConversationId();
        }
    }

    @Override
    public void onLoaderReset(Loader<Conversation> loader) {
        activity.conversationId = 0l;
    }
}
