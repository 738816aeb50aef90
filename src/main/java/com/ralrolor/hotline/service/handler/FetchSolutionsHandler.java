/*
 * Refreshes help-center categories when they are stale, then always queues an image fetch.
 * fetchSolutions builds a fresh store and lets shouldFetchSolutions decide on a sync. It keeps the
 * sync's new-URL result and passes it on in a FetchImageRequest sent through the service helper.
 * The response is always successful.
 */
package com.ralrolor.hotline.service.handler;

import com.ralrolor.hotline.data.HelpCenterStore;
import com.ralrolor.hotline.service.helper.ArticleSyncHelper;
import com.ralrolor.hotline.service.helper.MessageServiceHelper;
import com.ralrolor.hotline.service.message.FetchImageRequest;
import com.ralrolor.hotline.service.message.FetchSolutionsRequest;
import com.ralrolor.hotline.service.message.GenericSvcResponse;
import com.ralrolor.hotline.service.message.ISvcRequest;
import com.ralrolor.hotline.service.message.ISvcResponse;

/**
 * Fetches the solutions when they are stale, then requests the images <br>
 *
 */
public class FetchSolutionsHandler extends BaseHandler {
	
	private HelpCenterStore solutionStore;
	private boolean hasNewUrl;
    public GenericSvcResponse fetchSolutions(FetchSolutionsRequest request) {
    	solutionStore = new HelpCenterStore(getContext());
        // hasNewUrl changes only when a sync runs; otherwise the image request carries the field's
        // current value.
        if (shouldFetchSolutions(request)) {
        	hasNewUrl = ArticleSyncHelper.fetchCategories(getContext(), solutionStore);
        }
        		
        FetchImageRequest freshRequest = new FetchImageRequest();
        freshRequest.setIsNewURL(hasNewUrl);
        MessageServiceHelper.sendRequest(getContext(), freshRequest);
        
        return new GenericSvcResponse(true);
    }

    private boolean shouldFetchSolutions(FetchSolutionsRequest request) {
        String lastUpdateTime = getPrefs().getLastSolutionsFetchTime();
        if (lastUpdateTime.isEmpty()) {
            return true;
        }

        // A forced load refreshes after 300,000 ms (5 minutes), otherwise after 172,800,000 ms (48
        // hours); an empty stored time always refreshes.
        long maxDiff = request.isForceLoad() ? 300000L : 172800000L;
        long now = System.currentTimeMillis();
        long lastUpdatedTime = Long.parseLong(lastUpdateTime);

        if (now - lastUpdatedTime > maxDiff) {
            return true;
        }

        return false;
    }

    @Override
    public ISvcResponse handle(ISvcRequest request) {
        return fetchSolutions((FetchSolutionsRequest) request);
    }

}
