package com.ralrolor.hotline.service.message;

/**
 * Request to download the category icons. Icons are fetched only when the solutions fetch brought
 * new data.
 */
public class FetchImageRequest implements ISvcRequest {
    private boolean newURL;

    public boolean isNewURL() {
        return newURL;
    }

    public void setIsNewURL(boolean newURL) {
        this.newURL = newURL;
    }
}
