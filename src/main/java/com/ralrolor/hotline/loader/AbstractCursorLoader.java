package com.ralrolor.hotline.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A loader of one Cursor, which subclasses query in loadInBackground. The delivered cursor is kept
 * open while the loader is started; a replaced, cancelled or reset cursor is closed.
 */
public abstract class AbstractCursorLoader extends AsyncTaskLoader<Cursor> {
    private Cursor cachedCursor;

    public AbstractCursorLoader(Context context) {
        super(context);
    }

    @Override
    public abstract Cursor loadInBackground();

    @Override
    public void deliverResult(Cursor cursor) {
        if (isReset()) {
            closeCursor(cursor);
            return;
        }
        Cursor oldCursor = cachedCursor;
        cachedCursor = cursor;

        if (isStarted()) {
            super.deliverResult(cursor);
        }
        if (oldCursor != cursor) {
            closeCursor(oldCursor);
        }
    }

    @Override
    protected void onStartLoading() {
        if (cachedCursor != null) {
            deliverResult(cachedCursor);
        }
        if (takeContentChanged() || cachedCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        if (cursor != cachedCursor) {
            closeCursor(cursor);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        closeCursor(cachedCursor);
        cachedCursor = null;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
