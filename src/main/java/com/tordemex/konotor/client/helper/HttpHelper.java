/*
 * Makes blocking HTTP calls with HttpURLConnection and packs each reply into an HttpResult. Every
 * request method opens a new connection, sends its method (post and putWithResponseHeaders also
 * send a UTF-8 JSON body), takes the reply stream through readResponseStream, and records the
 * status code; putWithResponseHeaders also keeps the response headers. The stream reaches the
 * caller still open, so readResponseBody or an explicit close must follow. Failures of the URL,
 * connection or I/O are rethrown as a RuntimeException wrapping the cause.
 */
package com.tordemex.konotor.client.helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpHelper {
	
	/**
	 * An HTTP error status does not throw here, because readResponseStream then hands back the
	 * error stream; only bad URLs and network or I/O failures reach the catch.
	 */
	public HttpResult get(String urlString){
		try{
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod("GET");
			conn.connect();
			InputStream ins = readResponseStream(conn);			
			HttpResult result = new HttpResult();
			result.setInputStream(ins);
			HttpStatus hstatus = new HttpStatus();
			hstatus.setStatusCode(conn.getResponseCode());
			result.setResponse(hstatus);
			return result;			
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Sends a PUT without writing any body, then reads the reply the same way as get.
	 */
	public HttpResult putRequest(String urlString){
		try{
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.connect();
			InputStream ins = readResponseStream(conn);
			HttpResult result = new HttpResult();
			result.setInputStream(ins);
			HttpStatus hstatus = new HttpStatus();
			hstatus.setStatusCode(conn.getResponseCode());
			result.setResponse(hstatus);
			return result;			
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Sends postBody as UTF-8 JSON. A null postBody throws NullPointerException in getBytes, which
	 * reaches the caller wrapped in a RuntimeException.
	 */
	public HttpResult post(String urlString,String postBody){
		try{
			URL url = new URL(urlString);			
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestProperty("Accept", "application/json");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.connect();
			// The body is written and the output stream closed before the reply stream is
			// requested; HttpURLConnection refuses output once the response has been read.
			OutputStream os = conn.getOutputStream();
			os.write(postBody.getBytes("utf-8"));
			os.flush();
			os.close();
			InputStream ins = readResponseStream(conn);
			HttpResult result = new HttpResult();
			result.setInputStream(ins);
			HttpStatus hstatus = new HttpStatus();
			hstatus.setStatusCode(conn.getResponseCode());
			result.setResponse(hstatus);
			return result;			
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Same steps as post but with PUT, and the returned result also carries the response header
	 * map.
	 */
	public HttpResult putWithResponseHeaders(String urlString,String postBody){
		try{
			URL url = new URL(urlString);			
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod("PUT");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestProperty("Accept", "application/json");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.connect();
			OutputStream os = conn.getOutputStream();
			os.write(postBody.getBytes("utf-8"));
			os.flush();
			os.close();
			InputStream ins = readResponseStream(conn);
			HttpResult result = new HttpResult();
			result.setInputStream(ins);
			HttpStatus hstatus = new HttpStatus();
			int responseCode = conn.getResponseCode();
			// HttpURLConnection lists the status line under a null key in this map, so readers
			// must allow a null key.
			Map<String,List<String>> headerFields = conn.getHeaderFields();
			hstatus.setStatusCode(responseCode);
			result.setResponse(hstatus);
			result.setHeaderFields(headerFields);
			return result;			
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	
	// Falls back to the error stream when the server answered with an error status
	public static InputStream readResponseStream(HttpURLConnection conn){
		try{
			// HttpURLConnection throws an IOException here when the status is 400 or above.
			return conn.getInputStream();
		}catch(IOException e){
			// getErrorStream returns null if the server sent no error body or the connection never
			// produced a response, so the result may be null.
			return conn.getErrorStream();
		}
	}
	

	/**
	 * Never throws: any failure, including a null stream, becomes a body of "Error: " plus the
	 * message, which callers cannot tell apart from server text. Every line gains a trailing "\n",
	 * so "a\r\nb" becomes "a\nb\n". The stream is closed whether reading succeeds or fails.
	 */
	public static String readResponseBody(HttpResult result){
		String body = "";
		InputStream is = null;
		try{
			is =  result.getInputStream();
			// No charset is given, so the bytes are decoded with the platform default charset.
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
	    	StringBuilder sb = new StringBuilder();
	    	
	    	
		    String line;
		    while ((line = rd.readLine()) != null) { 
		      sb.append(line + "\n");
		    }
		    
		    is.close();
		    body = sb.toString();
	    }catch(Exception e){
	    	body = "Error: "+e.getMessage();
	    	try{
	    		if(is != null){
	    			is.close();
	    		}
	    	}catch(IOException ce){
	    		// The body is already the error text; a failed close changes nothing more.
	    	}
	    }
	    return body;
	}

}
