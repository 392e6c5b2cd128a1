// Stand-in for the photo service's REST API (https://api.flickr.com/services/rest/): getRecent,
// interestingness.getList and photos.search over stubs/data/photos.json, answered in the service's JSON shape.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class PhotoRest implements HttpHandler {

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = StubServers.query(exchange);
		StubServers.send(exchange, 200, "application/json", answer(params).toString());
	}

	private JsonObject answer(Map<String, String> params) {
		String apiKey = params.get("api_key");
		// Any non-empty key is accepted here. The real service rejects keys it does not know with
		// error 100.
		if (apiKey == null || apiKey.isEmpty()) {
			return fail(100, "Invalid API Key (Key has invalid format)");
		}
		String method = params.getOrDefault("method", "");
		List<Photos.Photo> photos = new ArrayList<>(Photos.all());
		Comparator<Photos.Photo> newestFirst = Comparator.comparingLong((Photos.Photo p) -> p.dateupload).reversed();
		switch (method) {
		case "flickr.photos.getRecent":
			photos.sort(newestFirst);
			break;
		case "flickr.interestingness.getList":
			// Sorting by view count only imitates interestingness. The real list comes from the
			// service's own ranking, not from views alone.
			photos.sort(Comparator.comparingLong((Photos.Photo p) -> p.views).reversed());
			break;
		case "flickr.photos.search":
			String text = params.getOrDefault("text", "").toLowerCase(Locale.ROOT);
			// Search here is a plain substring match on title and tags. The real service also
			// searches descriptions.
			photos.removeIf(p -> !(p.title + " " + p.tags).toLowerCase(Locale.ROOT).contains(text));
			photos.sort(newestFirst);
			break;
		default:
			return fail(112, "Method \"" + method + "\" not found");
		}
		int page = Math.max(1, number(params.get("page"), 1));
		int perPage = Math.max(1, number(params.get("per_page"), 100));
		boolean views = Arrays.asList(params.getOrDefault("extras", "").split(",")).contains("views");

		JsonArray list = new JsonArray();
		for (int i = (page - 1) * perPage; i < Math.min(photos.size(), page * perPage); i++) {
			list.add(toJson(photos.get(i), views));
		}
		JsonObject result = new JsonObject();
		result.addProperty("page", page);
		result.addProperty("pages", (photos.size() + perPage - 1) / perPage);
		result.addProperty("perpage", perPage);
		result.addProperty("total", String.valueOf(photos.size()));
		result.add("photo", list);
		JsonObject answer = new JsonObject();
		answer.add("photos", result);
		answer.addProperty("stat", "ok");
		return answer;
	}

	private static JsonObject toJson(Photos.Photo photo, boolean views) {
		JsonObject json = new JsonObject();
		json.addProperty("id", photo.id);
		json.addProperty("owner", photo.owner);
		json.addProperty("secret", photo.secret);
		json.addProperty("server", photo.server);
		json.addProperty("farm", photo.farm);
		json.addProperty("title", photo.title);
		json.addProperty("ispublic", 1);
		json.addProperty("isfriend", 0);
		json.addProperty("isfamily", 0);
		if (views) {
			json.addProperty("views", String.valueOf(photo.views));
		}
		return json;
	}

	private static JsonObject fail(int code, String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("stat", "fail");
		answer.addProperty("code", code);
		answer.addProperty("message", message);
		return answer;
	}

	private static int number(String value, int otherwise) {
		try {
			return value == null ? otherwise : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
