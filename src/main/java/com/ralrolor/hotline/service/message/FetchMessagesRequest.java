package com.ralrolor.hotline.service.message;

/**
 * Request to fetch the messages updated since the last fetch.
 */
public class FetchMessagesRequest implements ISvcRequest {
}
