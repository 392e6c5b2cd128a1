// Stand-in for the network: starts a local server on 127.0.0.1:8081 for the photo service's REST API and its
// image hosts, reached by sending their https URLs to it as plain http, and an https server on 127.0.0.1:8080
// for the app's own backend, whose certificate stubs/data/tls.p12 holds (stubs/hosts maps the names).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServers {

	/** Set once the server runs in this JVM; shared by all class loaders, unlike a static field. */
	public static final String STARTED_PROPERTY = "stubs.servers.started";
	public static final int PORT = 8081;
	public static final int API_PORT = 8080;
	private static final char[] PASSWORD = "stubs-tls".toCharArray();

	public static synchronized void start() {
		if (System.getProperty(STARTED_PROPERTY) != null) {
			return;
		}
		installHttps();
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			server.createContext("/services/rest/", new PhotoRest());
			server.createContext("/", new ImageHost());
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			HttpsServer api = HttpsServer.create(new InetSocketAddress("127.0.0.1", API_PORT), 0);
			api.setHttpsConfigurator(new HttpsConfigurator(tls()));
			api.createContext("/zenrinor/", new AppApi());
			api.setExecutor(server.getExecutor());
			api.start();
		} catch (BindException e) {
			// Already started from another class loader in this JVM.
		} catch (IOException e) {
			throw new IllegalStateException("stub server did not start", e);
		}
		System.setProperty(STARTED_PROPERTY, "true");
	}

	/**
	 * https://host/file is opened as http://host:8081/file; a URL that names its port stays https, through
	 * the JDK's own handler. The factory can be set once per JVM.
	 */
	private static void installHttps() {
		try {
			URL jdkHttps = new URL("https://localhost/");
			URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL u) throws IOException {
					return u.getPort() != -1 ? new URL(jdkHttps, u.toString()).openConnection()
							: new URL("http", u.getHost(), PORT, u.getFile()).openConnection();
				}
			});
		} catch (MalformedURLException | Error e) {
			// Already set, by an earlier start() in another class loader.
		}
	}

	/** The backend's key; the test JVM trusts its certificate (surefire's javax.net.ssl.trustStore). */
	private static SSLContext tls() throws IOException {
		try (InputStream in = Files.newInputStream(Paths.get("stubs/data/tls.p12"))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, PASSWORD);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, PASSWORD);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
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
