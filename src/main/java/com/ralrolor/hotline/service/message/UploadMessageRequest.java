/*
 * Mutable holder for one message upload: the conversation, a file path, and two picture streams,
 * one full-size and one thumbnail. Each setter returns this so calls can be chained, and every
 * field stays null until it is set.
 */
package com.ralrolor.hotline.service.message;

import com.tordemex.konotor.model.Conversation;

import java.io.InputStream;

public class UploadMessageRequest implements ISvcRequest {

	private Conversation conversation;
	private String filePath;
	/**
	 * Only the stream references are held, and nothing in this class reads or closes them.
	 */
	private InputStream picInputStream;
	private InputStream picThumbInputStream;

	public Conversation getConversation() {
		return conversation;
	}

	public UploadMessageRequest setConversation(Conversation conversation) {
		this.conversation = conversation;
		return this;
	}

	public String getFilePath() {
		return filePath;
	}

	public UploadMessageRequest setFilePath(String filePath) {
		this.filePath = filePath;
		return this;
	}

	public InputStream getPicInputStream() {
		return picInputStream;
	}

	public UploadMessageRequest setPicInputStream(InputStream picInputStream) {
		this.picInputStream = picInputStream;
		return this;
	}

	public InputStream getPicThumbInputStream() {
		return picThumbInputStream;
	}

	public UploadMessageRequest setPicThumbInputStream(InputStream picThumbInputStream) {
		this.picThumbInputStream = picThumbInputStream;
		return this;
	}
}
