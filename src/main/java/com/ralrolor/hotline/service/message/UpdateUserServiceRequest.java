package com.ralrolor.hotline.service.message;

import com.tordemex.konotor.model.User;

/**
 * Request to send the user's details and meta to the server. A failed update is stored as JSON and
 * read back as a CreateUserRequest, so the field is named "user" as there.
 */
public class UpdateUserServiceRequest implements ISvcRequest {
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
