package com.ralrolor.hotline.service.message;

/**
 * Request to fetch the FAQ categories and articles. A forced load refetches after five minutes
 * instead of 48 hours.
 */
public class FetchSolutionsRequest implements ISvcRequest {
    private boolean forceLoad;

    public boolean isForceLoad() {
        return forceLoad;
    }

    public void setForceLoad(boolean forceLoad) {
        this.forceLoad = forceLoad;
    }
}
