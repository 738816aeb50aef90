package com.tordemex.konotor.client.helper;

/**
 * Holds the status code of an HTTP response.
 */
public class HttpStatus {
	private int statusCode;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
