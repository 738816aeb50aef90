/*
 * Parses a stream into one JSON object or array, which the constructor stores in a single field;
 * the accessors only test that field's type. The constructor is the only place the field is set,
 * so a JsonResponse never changes after it is built. Callers check isValid, isObject or isArray
 * before use, and the typed getters return null on a mismatch instead of throwing.
 */
package com.ralrolor.hotline.common.json;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a response body to the end, closes the stream and parses it as a JSON object or array. A
 * null stream or a body that is not JSON gives an invalid response.
 */
public class JsonResponse {
    /**
     * Null when the stream was null, unreadable or not JSON, or when the first value is a scalar
     * such as a number or string; otherwise a JSONObject or JSONArray.
     */
    private Object json;

    public JsonResponse(InputStream in) {
        if (in == null) {
            // The field stays null, so isValid is false, and there is no stream to close.
            return;
        }
        StringBuilder body = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line ends, so each one is put back as '\n'.
                body.append(line).append('\n');
            }
            // nextValue parses only the first value; for example, the body "42" gives an Integer,
            // which the check below rejects, so the field stays null.
            Object value = new JSONTokener(body.toString()).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray) {
                json = value;
            }
        } catch (IOException e) {
            Log.e("HOTLINE", "Could not read the response", e);
        } catch (JSONException e) {
            Log.e("HOTLINE", "The response is not JSON", e);
        } finally {
            // Closing the reader also closes the stream it wraps; the else branch closes the raw
            // stream when building the reader failed.
            try {
                if (reader != null) {
                    reader.close();
                } else {
                    in.close();
                }
            } catch (IOException e) {
                Log.e("HOTLINE", "Could not close the response", e);
            }
        }
    }

    public boolean isValid() {
        return json != null;
    }

    public boolean isObject() {
        return json instanceof JSONObject;
    }

    public boolean isArray() {
        return json instanceof JSONArray;
    }

    public JSONObject getJsonObject() {
        return isObject() ? (JSONObject) json : null;
    }

    public JSONArray getJsonArray() {
        return isArray() ? (JSONArray) json : null;
    }
}
