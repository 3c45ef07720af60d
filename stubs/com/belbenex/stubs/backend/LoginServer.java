package com.belbenex.stubs.backend;

import com.belbenex.common.security.auth.AuthCipherAESSimple;
import com.belbenex.common.security.auth.AuthenticationCipher;
import com.belbenex.common.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the product's login server (auth_login): holds the line conversation of
 * {@link com.belbenex.common.security.SynchronousAuthenticator} on one connection per login. The
 * client's HELLO (<code>VERSION:..;HANDSHAKE:..;CIPHER:..;METHOD:..</code>) is answered with the
 * values chosen, then <code>LOGIN:&lt;user&gt;;SECRET:&lt;base64&gt;</code> (or <code>CT:</code> and that line
 * enciphered) is checked against the stand-in's user data and answered
 * <code>UID:..;TOKEN:..;FN:..;LN:..;NICK:..;NAME:..;SIPURI:</code> or <code>ERROR &lt;code&gt;</code>.
 * AES_SIMPLE is taken when the client offers it and <code>/cipher_aes_simple.key</code> is on the
 * class path, as the client's own key.
 */
public class LoginServer implements Runnable {

	private final Directory directory;
	private final ServerSocket server;
	private String keyData;

	public LoginServer(Directory directory, int port) throws Exception {
		this.directory = directory;
		server = new ServerSocket(port, 50, InetAddress.getByName(null));
		URL key = getClass().getResource("/cipher_aes_simple.key");
		if (key != null) {
			keyData = AuthenticationCipher.keyDataFromFile(key);
		}
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void start() {
		Thread t = new Thread(this, "login server");
		t.setDaemon(true);
		t.start();
	}

	public void close() throws IOException {
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				Thread t = new Thread(new Runnable() {
					public void run() {
						converse(s);
					}
				}, "login conversation");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private static Map fields(String line) {
		Map m = new HashMap();
		String[] parts = line.split(";");
		for (int i = 0; i < parts.length; i++) {
			int c = parts[i].indexOf(':');
			if (c > 0) {
				m.put(parts[i].substring(0, c), parts[i].substring(c + 1));
			}
		}
		return m;
	}

	private void converse(Socket s) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
			Writer out = new OutputStreamWriter(s.getOutputStream(), "ISO-8859-1");
			try {
				String reply = login(in, out);
				out.write(reply + "\n");
				out.flush();
			} finally {
				s.close();
			}
		} catch (Exception e) {
			System.out.println("[login] conversation failed: " + e);
		}
	}

	/** Holds the conversation up to the last reply, which it returns. */
	private String login(BufferedReader in, Writer out) throws Exception {
		String hello = in.readLine();
		if (hello == null) {
			return "ERROR 101";
		}
		Map h = fields(hello.trim());
		String version = (String) h.get("VERSION");
		String handshake = (String) h.get("HANDSHAKE");
		String ciphers = (String) h.get("CIPHER");
		String methods = (String) h.get("METHOD");
		if (version == null || handshake == null || ciphers == null || methods == null) {
			return "ERROR 101";
		}
		if (!"1.0".equals(version) && !"2.0".equals(version)) {
			return "ERROR 102";
		}
		if (!Arrays.asList(handshake.split(",")).contains("NONE")) {
			return "ERROR 103";
		}
		List offered = Arrays.asList(ciphers.split(","));
		String cipher;
		if (keyData != null && offered.contains("AES_SIMPLE")) {
			cipher = "AES_SIMPLE";
		} else if (offered.contains("NONE")) {
			cipher = "NONE";
		} else {
			return "ERROR 104";
		}
		if (!Arrays.asList(methods.split(",")).contains("USER_PASS")) {
			return "ERROR 105";
		}
		out.write("VERSION:" + version + ";HANDSHAKE:NONE;CIPHER:" + cipher + ";METHOD:USER_PASS\n");
		out.flush();

		AuthenticationCipher ac = null;
		if ("AES_SIMPLE".equals(cipher)) {
			ac = new AuthCipherAESSimple();
			ac.init(keyData);
		}
		String line = in.readLine();
		if (line == null) {
			return "ERROR 201";
		}
		if (ac != null) {
			if (!line.startsWith("CT:")) {
				return "ERROR 201";
			}
			line = ac.unwrap(line.substring(3));
		}
		Map l = fields(line.trim());
		String login = (String) l.get("LOGIN");
		String secret = (String) l.get("SECRET");
		if (login == null || secret == null) {
			return "ERROR 201";
		}
		Directory.Entry e = directory.byName(login);
		if (e == null) {
			System.out.println("[login] " + login + ": no such user");
			return "ERROR 202";
		}
		String password = new String(Base64.decode(secret.getBytes("ISO-8859-1")));
		if (!e.password.equals(password)) {
			System.out.println("[login] " + login + ": wrong password");
			return "ERROR 203";
		}
		String token = directory.issueToken(e.uid);
		System.out.println("[login] " + login + " logged in as uid " + e.uid);
		String ok = "UID:" + e.uid + ";TOKEN:" + token + ";FN:" + e.first + ";LN:" + e.last + ";NICK:" + e.name
				+ ";NAME:" + e.first + " " + e.last + ";SIPURI:";
		return ac == null ? ok : "CT:" + ac.wrap(ok);
	}
}
