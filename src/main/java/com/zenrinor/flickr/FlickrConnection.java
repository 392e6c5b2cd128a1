package com.zenrinor.flickr;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FlickrConnection {

	/**
	 * Returns the body that the URL answers, or null when it cannot be read.
	 */
	public String getJson(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
				return body.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			System.out.println("FlickrConnection: " + url + " " + e);
			return null;
		}
	}

	/**
	 * Reads the service's {"photos":{…,"photo":[…]},"stat":"ok"} answer. Returns null for a fail
	 * answer or none, and an empty list for a page past the last.
	 */
	public List<Photo> convertToObj(String json) {
		if (json == null) {
			return null;
		}
		JsonObject answer = JsonParser.parseString(json).getAsJsonObject();
		if (!"ok".equals(answer.get("stat").getAsString())) {
			System.out.println("FlickrConnection: " + json);
			return null;
		}
		photos page = new Gson().fromJson(answer.get("photos"), photos.class);
		return page.getPhoto() == null ? new ArrayList<Photo>() : page.getPhoto();
	}
}
