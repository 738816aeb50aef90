package com.ralrolor.hotline.service.message;

/**
 * Marker for every request the service runs. HandlerFactory finds the handler by the request's
 * exact class name, so a request needs no members of its own.
 */
public interface ISvcRequest {
}
