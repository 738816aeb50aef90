package com.tordemex.konotor.client;

/**
 * A call to the server that did not succeed, e.g. "sc: 500 m: <response body>".
 */
public class ClientException extends RuntimeException {

	public ClientException(String message) {
		super(message);
	}
}
