/*
 * Wraps a Gson instance whose Date adapter writes dates as UTC text in the
 * yyyy-MM-dd'T'HH:mm:ss'Z' pattern. When reading, it tries that pattern first and falls back to
 * general ISO 8601 parsing. toJson and fromJson delegate straight to that instance.
 */
package com.tordemex.konotor.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class JsonSerializer {
	private Gson gson = null;

	public JsonSerializer() {
		try {
			// T and Z are quoted literals, so Z is written as-is; the format keeps UTC for it to
			// hold.
			final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
				@Override
				public void write(JsonWriter out, Date date) throws IOException {
					// SimpleDateFormat holds mutable state, so the single shared instance is
					// locked around each format and parse call.
					synchronized (dateFormat) {
						out.value(dateFormat.format(date));
					}
				}

				@Override
				public Date read(JsonReader in) throws IOException {
					String text = in.nextString();
					try {
						synchronized (dateFormat) {
							return dateFormat.parse(text);
						}
					} catch (ParseException e) {
						// Other ISO 8601 forms, with an offset or milliseconds, are read as before.
						try {
							return ISO8601Utils.parse(text, new ParsePosition(0));
						} catch (ParseException e2) {
							// Text that neither parser accepts surfaces as Gson's
							// JsonSyntaxException.
							throw new JsonSyntaxException(text, e2);
						}
					}
				}
			}.nullSafe()).create();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String toJson(Object any) {
		return gson.toJson(any);
	}

	public <T> T fromJson(String message, Class<T> clazz) {
		return gson.fromJson(message, clazz);
	}
}
