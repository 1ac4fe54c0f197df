/*
 * Stand-in for the game's server, on 127.0.0.1 (the JDK's com.sun.net.httpserver), started by the tests.
 * GET /update/<file> serves that file from updateDir; POST /upload stores the multipart file under its
 * "name" field in uploadDir and answers "success", or "fail" when no file came.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

public class GameServer {
	public final List<String> requests = new Vector<String>();
	private final HttpServer server;

	public GameServer(final File updateDir, final File uploadDir) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/update/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
				File file = new File(updateDir, new File(exchange.getRequestURI().getPath()).getName());
				if (file.isFile()) {
					answer(exchange, 200, Files.readAllBytes(file.toPath()));
				} else {
					answer(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
				}
			}
		});
		server.createContext("/upload", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
				String name = null;
				byte[] file = null;
				for (String part : body.split(Pattern.quote("--" + boundary))) {
					int head = part.indexOf("\r\n\r\n");
					if (head < 0) {
						continue;
					}
					String headers = part.substring(0, head);
					byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
					if (headers.contains("filename=")) {
						file = value;
					} else if (headers.contains("name=\"name\"")) {
						name = new String(value, StandardCharsets.UTF_8);
					}
				}
				String result = "fail";
				if (file != null && name != null) {
					Files.write(new File(uploadDir, new File(name).getName()).toPath(), file);
					result = "success";
				}
				answer(exchange, 200, result.getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}
}
