/*
 * Runs a JDK HttpServer on a free loopback port in place of the preferences upload endpoint. The
 * handler records the method, path and raw body, and replies with an MAStatusCode header that the
 * test sets before each post. postPreferences must succeed when the code is 0 and throw an
 * IOException carrying the code otherwise.
 */
package com.belbenex.common.remoteclient;

import static org.junit.Assert.*;

import com.belbenex.common.foundation.RequestTokenImpl;
import com.belbenex.mdk.impl.MDKUser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

import org.junit.Test;

/**
 * postPreferences against a small web server standing in for the web application's
 * /website/prefs/upload. The client's URL is fixed at localhost:80, so the test points the client's
 * HttpClient at the server as its HTTP proxy, which keeps the server on a free port.
 */
public class SynchPreferencesServiceClientTest {

    /**
     * Volatile, because the test thread sets it and the server's handler thread reads it during
     * each request.
     */
    private volatile String statusCode;
    /**
     * Written on the handler thread and read back on the test thread.
     */
    private volatile String received;

    @Test
    public void postSucceedsOnlyOnStatusZero() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/website/prefs/upload", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Reads until read returns zero or less, collecting the whole multipart body.
                for (int n; (n = in.read(buf)) > 0;) body.write(buf, 0, n);
                // ISO-8859-1 maps each byte to one char, so the body's bytes survive as text. The
                // path is taken from the URI because a proxied request carries an absolute URI.
                received = ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + "\n" + body.toString("ISO-8859-1");
                ex.getResponseHeaders().add("MAStatusCode", statusCode);
                // A length of -1 sends the headers with no response body.
                ex.sendResponseHeaders(200, -1);
                ex.close();
            }
        });
        server.start();
        SynchPreferencesServiceClient.PreferencesServletWrapper prefs =
                (SynchPreferencesServiceClient.PreferencesServletWrapper) new SynchPreferencesServiceClient().getServletWrapper();
        try {
            // Routing the client through the server as its proxy delivers requests meant for the
            // fixed localhost:80 to this port.
            prefs.client.getHostConfiguration().setProxy("127.0.0.1", server.getAddress().getPort());
            MDKUser alice = new MDKUser(1001, "alice");
            RequestTokenImpl token = new RequestTokenImpl("belbenex", 1001, "tok-123");
            ClientType mdk = new ClientType("5", "mdk");

            // The handler reads statusCode per request, so it must be set before each post.
            statusCode = "0";
            prefs.postPreferences(token, alice, mdk, "font=large".getBytes("ISO-8859-1"));
            assertTrue(received, received.startsWith("POST /website/prefs/upload\n"));
            // The preferences bytes travel as a file part, alongside userName and token fields.
            assertTrue(received, received.contains("filename=\"preferences.mdk\""));
            assertTrue(received, received.contains("font=large"));
            assertTrue(received, received.contains("name=\"userName\"") && received.contains("alice"));
            assertTrue(received, received.contains("tok-123"));

            // Any code other than 0 must surface as an IOException with the text "MAStatusCode =
            // 12".
            statusCode = "12";
            try {
                prefs.postPreferences(token, alice, mdk, "font=small".getBytes("ISO-8859-1"));
                fail("MAStatusCode 12 taken as success");
            } catch (IOException expected) {
                assertEquals("MAStatusCode = 12", expected.getMessage());
            }
        } finally {
            // Clears the proxy so later users of the shared wrapper connect directly.
            prefs.client.getHostConfiguration().setProxyHost(null); // the wrapper is shared in this JVM
            server.stop(0);
        }
    }
}
