package com.ralrolor.hotline.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ralrolor.hotline.Tasks.ImageLoadTask;

import java.lang.ref.WeakReference;

/**
 * This custom drawable class holds a reference to an image loading task,
 * so that it can be identified later.
 */
public class TaskBitmapDrawable extends BitmapDrawable {

    /**
     * Held weakly so the task can be collected while a view still shows this drawable. getTask
     * then returns null.
     */
    private final WeakReference<ImageLoadTask> taskRef;

    public TaskBitmapDrawable(Resources resources, Bitmap bitmap, ImageLoadTask task) {
        super(resources, bitmap);
        taskRef = new WeakReference<ImageLoadTask>(task);
    }

    public ImageLoadTask getTask() {
        return taskRef.get();
    }

}
