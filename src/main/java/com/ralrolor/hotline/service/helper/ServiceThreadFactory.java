package com.ralrolor.hotline.service.helper;

import java.util.concurrent.ThreadFactory;

/**
 * Names the service worker, and makes it a daemon so a waiting worker never keeps the process
 * alive.
 */
final class ServiceThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "HotlineService");
        thread.setDaemon(true);
        return thread;
    }
}
