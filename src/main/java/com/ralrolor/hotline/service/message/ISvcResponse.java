package com.ralrolor.hotline.service.message;

/**
 * Marker for what a handler returns. It is the bound of ServiceCallback's type parameter.
 */
public interface ISvcResponse {
}
