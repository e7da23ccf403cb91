package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the content server, which cannot be had here: a plain HTTP server on this
 * machine's loopback address that answers the one service the downloader calls. A request whose
 * form fields or query hold IdcService=GET_FILE and dID=N gets the file of the folder whose name,
 * less any extension, is N, with its Content-Type and Content-Length. An unknown dID gets 404, any
 * other service 400, each with a message.
 *
 * Usage: java stubserver.ContentServer FOLDER PORT
 */
public class ContentServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("content server on port " + server.getAddress().getPort() + ", serving " + args[0]);
	}

	/**
	 * Starts the server; port 0 takes a free port, which getAddress() then tells.
	 */
	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// A thread per open response: the downloader opens several at once and leaves some unread.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			try {
				serve(folder, exchange);
			} catch (IOException e) {
				// the client closed the response before reading all of it
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void serve(File folder, HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		readFields(exchange.getRequestURI().getRawQuery(), fields);
		readFields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), fields);
		String service = fields.get("IdcService");
		if (!"GET_FILE".equals(service)) {
			sendError(exchange, 400, "Unknown service: " + service);
			return;
		}
		String did = fields.get("dID");
		File file = findFile(folder, did);
		if (file == null) {
			sendError(exchange, 404, "No file has the dID " + did);
			return;
		}
		String type = URLConnection.guessContentTypeFromName(file.getName());
		exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
		// -1 sends Content-Length 0 with no body; 0 would mean a chunked body
		exchange.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
		try (OutputStream out = exchange.getResponseBody()) {
			Files.copy(file.toPath(), out);
		}
	}

	/**
	 * Adds the fields of a form-urlencoded text, such as "IdcService=GET_FILE&dID=494".
	 */
	private static void readFields(String form, Map<String, String> fields) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static File findFile(File folder, String did) {
		File[] files = folder.listFiles();
		if (did == null || files == null) {
			return null;
		}
		for (File file : files) {
			String name = file.getName();
			int dot = name.lastIndexOf('.');
			if (file.isFile() && did.equals(dot < 0 ? name : name.substring(0, dot))) {
				return file;
			}
		}
		return null;
	}

	private static void sendError(HttpExchange exchange, int status, String message) throws IOException {
		byte[] body = message.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}
}
