/*
 * Refreshes channels from the server through ChannelUpdater, but only when the last recorded fetch
 * time is older than the interval set by the request's priority. Returns success whether or not a
 * fetch ran.
 */
package com.ralrolor.hotline.service.handler;

import com.ralrolor.hotline.db.ChannelDao;
import com.ralrolor.hotline.db.MessageDao;
import com.ralrolor.hotline.service.helper.ChannelUpdater;
import com.ralrolor.hotline.service.message.FetchChannelsRequest;
import com.ralrolor.hotline.service.message.GenericSvcResponse;
import com.ralrolor.hotline.service.message.ISvcRequest;
import com.ralrolor.hotline.service.message.ISvcResponse;

/**
 * This handler has the capability to fetch channels and store it in DB
 */
public class FetchChannelsHandler extends BaseHandler {
    private ChannelDao channelDb;
    private MessageDao messageDb;

    public GenericSvcResponse fetchChannels(FetchChannelsRequest req) {
        if(isFetchDue(req)) {
            channelDb = new ChannelDao(getContext());
            messageDb = new MessageDao(getContext());
            ChannelUpdater.fetchChannels(getContext(),channelDb,messageDb);
        }
        return new GenericSvcResponse(true);
    }

    private boolean isFetchDue(FetchChannelsRequest request) {

        // The fetch time is stored as a string of epoch milliseconds, and an empty string means no
        // fetch has happened yet; text that is not a number makes parseLong throw
        // NumberFormatException.
        String lastFetched = getPrefs().getChannelFetchTime();
        if(lastFetched.isEmpty()) return true; //Not fetched before

        long interval = request.getPriority().getInterval();
        long diff = System.currentTimeMillis() - Long.parseLong(lastFetched);
        // Example: with an interval of 3600000 and a last fetch 4000000 ms ago, the difference is
        // larger, so a fetch is due. The comparison is strict, so a difference exactly equal to
        // the interval is not due.
        return (diff > interval);
    }

    @Override
    public ISvcResponse handle(ISvcRequest request) {
        return fetchChannels((FetchChannelsRequest)request);
    }
}
