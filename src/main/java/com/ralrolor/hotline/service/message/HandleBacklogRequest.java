package com.ralrolor.hotline.service.message;

/**
 * Request to run the stored backlog records again.
 */
public class HandleBacklogRequest implements ISvcRequest {
}
