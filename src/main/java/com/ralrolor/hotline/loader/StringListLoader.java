/*
 * Loads, through AbstractListLoader, the strings HelpCenterStore matches for a filter list given
 * at construction.
 */
package com.ralrolor.hotline.loader;

import android.content.Context;

import com.ralrolor.hotline.data.HelpCenterStore;

import java.util.List;

public class StringListLoader extends AbstractListLoader<String> {
    private final HelpCenterStore dataSource;
    private List<String> filterList;

    public StringListLoader(Context context, List<String> filters) {
        super(context);
        dataSource = new HelpCenterStore(context);
        // An empty filter list is stored as null, so queryData passes null to getMatchingValues.
        if(filters != null && filters.size() > 0) {
            filterList = filters;
        }
    }

    @Override
    protected List<String> queryData() {
        return dataSource.getMatchingValues(filterList);
    }
}
