package com.ralrolor.hotline.service.handler;

import com.ralrolor.hotline.beans.Category;
import com.ralrolor.hotline.data.HelpCenterStore;
import com.ralrolor.hotline.service.message.FetchImageRequest;
import com.ralrolor.hotline.service.message.GenericSvcResponse;
import com.ralrolor.hotline.service.message.ISvcRequest;
import com.ralrolor.hotline.service.message.ISvcResponse;
import com.ralrolor.hotline.util.ImageUtils;

/**
 * This handler downloads the category icons and stores the categories with the local icon references
 */
public class FetchImageHandler extends BaseHandler {
    private HelpCenterStore categoryStore;
    
    public GenericSvcResponse cacheCategoryIcons(FetchImageRequest req) {
        categoryStore = new HelpCenterStore(getContext());
        // When the request does not flag a new URL, nothing is downloaded or saved.
        if(shouldRefresh(req)) {
            for (Category category : categoryStore.getCategoryList()) {
                // Only URLs starting with "http", in any case, are downloaded. A successful
                // download replaces the URL with the value downloadImage returns.
                if (category.getIconUrl() != null && category.getIconUrl().toLowerCase().startsWith("http")) {                    
                    // A failed download returns null and keeps the original URL, and the loop
                    // goes on with the next category.
                    String localPath = ImageUtils.downloadImage(getContext(), category.getIconUrl());
                    if (localPath != null) {
                        category.setIconUrl(localPath);
                    }
                }
                // Every category is saved, changed or not, including those whose download failed.
                categoryStore.saveCategory(category);
            }
        }
        // Returns true regardless of download failures.
        return new GenericSvcResponse(true);
    }

    private boolean shouldRefresh(FetchImageRequest req) {
        return req.isNewURL();
    }

    @Override
    public ISvcResponse handle(ISvcRequest request) {
        return cacheCategoryIcons((FetchImageRequest)request);
    }
}
