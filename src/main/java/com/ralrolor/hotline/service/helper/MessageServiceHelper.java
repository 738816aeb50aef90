package com.ralrolor.hotline.service.helper;

import android.content.Context;

import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.executor.RequestEnvelope;
import com.ralrolor.hotline.service.message.FetchMessagesRequest;
import com.ralrolor.hotline.service.message.ISvcRequest;
import com.ralrolor.hotline.service.message.VotingRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs every request through RequestExecutor on one background worker, one at a time, in the
 * order sent. A request sent from inside a handler therefore runs after that handler returns.
 * The names below are one operation under the names its callers use; none waits for the result.
 */
public class MessageServiceHelper {

    private static final ExecutorService worker =
            Executors.newSingleThreadExecutor(new ServiceThreadFactory());

    public static void queueRequest(Context context, ISvcRequest request) {
        enqueue(context, request, null);
    }

    public static void sendRequest(Context context, ISvcRequest request) {
        enqueue(context, request, null);
    }

    public static void sendRequest(Context context, ISvcRequest request, ServiceCallback callback) {
        enqueue(context, request, callback);
    }

    public static void sendRequestWithCallback(Context context, ISvcRequest request, ServiceCallback callback) {
        enqueue(context, request, callback);
    }

    public static void send(Context context, ISvcRequest request) {
        enqueue(context, request, null);
    }

    public static void sendWithCallback(Context context, ISvcRequest request, ServiceCallback callback) {
        enqueue(context, request, callback);
    }

    public static void executeRequest(Context context, ISvcRequest request, ServiceCallback callback) {
        enqueue(context, request, callback);
    }

    public static void fetchMessages(Context context, FetchMessagesRequest request) {
        enqueue(context, request, null);
    }

    /**
     * The vote callback shows a toast and updates the article screen, so it runs on the main
     * thread.
     */
    public static void sendVote(Context context, VotingRequest request, ServiceCallback callback) {
        enqueue(context, request, callback == null ? null : new MainThreadCallback(callback));
    }

    /**
     * Queued work keeps only the application context, so no Activity is held while it waits. A
     * send without a callback logs a failure through ResponseLogger.
     */
    private static void enqueue(Context context, ISvcRequest request, ServiceCallback callback) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        ServiceCallback responseCallback = callback != null ? callback : new ResponseLogger(request);
        worker.execute(new RequestRunner(appContext, new RequestEnvelope(request, responseCallback)));
    }
}
