package com.ralrolor.hotline.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A custom loader which requires to be subclassed to implement the getData function.
 *
 * @param<T>: Generic datatype
 */
public abstract class AbstractDataLoader<T> extends AsyncTaskLoader<T> {
	private T cachedData;

	public AbstractDataLoader(Context context) {
		super(context);
	}

    protected abstract T getData();

	@Override
	public T loadInBackground() {
		return getData();
	}

	@Override
	public void deliverResult(T data) {
		if (isReset()) {
			cachedData = null;
			return;
		}

		cachedData = data;

		if(isStarted()){
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStartLoading() {
		// The cached result is redelivered first. A reload follows only on a content change or an
		// empty cache.
		if (cachedData != null) {
			deliverResult(cachedData);
		}

		if (takeContentChanged() || cachedData == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(T data) {
		cachedData = null;
	}

	@Override
	protected void onReset() {
		super.onReset();
		// Ensure the loader is stopped
		onStopLoading();
		cachedData = null;
	}
}
