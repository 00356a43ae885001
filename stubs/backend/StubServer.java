// Stub HTTP backend for tests and the start command: an HTTP proxy on 127.0.0.1 serving files from root/<host>/<path>.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class StubServer {

	private final HttpServer server;
	private final List<String> requests = new ArrayList<String>();

	/** Serves root/<host>/<path>; with a query, the file literally named "<path>?<query>" wins over "<path>". */
	public StubServer(final File root) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				URI uri = exchange.getRequestURI();
				String host = uri.getHost();
				if (host == null) {
					host = exchange.getRequestHeaders().getFirst("Host");
					if (host != null && host.indexOf(':') != -1) {
						host = host.substring(0, host.indexOf(':'));
					}
				}
				String path = uri.getRawPath();
				String query = uri.getRawQuery();
				synchronized (requests) {
					requests.add(uri.isAbsolute() ? uri.toString()
							: "http://" + exchange.getRequestHeaders().getFirst("Host") + uri);
				}
				File file = null;
				if (query != null) {
					file = new File(root, host + path + "?" + query);
				}
				if (file == null || !file.isFile()) {
					file = new File(root, host + path);
				}
				if (!file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The absolute URLs requested so far, in order. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}
}
