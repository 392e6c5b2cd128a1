// Stand-in for the app's own backend (https://api.example:8080/zenrinor/): handshake tokens, image URLs
// by screen density for the photos in stubs/data/photos.json, and the notification in stubs/data/notification.json.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class AppApi implements HttpHandler {

	private static final String IMAGE_URL = "https://farm%s.staticflickr.com/%s/%s_%s%s.jpg";

	private final Set<String> tokens = ConcurrentHashMap.newKeySet();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String[] parts = exchange.getRequestURI().getPath().substring("/zenrinor/".length()).split("/");
		String call = parts[0];
		if (call.equals("handshake") && parts.length == 3) {
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.add(token);
			StubServers.send(exchange, 200, "text/plain", "token:" + token);
		} else if (call.equals("getnotification") && parts.length == 1) {
			StubServers.send(exchange, 200, "application/json", Files.readAllBytes(Paths.get("stubs/data/notification.json")));
		} else if (call.matches("get[smh]dpi") && parts.length == 3) {
			Photos.Photo photo = Photos.byId(parts[1]);
			if (!tokens.contains(parts[2])) {
				StubServers.send(exchange, 403, "text/plain", "Invalid token");
			} else if (photo == null) {
				StubServers.send(exchange, 404, "text/plain", "No such photo");
			} else {
				String suffix = call.equals("getsdpi") ? "_z" : call.equals("getmdpi") ? "_b" : "";
				StubServers.send(exchange, 200, "text/plain",
						String.format(IMAGE_URL, photo.farm, photo.server, photo.id, photo.secret, suffix));
			}
		} else {
			StubServers.send(exchange, 404, "text/plain", "Not found");
		}
	}
}
