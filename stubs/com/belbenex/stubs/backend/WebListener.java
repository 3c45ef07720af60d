package com.belbenex.stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.MultipartStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the product's web server, as far as the MDK uses it: it accepts the test connection
 * of MDKConfig.validateConfig and serves the message history page
 * <code>GET /do/backchat/display?view=mdk&amp;...</code> to a client that sends a valid session token
 * as the <code>DMA_TOKEN</code> cookie. It takes the MDK's file posts, the multipart
 * <code>POST /website/upload</code> (file part <code>prefs</code>, destination part <code>userID</code>,
 * <code>channelID</code> or <code>channelName</code>), keeps the posted bytes in memory and answers with
 * the headers <code>MAStatusCode: 0</code>, <code>DownloadURL</code> and <code>PostedName</code>; the file
 * is served back on <code>GET /do/file/download?http://&lt;host&gt;/website/files/&lt;n&gt;?fileURL=&lt;name&gt;</code>,
 * the form the MDK recognises in a message as a file post.
 */
public class WebListener {

	/** Answers a history query (the page's query string) with the page's text. */
	public interface BackchatSource {
		String answer(String query) throws Exception;
	}

	private final HttpServer server;
	/** the posted files' bytes, numbered in the order posted */
	private final List files = new ArrayList();

	public WebListener(final Directory directory, int port, final BackchatSource backchat) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(null), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				respond(x, 404, "no such page on the stand-in web server\n");
			}
		});
		server.createContext("/do/backchat/display", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				if (directory.forToken(token(x)) == null) {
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
		server.createContext("/website/upload", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				Directory.Entry user = directory.forToken(token(x));
				String type = x.getRequestHeaders().getFirst("Content-Type");
				int b = type == null ? -1 : type.indexOf("boundary=");
				if (user == null || !"POST".equals(x.getRequestMethod()) || b < 0) {
					respond(x, user == null ? 403 : 400, "<html>not a file post of a logged in user</html>\n");
					return;
				}
				String name = null;
				String to = "";
				byte[] data = null;
				MultipartStream in = new MultipartStream(x.getRequestBody(), type.substring(b + "boundary=".length()).getBytes("ISO-8859-1"));
				for (boolean more = in.skipPreamble(); more; more = in.readBoundary()) {
					String headers = in.readHeaders();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					in.readBodyData(body);
					String field = dispositionValue(headers, "name");
					if ("prefs".equals(field)) {
						name = dispositionValue(headers, "filename");
						data = body.toByteArray();
					} else if (field != null) {
						to += " " + field + "=" + body.toString("ISO-8859-1");
					}
				}
				if (data == null || name == null) {
					respond(x, 400, "<html>no file part prefs</html>\n");
					return;
				}
				int n;
				synchronized (files) {
					n = files.size();
					files.add(data);
				}
				String host = x.getRequestHeaders().getFirst("Host");
				String base = "http://" + (host != null ? host : "localhost:" + getPort());
				System.out.println("[web] " + user.name + " posted " + name + " (" + data.length + " bytes) for" + to + ": file " + n);
				x.getResponseHeaders().set("MAStatusCode", "0");
				x.getResponseHeaders().set("DownloadURL", base + "/do/file/download?" + base + "/website/files/" + n);
				x.getResponseHeaders().set("PostedName", URLEncoder.encode(name, "UTF-8"));
				respond(x, 200, "<html>posted</html>\n");
			}
		});
		server.createContext("/do/file/download", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				String query = x.getRequestURI().getRawQuery();
				int at = query == null ? -1 : query.indexOf("/website/files/");
				if (directory.forToken(token(x)) == null || at < 0) {
					respond(x, directory.forToken(token(x)) == null ? 403 : 404, "<html>no such file</html>\n");
					return;
				}
				String number = query.substring(at + "/website/files/".length()).split("\\?")[0];
				byte[] data = null;
				synchronized (files) {
					int n = number.matches("[0-9]+") ? Integer.parseInt(number) : -1;
					data = n >= 0 && n < files.size() ? (byte[]) files.get(n) : null;
				}
				if (data == null) {
					respond(x, 404, "<html>no such file</html>\n");
					return;
				}
				x.getResponseHeaders().set("Content-Type", "application/octet-stream");
				x.sendResponseHeaders(200, data.length);
				OutputStream out = x.getResponseBody();
				out.write(data);
				out.close();
			}
		});
	}

	/**
	 * The session token of the request's cookie DMA_TOKEN; the name is matched in any case, as the
	 * MDK's file post sends it as DMA_Token.
	 */
	private static String token(HttpExchange x) {
		String token = null;
		List cookies = x.getRequestHeaders().get("Cookie");
		for (int i = 0; cookies != null && i < cookies.size(); i++) {
			String[] parts = ((String) cookies.get(i)).split(";");
			for (int j = 0; j < parts.length; j++) {
				String c = parts[j].trim();
				if (c.toUpperCase().startsWith("DMA_TOKEN=")) {
					token = c.substring("DMA_TOKEN=".length());
				}
			}
		}
		return token;
	}

	/** A value (name="...") of a part's Content-Disposition header. */
	private static String dispositionValue(String headers, String key) {
		int at = headers.indexOf(" " + key + "=\"");
		if (at < 0) {
			at = headers.indexOf(";" + key + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int start = at + key.length() + 3;
		return headers.substring(start, headers.indexOf('"', start));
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
