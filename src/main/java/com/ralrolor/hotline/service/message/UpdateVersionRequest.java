package com.ralrolor.hotline.service.message;

/**
 * Request to register the client type and SDK version for the created user.
 */
public class UpdateVersionRequest implements ISvcRequest {
}
