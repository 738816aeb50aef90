/*
 * SecurityException whose message names a permission the SDK needs but was not granted.
 */
package com.ralrolor.hotline.exception;

public class PermissionDeniedException extends SecurityException {

    public PermissionDeniedException(String permission) {
        super("Permission required by Hotline SDK not granted (Is " + permission + " permission present in your manifest? )");
    }

}
