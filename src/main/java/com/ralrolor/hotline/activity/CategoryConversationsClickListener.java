/*
 * Click handler for the category list screen that opens the conversations screen through
 * Hotline.showConversations, with the category list activity as context.
 */
package com.ralrolor.hotline.activity;

import android.view.View;

import com.ralrolor.hotline.Hotline;

class CategoryConversationsClickListener implements View.OnClickListener  {

    final CategoryListActivity activity;

    CategoryConversationsClickListener(CategoryListActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        Hotline.showConversations(activity);
    }
}
