package com.ralrolor.hotline.service.message;

/**
 * Request to create the user on the server. CreateUserHandler builds the user from the stored prefs.
 */
public class CreateUserServiceRequest implements ISvcRequest {
}
