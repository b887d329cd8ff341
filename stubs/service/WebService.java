/*
 * Stand-in for the maker's web service (updates.example, www.bcr-service.example, upload.example),
 * which is not here. One small HTTP server (JDK com.sun.net.httpserver) on this machine's loopback
 * address, port 80, answering from what it holds and what it is sent:
 *   GET  /publicfiles/<name>  a file of <data folder>/publicfiles with its Content-Length, else 404
 *                             (versionCode.txt: "package,versionCode" pairs; <package>.apk)
 *   POST /LogApi              stores the posted form (forms, and a line in <data folder>/LogApi.txt);
 *                             answers "true" when it has a type and that type's content
 *                             (type 1: "log", others: "content") is not blank, else "false".
 * The app reaches it under those names through -Djdk.net.hosts.file=stubs/hosts.
 * Run: java -cp target/classes service.WebService <data folder>
 */
package service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WebService {
	public final File dir;
	public final List<Map<String, String>> forms = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private HttpServer server;

	public WebService(File dir) {
		this.dir = dir;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/publicfiles/", this::publicFile);
		server.createContext("/LogApi", this::logApi);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void publicFile(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/publicfiles/".length());
		File file = new File(new File(dir, "publicfiles"), name);
		if (name.isEmpty() || name.contains("/") || !file.isFile()) {
			answer(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			answer(exchange, 200, Files.readAllBytes(file.toPath()));
		}
	}

	private void logApi(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		forms.add(form);
		dir.mkdirs();
		try (FileWriter out = new FileWriter(new File(dir, "LogApi.txt"), StandardCharsets.UTF_8, true)) {
			out.write(form + "\n");
		}
		String type = form.get("type");
		String content = form.get("1".equals(type) ? "log" : "content");
		boolean ok = type != null && content != null && !content.trim().isEmpty();
		answer(exchange, 200, String.valueOf(ok).getBytes(StandardCharsets.UTF_8));
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		WebService service = new WebService(new File(args.length > 0 ? args[0] : "service-data"));
		service.start();
		System.out.println("Serving " + service.dir.getAbsolutePath() + " on port 80");
	}
}
