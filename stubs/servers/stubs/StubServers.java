// Stand-in for the network: starts one local server on 127.0.0.1:8080 for the photo service's REST API,
// its image hosts and the app's own backend, and sends https to it as plain http (stubs/hosts maps the names).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServers {

	/** Set once the server runs in this JVM; shared by all class loaders, unlike a static field. */
	public static final String STARTED_PROPERTY = "stubs.servers.started";
	public static final int PORT = 8080;

	public static synchronized void start() {
		if (System.getProperty(STARTED_PROPERTY) != null) {
			return;
		}
		installHttps();
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			server.createContext("/services/rest/", new PhotoRest());
			server.createContext("/zenrinor/", new AppApi());
			server.createContext("/", new ImageHost());
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		} catch (BindException e) {
			// Already started from another class loader in this JVM.
		} catch (IOException e) {
			throw new IllegalStateException("stub server did not start", e);
		}
		System.setProperty(STARTED_PROPERTY, "true");
	}

	/** https://host/file is opened as http://host:8080/file. The factory can be set once per JVM. */
	private static void installHttps() {
		try {
			URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL u) throws IOException {
					return new URL("http", u.getHost(), PORT, u.getFile()).openConnection();
				}
			});
		} catch (Error e) {
			// Already set, by an earlier start() in another class loader.
		}
	}

	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> params = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw == null) {
			return params;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
	}
}
