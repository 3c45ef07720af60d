package com.belbenex.stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

/**
 * Stand-in for the product's web server, as far as the MDK uses it: it accepts the test connection
 * of MDKConfig.validateConfig and serves the message history page
 * <code>GET /do/backchat/display?view=mdk&amp;...</code> to a client that sends a valid session token
 * as the <code>DMA_TOKEN</code> cookie.
 */
public class WebListener {

	/** Answers a history query (the page's query string) with the page's text. */
	public interface BackchatSource {
		String answer(String query) throws Exception;
	}

	private final HttpServer server;

	public WebListener(final Directory directory, int port, final BackchatSource backchat) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(null), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				respond(x, 404, "no such page on the stand-in web server\n");
			}
		});
		server.createContext("/do/backchat/display", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				String token = null;
				List cookies = x.getRequestHeaders().get("Cookie");
				for (int i = 0; cookies != null && i < cookies.size(); i++) {
					String[] parts = ((String) cookies.get(i)).split(";");
					for (int j = 0; j < parts.length; j++) {
						String c = parts[j].trim();
						if (c.startsWith("DMA_TOKEN=")) {
							token = c.substring("DMA_TOKEN=".length());
						}
					}
				}
				if (directory.forToken(token) == null) {
					respond(x, 403, "<html>not logged in</html>\n");
					return;
				}
				String query = x.getRequestURI().getRawQuery();
				try {
					respond(x, 200, backchat.answer(query));
				} catch (Exception e) {
					respond(x, 400, "<html>" + e + "</html>\n");
				}
			}
		});
	}

	private static void respond(HttpExchange x, int status, String body) throws IOException {
		byte[] b = body.getBytes("ISO-8859-1");
		x.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
		x.sendResponseHeaders(status, b.length);
		OutputStream out = x.getResponseBody();
		out.write(b);
		out.close();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}
}
