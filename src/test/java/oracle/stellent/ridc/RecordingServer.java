/*
 * Tests open one per test in try-with-resources, point a client at port() or url(), then inspect
 * requests or last(). Each request is recorded before its response is sent, so it is in the list
 * by the time the client has its answer.
 */
package oracle.stellent.ridc;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

/**
 * A loopback HTTP server on a free port that keeps every request. /redirect answers 302 to
 * /landing, or to the URL of a query "to=URL", and sets the cookie session=abc; every other path
 * answers 200 "ok".
 */
public final class RecordingServer implements AutoCloseable {
	public record Request(String method, URI uri, Headers headers, String body) {
	}

	/**
	 * Written by server threads and read by the test thread, hence a copy-on-write list.
	 */
	public final List<Request> requests = new CopyOnWriteArrayList<Request>();
	private final HttpServer server;

	public RecordingServer() throws IOException {
		// Port 0 lets the system pick a free port; backlog 0 means the default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI(),
					exchange.getRequestHeaders(), new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			if (exchange.getRequestURI().getPath().equals("/redirect")) {
				exchange.getResponseHeaders().add("Set-Cookie", "session=abc");
				String query = exchange.getRequestURI().getQuery();
				exchange.getResponseHeaders().add("Location", query != null && query.startsWith("to=") ? query.substring(3) : "/landing");
				// -1 sends the 302 with no body.
				exchange.sendResponseHeaders(302, -1);
			} else {
				// 2 is the byte length of ok.
				exchange.sendResponseHeaders(200, 2);
				exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
			}
			exchange.close();
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url(String path) {
		return "http://localhost:" + port() + path;
	}

	public Request last() {
		return requests.get(requests.size() - 1);
	}

	@Override
	public void close() {
		// Stops at once without waiting for open exchanges.
		server.stop(0);
	}
}
