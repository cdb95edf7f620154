/*
 * A stand-in for the app's feed and cover servers (neetsha.jp, books-feed.example,
 * ranking.example), which can't be had here. It serves files from a folder by host and
 * path: http(s)://HOST/PATH is answered with ROOT/HOST/PATH, or 404 when there is no such
 * file. HTTP and HTTPS run on 127.0.0.1; the HTTPS key comes from the PKCS12 keystore named
 * by the system properties feed.keystore and feed.storepass. The build's hosts file points
 * the hosts at 127.0.0.1.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FeedServer {

	private final HttpServer http;
	private final HttpsServer https;

	private FeedServer(HttpServer http, HttpsServer https) {
		this.http = http;
		this.https = https;
	}

	/** Serves root over HTTP on port 80 and HTTPS on port 443. */
	public static FeedServer start(File root) throws Exception {
		return start(root, 80, 443);
	}

	/** Serves root over HTTP and HTTPS on the given ports. */
	public static FeedServer start(File root, int httpPort, int httpsPort) throws Exception {
		Path base = root.getCanonicalFile().toPath();
		HttpHandler handler = exchange -> serve(base, exchange);

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		http.createContext("/", handler);

		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https.createContext("/", handler);

		http.start();
		https.start();
		return new FeedServer(http, https);
	}

	/** Stops both servers. */
	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	/** Serves the folder args[0] (ports args[1] and args[2] if given) until killed. */
	public static void main(String[] args) throws Exception {
		int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		int httpsPort = args.length > 2 ? Integer.parseInt(args[2]) : 443;
		start(new File(args[0]), httpPort, httpsPort);
		System.out.println("Serving " + args[0] + " on ports " + httpPort + " and " + httpsPort);
	}

	/** An SSL context with the key from feed.keystore. */
	private static SSLContext sslContext() throws Exception {
		char[] pass = System.getProperty("feed.storepass").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("feed.keystore"))) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	/** Answers with the file ROOT/HOST/PATH, or 404. */
	private static void serve(Path base, HttpExchange exchange) throws IOException {
		try (exchange) {
			String host = exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			Path dir = base.resolve(host).normalize();
			Path file = dir.resolve("." + exchange.getRequestURI().getPath()).normalize();
			if (!base.equals(dir.getParent()) || !file.startsWith(dir) || !Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body = Files.readAllBytes(file);
			exchange.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** The Content-Type for a file name. */
	private static String contentType(String name) {
		String lower = name.toLowerCase(Locale.ROOT);
		if (lower.endsWith(".xml")) {
			return "text/xml; charset=UTF-8";
		} else if (lower.endsWith(".png")) {
			return "image/png";
		} else if (lower.endsWith(".gif")) {
			return "image/gif";
		}
		return "application/octet-stream";
	}
}
