// Stand-in data for the photo service: the photos in stubs/data/photos.json, as the service holds them.
package stubs;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

class Photos {

	static class Photo {
		String id;
		String owner;
		String secret;
		String server;
		int farm;
		String title;
		String tags;
		long views;
		long dateupload;
	}

	private static List<Photo> all;

	/**
	 * The photos load once from a local file and then stay fixed. The real service's photos and
	 * view counts change over time.
	 */
	static synchronized List<Photo> all() {
		if (all == null) {
			try (Reader in = Files.newBufferedReader(Paths.get("stubs/data/photos.json"), StandardCharsets.UTF_8)) {
				all = Arrays.asList(new Gson().fromJson(in, Photo[].class));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return all;
	}

	static Photo byId(String id) {
		for (Photo photo : all()) {
			if (photo.id.equals(id)) {
				return photo;
			}
		}
		return null;
	}
}
