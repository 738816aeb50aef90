package com.tordemex.konotor.client;

/**
 * Thrown by ServiceClient when the server answers with a status the call does not accept. The
 * message has the form "sc: <status> m: <response body>".
 */
public class ServiceClientException extends ClientException {

	public ServiceClientException(String message) {
		super(message);
	}
}
