/*
 * Finds the handler for a service request by the fully qualified name of the request's runtime
 * class, and creates a new handler object for every call. The lookup table is filled once, when
 * the class loads, and is only read after that. A subclass of a registered request class has its
 * own class name, so it finds no entry and gets no handler. Each handler class needs an accessible
 * no-argument constructor; if creating it fails, the error is logged and null is returned.
 */
package com.ralrolor.hotline.service.executor;

import android.util.Log;

import com.ralrolor.hotline.service.handler.AlarmSetupHandler;
import com.ralrolor.hotline.service.handler.ClearDataHandler;
import com.ralrolor.hotline.service.handler.ConversationReadHandler;
import com.ralrolor.hotline.service.handler.CreateUserHandler;
import com.ralrolor.hotline.service.handler.FetchChannelsHandler;
import com.ralrolor.hotline.service.handler.FetchImageHandler;
import com.ralrolor.hotline.service.handler.FetchMessagesHandler;
import com.ralrolor.hotline.service.handler.FetchSolutionsHandler;
import com.ralrolor.hotline.service.handler.HandleBacklogHandler;
import com.ralrolor.hotline.service.handler.InitializeHandler;
import com.ralrolor.hotline.service.handler.RegisterUserActivityHandler;
import com.ralrolor.hotline.service.handler.RequestHandler;
import com.ralrolor.hotline.service.handler.UnreadCountHandler;
import com.ralrolor.hotline.service.handler.UpdateUserHandler;
import com.ralrolor.hotline.service.handler.UpdateVersionHandler;
import com.ralrolor.hotline.service.handler.UploadMessageHandler;
import com.ralrolor.hotline.service.handler.VotingHandler;
import com.ralrolor.hotline.service.message.AlarmSetupRequest;
import com.ralrolor.hotline.service.message.ClearDataRequest;
import com.ralrolor.hotline.service.message.ConversationReadRequest;
import com.ralrolor.hotline.service.message.CreateUserServiceRequest;
import com.ralrolor.hotline.service.message.FetchChannelsRequest;
import com.ralrolor.hotline.service.message.FetchImageRequest;
import com.ralrolor.hotline.service.message.FetchMessagesRequest;
import com.ralrolor.hotline.service.message.FetchSolutionsRequest;
import com.ralrolor.hotline.service.message.FetchUnreadCountRequest;
import com.ralrolor.hotline.service.message.HandleBacklogRequest;
import com.ralrolor.hotline.service.message.ISvcRequest;
import com.ralrolor.hotline.service.message.InitializeRequest;
import com.ralrolor.hotline.service.message.RegisterUserActivityRequest;
import com.ralrolor.hotline.service.message.UpdateUserServiceRequest;
import com.ralrolor.hotline.service.message.UpdateVersionRequest;
import com.ralrolor.hotline.service.message.UploadMessageRequest;
import com.ralrolor.hotline.service.message.VotingRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple factory that maps each request type to the handler class that processes it.
 */
public class HandlerFactory {
    /**
     * Holds handler classes rather than handler objects, so no handler state carries over from one
     * request to the next.
     */
    private static Map<String, Class<? extends RequestHandler>> handlersByRequest =
            new HashMap<String, Class<? extends RequestHandler>>();

    static {
        // Every request type needs a put here; without one, createHandler returns null and
        // RequestExecutor.execute returns without running anything or calling the callback.
        handlersByRequest.put(InitializeRequest.class.getName(), InitializeHandler.class);
        handlersByRequest.put(FetchSolutionsRequest.class.getName(), FetchSolutionsHandler.class);
        handlersByRequest.put(FetchImageRequest.class.getName(), FetchImageHandler.class);
        // The handler name does not have to match the request name, because the lookup uses only
        // the request class as the key.
        handlersByRequest.put(FetchUnreadCountRequest.class.getName(), UnreadCountHandler.class);
        handlersByRequest.put(VotingRequest.class.getName(), VotingHandler.class);
        handlersByRequest.put(UpdateVersionRequest.class.getName(), UpdateVersionHandler.class);
        handlersByRequest.put(UploadMessageRequest.class.getName(), UploadMessageHandler.class);
        handlersByRequest.put(FetchChannelsRequest.class.getName(), FetchChannelsHandler.class);
        handlersByRequest.put(ClearDataRequest.class.getName(), ClearDataHandler.class);
        handlersByRequest.put(RegisterUserActivityRequest.class.getName(), RegisterUserActivityHandler.class);
        handlersByRequest.put(AlarmSetupRequest.class.getName(), AlarmSetupHandler.class);
        handlersByRequest.put(HandleBacklogRequest.class.getName(), HandleBacklogHandler.class);
        handlersByRequest.put(FetchMessagesRequest.class.getName(), FetchMessagesHandler.class);
        // A second put with the same key would replace the first, so each request class maps to at
        // most one handler.
        handlersByRequest.put(CreateUserServiceRequest.class.getName(), CreateUserHandler.class);
        handlersByRequest.put(UpdateUserServiceRequest.class.getName(), UpdateUserHandler.class);
        handlersByRequest.put(ConversationReadRequest.class.getName(), ConversationReadHandler.class);
    }

    /**
     * Get an instance of handler for the given request
     * @param request The request that needs to be handled
     * @return An instance of {@link RequestHandler}, or null if no handler is registered for the request or it could not be instantiated
     */
    public static RequestHandler createHandler(ISvcRequest request) {
        RequestHandler handler = null;
        // The request must not be null, since getClass on null throws NullPointerException before
        // any lookup happens.
        String reqName = request.getClass().getName();
        if(handlersByRequest.containsKey(reqName)) {
            Class<? extends RequestHandler> handlerClass = handlersByRequest.get(reqName);
            try {
                // Calls the no-argument constructor, so the context and prefs that the executor
                // injects afterwards belong to this one request only.
                handler = handlerClass.newInstance();
            } catch (InstantiationException e) {
                // On failure the error is logged and handler stays null, and the caller treats
                // that the same as a request type with no entry.
                Log.e("Service", "Exception occured", e);
            } catch (IllegalAccessException e) {
                Log.e("Service", "Exception occured", e);
            }
        }
        // Null means either that the request type has no entry or that creating the handler
        // failed.
        return handler;
    }
}
