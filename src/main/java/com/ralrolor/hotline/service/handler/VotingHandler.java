package com.ralrolor.hotline.service.handler;

import android.util.Log;

import com.ralrolor.hotline.service.message.GenericSvcResponse;
import com.ralrolor.hotline.service.message.ISvcRequest;
import com.ralrolor.hotline.service.message.ISvcResponse;
import com.ralrolor.hotline.service.message.VotingRequest;
import com.ralrolor.hotline.util.UrlBuilder;
import com.tordemex.konotor.client.helper.HttpHelper;
import com.tordemex.konotor.client.helper.HttpResult;
import com.tordemex.konotor.common.CommonUtils;

import java.net.HttpURLConnection;

/**
 * Sends the user's vote on an article to the server: a PUT on the article URL with the query
 * parameter vote=up or vote=down, and no body.
 */
public class VotingHandler extends BaseHandler {

    public ISvcResponse vote(VotingRequest request) {
        try {
            String vote = request.getVote() == VotingRequest.Vote.Upvote ? "up" : "down";
            String url = UrlBuilder.getArticleUrl(getContext(), request.getCategoryId(), request.getArticleId());
            url = url + "&vote=" + vote;
            HttpResult result = new HttpHelper().putRequest(url);
            int sc = result.getResponse().getStatusCode();
            String body = HttpHelper.readResponseBody(result);
            if (sc != HttpURLConnection.HTTP_OK) {
                Log.w("HOTLINE", "Vote not accepted sc: " + sc + " m: " + body);
                return new GenericSvcResponse(false);
            }
            return new GenericSvcResponse(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return new GenericSvcResponse(false);
        }
    }

    @Override
    public ISvcResponse handle(ISvcRequest request) {
        return vote((VotingRequest) request);
    }
}
