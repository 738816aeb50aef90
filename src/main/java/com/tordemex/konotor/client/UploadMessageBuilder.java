/*
 * Fluent builder for UploadMessageArgs. Each setter stores one value and returns the builder for
 * chaining, and build copies every field into a new args object. Unset streams stay null, and
 * ServiceClient then leaves out the matching part.
 */
package com.tordemex.konotor.client;

import com.tordemex.konotor.model.Message;

import java.io.InputStream;

public class UploadMessageBuilder {

    private String userId;
    private String identifier;
    private InputStream fileStream;
    private String appId;
    private Message message;
    private InputStream picInputStream;
    private InputStream picThumbInputStream;
    
    public  UploadMessageBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public  UploadMessageBuilder setFileStream(InputStream fileStream) {
        this.fileStream = fileStream;
        return this;
    }

    public  UploadMessageBuilder setPicInputStream(InputStream picInputStream) {
        this.picInputStream = picInputStream;
        return this;
    }
    
    public  UploadMessageBuilder setPicThumbInputStream(InputStream picThumbInputStream) {
        this.picThumbInputStream = picThumbInputStream;
        return this;
    }
    
    public  UploadMessageBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }
    
    public  UploadMessageBuilder setMessage(Message message) {
        this.message = message;
        return this;
    }

    /**
     * Each call creates a new args object, so one builder can produce several. Those objects share
     * the same stream instances.
     */
    public UploadMessageArgs build() {
        UploadMessageArgs args = new UploadMessageArgs();
        args.userId = userId;
        args.identifier = identifier;
        args.fileStream = fileStream;
        args.appId = appId;
        args.message = message;
        args.picInputStream = picInputStream;
        args.picThumbInputStream = picThumbInputStream;
        return args;
    }
}
