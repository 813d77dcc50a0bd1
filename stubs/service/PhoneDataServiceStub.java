/*
 * Stand-in for the app's back-end (the real server can't be had): its web service
 * PhoneDataService.asmx and its image host, both plain on the JDK's HTTP server.
 * The service, 127.0.0.1:{port} (8088): POST /PhoneDataService.asmx/{method} with form
 * parameters answers from a JSON data file
 *   { "method": [ {"when": {"parameter": "value", ...}, "answer": ...}, ... ], ... }
 * with the first case whose "when" parameters all equal the request's (a case without "when" answers
 * any request). The answer's JSON text is wrapped as an .asmx service wraps a string:
 * <string xmlns="http://tempuri.org/">...</string> (XML-escaped); no matching case answers an empty
 * string. Each call (method and parameters) and its answer is printed.
 * The image host, 127.0.0.1:8011 and 127.0.0.1:8090: GET {path} answers the file at that path under
 * stubs/service/files/ (placeholder images), 404 when there is none. Each request is printed.
 * Start (from the project's root): java -cp <classes>:<gson> service.PhoneDataServiceStub stubs/service/sample.json [port]
 */
package service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class PhoneDataServiceStub {

	private static final String PATH = "/PhoneDataService.asmx/";
	/** The image host's ports (AppConstant's image URLs). */
	private static final int[] IMAGE_PORTS = { 8011, 8090 };
	/** The image host's folder, from the project's root: the file of each path it serves. */
	public static final String FILES = "stubs/service/files";

	private final HttpServer[] servers = new HttpServer[1 + IMAGE_PORTS.length];
	private final JsonObject data;

	private PhoneDataServiceStub(int port, String jsonText) throws IOException {
		data = JsonParser.parseString(jsonText).getAsJsonObject();
		try {
			servers[0] = server(port, new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					answer(exchange);
				}
			});
			for (int i = 0; i < IMAGE_PORTS.length; i++) {
				servers[i + 1] = server(IMAGE_PORTS[i], new HttpHandler() {
					@Override
					public void handle(HttpExchange exchange) throws IOException {
						serveFile(exchange);
					}
				});
			}
		} catch (IOException e) {
			stop();
			throw e;
		}
	}

	private static HttpServer server(int port, HttpHandler handler) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", handler);
		return server;
	}

	/** Starts the service on 127.0.0.1:port with the given data, and the image host. */
	public static PhoneDataServiceStub start(int port, String jsonText) throws IOException {
		PhoneDataServiceStub stub = new PhoneDataServiceStub(port, jsonText);
		for (HttpServer server : stub.servers) {
			server.start();
		}
		return stub;
	}

	public void stop() {
		for (HttpServer server : servers) {
			if (server != null) {
				server.stop(0);
			}
		}
	}

	/** args[0] = data file, args[1] = port (default 8088). */
	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8088;
		start(port, new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
		System.out.println("PhoneDataService stand-in at http://127.0.0.1:" + port + PATH + "{method} with " + args[0]);
		System.out.println("Image host at http://127.0.0.1:" + IMAGE_PORTS[0] + "/ and :" + IMAGE_PORTS[1] + "/ from " + FILES);
	}

	/** GET {path}: the file at that path under FILES, 404 when there is none. */
	private void serveFile(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Path root = Paths.get(FILES).toAbsolutePath().normalize();
		Path file = root.resolve(path.substring(1)).normalize();
		byte[] body = null;
		if ("GET".equals(exchange.getRequestMethod()) && file.startsWith(root) && Files.isRegularFile(file)) {
			body = Files.readAllBytes(file);
		}
		System.out.println(exchange.getRequestMethod() + " :" + exchange.getLocalAddress().getPort() + path + " -> " + (body == null ? 404 : 200));
		String type = body == null ? null : URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(body));
		send(exchange, type == null ? "application/octet-stream" : type, body);
	}

	/** 200 with the body as the given type, or 404 when there is no body. */
	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (!path.startsWith(PATH) || !"POST".equals(exchange.getRequestMethod())) {
			send(exchange, null, null);
			return;
		}
		String method = path.substring(PATH.length());
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), params);

		String text = "";
		JsonElement cases = data.get(method);
		if (cases != null && cases.isJsonArray()) {
			for (JsonElement c : (JsonArray) cases) {
				if (matches(c.getAsJsonObject().get("when"), params)) {
					JsonElement answer = c.getAsJsonObject().get("answer");
					text = answer == null ? "" : answer.toString();
					break;
				}
			}
		}
		System.out.println(method + " " + params + " -> " + text);

		byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">"
				+ text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>").getBytes(StandardCharsets.UTF_8);
		send(exchange, "text/xml; charset=utf-8", body);
	}

	/** True when every "when" parameter equals the request's (null values match a missing or empty one). */
	private static boolean matches(JsonElement when, Map<String, String> params) {
		if (when == null || when.isJsonNull()) {
			return true;
		}
		for (Map.Entry<String, JsonElement> entry : when.getAsJsonObject().entrySet()) {
			String expected = entry.getValue().isJsonNull() ? "" : entry.getValue().getAsString();
			String actual = params.get(entry.getKey());
			if (!expected.equals(actual == null ? "" : actual)) {
				return false;
			}
		}
		return true;
	}

	private static void parse(String form, Map<String, String> params) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
