package com.tordemex.konotor.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonSerializer {
	private Gson gson = null;

	public JsonSerializer() {
		try {
			// T and Z are quoted literals, so Z is written as-is and is not taken from the time
			// zone.
			this.gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").create();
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
