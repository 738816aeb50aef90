/*
 * Holds one reply from HttpHelper: the still-open body stream, which readResponseBody drains and
 * closes, the status code inside an HttpStatus, and the header map, which in the shown code only
 * putWithResponseHeaders sets.
 */
package com.tordemex.konotor.client.helper;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class HttpResult {
	
	private InputStream inputStream;
	
	private HttpStatus response;
	
	private Map<String, List<String>> headerFields;

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public HttpStatus getResponse() {
		return response;
	}

	public void setResponse(HttpStatus response) {
		this.response = response;
	}

	public void setHeaderFields(Map<String, List<String>> headerFields) {
		this.headerFields = headerFields;
	}
	

}
