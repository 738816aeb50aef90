/*
 * Bundle of inputs for ServiceClient.uploadMessage. Its package-private fields are filled by
 * UploadMessageBuilder.build and exposed only through getters. Any non-null stream is read to the
 * end and closed by MultipartRequest during the upload.
 */
package com.tordemex.konotor.client;

import com.tordemex.konotor.model.Message;

import java.io.InputStream;

public class UploadMessageArgs {
    InputStream picInputStream;
    InputStream picThumbInputStream;
    String userId;
    String identifier;
    InputStream fileStream;
    String appId;
    Message message;
    
    public InputStream getPicInputStream() {
        return picInputStream;
    }
    
    public InputStream getPicThumbInputStream() {
        return picThumbInputStream;
    }
    
    public String getIdentifier() {
        return identifier;
    }
    
    public Message getMessage() {
        return message;
    }
    
    public String getUserId() {
        return userId;
    }
    
    public InputStream getFileStream() {
        return fileStream;
    }
    
    public String getAppId() {
        return appId;
    }
}
