/*
 * Runs queryData on a background thread, keeps the last list it delivered, redelivers that list on
 * restart, and reloads when content has changed or nothing is cached. Lists are cleared in place
 * when they are replaced, canceled or reset, so consumers must not keep a delivered list once a
 * newer one arrives.
 */
package com.ralrolor.hotline.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

/**
 * A custom loader which requires to be subclassed to implement the queryData function.
 *
 * @param <T>: Generic datatype
 */
public abstract class AbstractListLoader<T> extends AsyncTaskLoader<List<T>> {
    private List<T> cachedData;

    public AbstractListLoader(Context context) {
        super(context);
    }

    protected abstract List<T> queryData();

    @Override
    public List<T> loadInBackground() {
        return fetchData();
    }

    public List<T> fetchData() {
        return queryData();
    }

    @Override
    public void deliverResult(List<T> data) {
        setData(data);
    }

    /**
     * A list arriving after reset is emptied and dropped. Otherwise it replaces the cache and is
     * passed on only while the loader is started, and the previous list is cleared unless it is
     * the same object, as when onStartLoading redelivers the cache.
     */
    public void setData(List<T> data) {
        if (isReset()) {
            if(data != null) {
                data.clear();
            }
            return;
        }
        List<T> oldData = cachedData;
        cachedData = data;
        if(isStarted()){
            super.deliverResult(data);
        }
        if(oldData != null && oldData != data){
            if(oldData.size() > 0)
                oldData.clear();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cachedData != null) {
            setData(cachedData);
        }

        // A pending content change, or an empty cache, starts a fresh query even after the cached
        // list has been delivered.
        if (takeContentChanged() || cachedData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(List<T> data) {
        // The result of a canceled load is emptied and never cached.
        clearList(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // The cache is emptied before it is dropped, so any holder of that list sees it empty.
        if(cachedData != null && cachedData.size() > 0) {
            cachedData.clear();
        }
        cachedData = null;
    }

    public void clearList(List<T> list) {
        if(list != null && list.size() > 0)
            list.clear();
    }
}
