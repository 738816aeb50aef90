package com.ralrolor.hotline.service.message;

/**
 * Response carrying only a success flag. The executor reports success for any non-null response,
 * so callbacks that care read this flag themselves.
 */
public class GenericSvcResponse implements ISvcResponse {
    private boolean success;

    public GenericSvcResponse(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
