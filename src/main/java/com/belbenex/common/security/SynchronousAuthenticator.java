package com.belbenex.common.security;

import com.belbenex.common.foundation.RequestTokenImpl;
import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.common.security.auth.AuthCipherAESSimple;
import com.belbenex.common.security.auth.AuthenticationCipher;
import com.belbenex.common.security.auth.TokenValidator;
import com.belbenex.common.util.Base64;
import com.belbenex.foundation.AuthenticationException;
import com.belbenex.foundation.AuthenticationResponse;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.util.CipherException;
import com.belbenex.foundation.util.FilePasswordEncryption;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * The <code>SynchronousAuthenticator</code> class authenticates a user
 * against a login server over a socket connection.  The conversation starts
 * with a HELLO handshake that negotiates version, handshake, cipher and
 * method, followed by a login request which may be ciphered with AES_SIMPLE.
 * <p>
 * Request tokens can also be validated locally with
 * {@link #authenticateTokenFast(RequestToken)} without contacting the
 * login server.
 */

public class SynchronousAuthenticator implements Authenticator {

	protected static final String VERSION = "VERSION";

	protected static final String VERSION_1_0 = "1.0";

	protected static final String VERSION_2_0 = "2.0";

	protected static final String RANDOM = "RANDOM";

	protected static final String RANDOM_VALUE = "314337";

	protected static final String HANDSHAKE = "HANDSHAKE";

	protected static final String CIPHER = "CIPHER";

	protected static final String CIPHER_AES_SIMPLE = "AES_SIMPLE";

	protected static final String METHOD = "METHOD";

	protected static final String METHOD_USER_PASS = "USER_PASS";

	protected static final String METHOD_TOKEN = "TOKEN";

	protected static final String METHOD_NT_SSPI = "NT_SSPI";

	protected static final String LOGIN = "LOGIN";

	protected static final String SECRET = "SECRET";

	protected static final String CTEXT = "CT";

	protected static final String ERROR = "ERROR";

	protected static final String UID = "UID";

	protected static final String TOKEN = "TOKEN";

	protected static final String NAME = "NAME";

	protected static final String NICK = "NICK";

	protected static final String FN = "FN";

	protected static final String LN = "LN";

	protected static final String SIPURI = "SIPURI";

	protected static final String AUTHLOGIN = "AUTHLOGIN";

	protected static final String ADMIN = "ADMIN";

	protected static final String NONE = "NONE";

	protected static final String DELIM = ";";

	protected static final String NEWLINE = "\n";

	protected static final int USER_TOKEN_MAP_MAX = 100;

	protected static final int USER_TOKEN_MAP_TIMEOUT = 30000;

	private static String DEFAULT_ENCODING = "ISO-8859-1";
	
	protected FilePasswordEncryption filePasswordEncryption = null;

	/**
	 * An array of string pair values used to populate the String errorMap.
	 */
	private static final String[][] errorStrings = {
		// BAD_REQUEST invalid HELLO from auth_server
		{ "101", "client HELLO malformed" },
		// VERSION_NOT_SUPPORTED requested version not supported
		{ "102", "unsupported VERSION" },
		// VERSION_NOT_SUPPORTED requested HANDSHAKE not supported
		{ "103", "unsupported HANDSHAKE" },
		// VERSION_NOT_SUPPORTED request CIPHER not supported
		{ "104", "unsupported CIPHER" },
		// UNSUPPORTED_AUTHENTICATION_METHOD authentication method requested
		// not supported
		{ "105", "unsupported METHOD" },
		// INVALID_USER_CREDENTIALS improperly formed login request
		{ "201", "client CREDENTIAL malformed" },
		// USER_NOT_FOUND user could not be found
		{ "202", "user does not exist" },
		// INVALID_USER_CREDENTIALS user password invalid
		{ "203", "credential not valid" },
		// UNAUTHORIZED user could not be issued a session token
		{ "204", "cannot issue service token" },
		// INVALID_REQUEST_TOKEN user's token is expired
		{ "205", "token expired" },
		// USER_NOT_ENABLED user's state not ACTIVE
		{ "206",
				"the USERSTATE field in pluser is not set to ACTIVE" },
		// USER_PASSWORD_EXPIRED
		{ "207", "the user's password has expired" },
        // INTERNAL_SERVER_ERROR bad request between zones
		{ "301",
				"the request from the amber zone to the green zone machine was incorrectly formed and was either missing fields or unparsable" },
		// INTERNAL_SERVER_ERROR bad response between zones
        {"302", "the response from the green zone to the amber zone machine was incorrectly formed and was either missing fields or unparsable"},
		// INTERNAL_SERVER_ERROR internal error
		{ "501", "internal error" },
		// SERVICE_UNAVAILABLE database connection down
		{ "502", "database connection down" },
		// SERVICE_UNAVAILABLE green zone internal connection down
		{ "503", "green zone connection down" },
		// BAD_REQUEST client cannot handle auth_login protocol
		{ "504", "client error" },
		// INVALID_USER_CREDENTIALS client not authorized for auth_login
		{ "505", "client unauthorized" } };

	/**
	 * A hash map of String keys to {@link PLService.StatusCode StatusCode} values.
	 * Used to correlate the server error code to a status code defined in the
	 * {@link PLService PLService} class.
	 */
	protected HashMap statusCodeMap;

	/** A map of response error codes to error descriptions */
	protected HashMap errorMap;
	
	/** The domain used for the request tokens issued by this authenticator. */
	protected String domain;

	/** Defines the hostname of the machine running the login server. */
	protected String loginHost;

	/** Defines the port the login server is listening on. */
	protected int loginPort;

	/** An IP address object defining the login server to connect to. */
	protected InetAddress loginAddr;

	/** Whether initialize() has completed successfully. */
	protected boolean initialized;

	private Logger logger = LogFactory.getInstance("auth", SynchronousAuthenticator.class);

	private int protorev;

	private static final String LOGMSG = "[AUTH/LOGIN]-- ";

	private static final int defprotorev = 2;

	/**
	 * Static, so one value is shared by every instance; tokenTimeoutSeconds below is per instance.
	 */
	private static int tokenTimout = 30000;

	private int tokenTimeoutSeconds;

	private HashMap cipherKeyDataMap;

	/**
	 * Constructs an SynchronousAuthenticator without host, port or domain.
	 * The user is responsible for setting up the authenticator then calling
	 * the method: <code>initialize();</code> before issuing any requests.
	 */
	public SynchronousAuthenticator() {
		this(null, -1, null, defprotorev);
	}

	/**
	 * Constructs a SynchronousAuthenticator using the default protocol revision.
	 *
	 * @param loginHost the string form host name of the login server
	 * @param loginPort the port on which the login server is binding
	 * @param domain the domain used for issued request tokens
	 */
	public SynchronousAuthenticator(String loginHost, int loginPort, String domain) {
		this(loginHost, loginPort, domain, defprotorev);
	}

	/**
	 * Constructs a SynchronousAuthenticator with a specific requested
	 * protocol revision level.
	 *
	 * @param loginHost the login server's host
	 * @param loginPort the login server's port
	 * @param domain the domain to use for authentication and mapping
	 * @param protoRev the requested protocol revision; out of range values fall back to the default
	 */
	public SynchronousAuthenticator(String loginHost, int loginPort, String domain, int protoRev) {
		this.loginHost = loginHost;
		this.loginPort = loginPort;
		this.domain = domain;
		// Only revisions 1 and 2 are known; anything else, such as 0 or 3, falls back to 2.
		if (protoRev <= 0 || protoRev > 2)
			protoRev = defprotorev;
		this.protorev = protoRev;

		cipherKeyDataMap = new HashMap();

		// All three resources are looked up at the classpath root. A missing or unreadable one is
		// only logged, so construction never fails because of them.
		initializeTokenValidator();
		loadAESSimpleKeyData();
		loadFilePasswordKeyData();
	}

	private void initializeTokenValidator() {
		URL tiResource = getClass().getResource("/token_issuers.dat");
		
		if (tiResource == null) {
			logger.warn(LOGMSG+"SynchronousAuthenticator cannot locate token issuer file - unable to decode tokens without pl_auth");
				// warn that one was not found -- could be benign -- not necessarily a problem
		} else {
			try {
				TokenValidator.addTokenIssuersFromFile(tiResource);
				logger.debug(LOGMSG+"initializeTokenValidator COMPLETED");
			} catch (FileNotFoundException e) {
				logger.error("Error in SynchronousAuthenticator: Cannot find token issuer file: "+tiResource.getFile(),e);
			} catch (UnsupportedEncodingException e) {
				logger.error("Error in SynchronousAuthenticator: Unable to read token issuer file: "+tiResource.getFile(),e);
			} catch (IOException e) {
				logger.error("Error in SynchronousAuthenticator: Unable to read token issuer file: "+tiResource.getFile(),e);
			} catch (ParseException e) {
				logger.error("Error in SynchronousAuthenticator: Failed to parse token issuer file: "+tiResource.getFile(),e);
			}
		}
	}

	private void loadAESSimpleKeyData() {
		URL aesSimpleKey = getClass().getResource(
				"/cipher_aes_simple.key");

		try {
			if(aesSimpleKey != null) {
				String aes_simp_kd = AuthenticationCipher.keyDataFromFile(aesSimpleKey);
				// The map is guarded by its own lock, because authenticateAuthLogin() reads it
				// from any calling thread.
				synchronized (cipherKeyDataMap) {
					cipherKeyDataMap.put(CIPHER_AES_SIMPLE, aes_simp_kd);
				}
			} else {
				logger.warn("SynchronousAuthenticator cannot find AES_SIMPLE key file, cipher will be disabled");
			}
		} catch (FileNotFoundException e) {
			logger.warn("SynchronousAuthenticator cannot find AES_SIMPLE key file, cipher will be disabled: " + aesSimpleKey.getFile());
		} catch (UnsupportedEncodingException e) {
			logger.error("Error in SynchronousAuthenticator: Unable to read AES_SIMPLE key file: " + aesSimpleKey.getFile(), e);
		} catch (IOException e) {
			logger.error("Error in SynchronousAuthenticator: Unable to read AES_SIMPLE key file: " + aesSimpleKey.getFile(), e);
		} catch (ParseException e) {
			logger.error("Error in SynchronousAuthenticator: Failed to parse AES_SIMPLE key file: "+ aesSimpleKey.getFile(), e);
		}
	}
	
	private void loadFilePasswordKeyData() {
		// Pluser password encryption/decryption
		URL filePasswordKey = getClass().getResource(
				"/file_password.key");
		try {
			if(filePasswordKey != null) {
				File keyfile = new File(filePasswordKey.getFile());
		        filePasswordEncryption = 
		        	new FilePasswordEncryption(keyfile);
			} else {
				logger.warn("SynchronousAuthenticator cannot find FILE_PASSWORD key file, cipher will be disabled");
			}
		} catch (FileNotFoundException e) {
			logger.warn("SynchronousAuthenticator cannot find FILE_PASSWORD key file, cipher will be disabled: " + filePasswordKey.getFile());
		} catch (UnsupportedEncodingException e) {
			logger.error("Error in SynchronousAuthenticator: Unable to read FILE_PASSWORD key file: " + filePasswordKey.getFile(), e);
		} catch (IOException e) {
			logger.error("Error in SynchronousAuthenticator: Unable to read FILE_PASSWORD key file: " + filePasswordKey.getFile(), e);
		} catch (CipherException ce) {
			logger.error("Error in SynchronousAuthenticator: Unable to read FILE_PASSWORD key file: " + filePasswordKey.getFile(), ce);
		}
	}

	/**
	 * Tries to initialize the authenticator.  If initialize() fails
	 * the error is swallowed and false is returned.
	 *
	 */
	public boolean init() {
		// Every exception from initialize(), including host lookup failures, is reduced to false
		// here.
		try {
			initialize();
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	/**
	 * Initializes the authenticator.
	 * To use defaults, the user should at least configure the domain; the
	 * login host defaults to the local host and the port to 2323.
	 *
	 * @throws InstantiationException if the domain is not set or the login server address cannot be resolved
	 */
	public void initialize() throws InstantiationException, UnknownHostException {
		logger.debug(LOGMSG + "Initializing authenticator");

		// The domain is checked before any default is applied. A missing domain leaves the
		// authenticator uninitialized, and later calls fail with SERVICE_UNAVAILABLE.
		if(domain == null) {
			throw new InstantiationException("domain is null");
		}

		// assign defaults here is necessary.
		if(loginHost == null) {
			// If the local host name cannot be found this stays null. InetAddress.getByName(null)
			// then resolves to the loopback address.
			loginHost = getLocalHostName();
		}

		// Only negative ports are defaulted; 0 passes through unchanged.
		if(loginPort < 0) {
			loginPort = 2323;
		}

		// set login addr
		loginAddr = InetAddress.getByName(loginHost);

		// check for proper initialization
		if(loginAddr == null) {
			throw new InstantiationException("loginserver address is null");
		}
		// initialize the errorMap from the static String[][] errorStrings
		errorMap = new HashMap(23);
		for (int i = 0; i < errorStrings.length; i++) {
			errorMap.put(errorStrings[i][0], errorStrings[i][1]);
		}

		// initialize status <-> error code mapping
		statusCodeMap = new HashMap(23);
		statusCodeMap.put("101", PLService.BAD_REQUEST);
		statusCodeMap.put("102", PLService.VERSION_NOT_SUPPORTED);
		statusCodeMap.put("103", PLService.VERSION_NOT_SUPPORTED);
		statusCodeMap.put("104", PLService.VERSION_NOT_SUPPORTED);
		statusCodeMap.put("105", PLService.UNSUPPORTED_AUTHENTICATION_METHOD);
		statusCodeMap.put("201", PLService.INVALID_USER_CREDENTIALS);
		statusCodeMap.put("202", PLService.USER_NOT_FOUND);
		statusCodeMap.put("203", PLService.INVALID_USER_CREDENTIALS);
		statusCodeMap.put("204", PLService.UNAUTHORIZED);
		statusCodeMap.put("205", PLService.INVALID_REQUEST_TOKEN);
		statusCodeMap.put("206", PLService.USER_NOT_ENABLED);
		statusCodeMap.put("207", PLService.USER_PASSWORD_EXPIRED);
		statusCodeMap.put("301", PLService.INTERNAL_SERVER_ERROR);
		statusCodeMap.put("302", PLService.INTERNAL_SERVER_ERROR);
		statusCodeMap.put("501", PLService.INTERNAL_SERVER_ERROR);
		statusCodeMap.put("502", PLService.SERVICE_UNAVAILABLE);
		statusCodeMap.put("503", PLService.SERVICE_UNAVAILABLE);
		statusCodeMap.put("504", PLService.BAD_REQUEST);
		statusCodeMap.put("505", PLService.INVALID_USER_CREDENTIALS);

		logger.debug(LOGMSG + "initialize: " + "loginHost = "+loginHost);

		initialized = true;
	}

	public void destroy() {
		// After this, every request fails with SERVICE_UNAVAILABLE until initialize() runs again.
		loginAddr = null;
		initialized = false;
	}

	public void setLoginHost(String hostname) {
		this.loginHost = hostname;
	}

	public void setLoginPort(int port) {
		this.loginPort = port;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getDomain() {
		return domain;
	}

	public static int getTokenTimout() {
		return tokenTimout;
	}

	public static void setTokenTimout(int tokenTimout) {
		SynchronousAuthenticator.tokenTimout = tokenTimout;
	}

	private String getLocalHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			logger.error(LOGMSG + "Error in getLocalHostName ",e);
		}
		return null;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Creates a network socket connection to the login server.
	 * @param address
	 * @param port int
	 * @return a open socket connection
	 * @throws PLException
	 */
	private Socket openConnection(InetAddress address, int port)
			throws PLException {
		try {
			return new Socket(address, port);
		} catch (IOException e) {
			logger.error(LOGMSG
					+ "SynchronousAuthenticator could not create socket to address "
					+ address + " on port " + port + ". Caused by: "
					+ e.getMessage());
			throw new PLException(
					"SynchronousAuthenticator could not create socket.", e,
					PLService.INTERNAL_SERVER_ERROR);
		}
	}

	/**
	 * Returns a buffered reader object encapsulating the socket connection
	 * to the login server which is used for recieving messages.
	 * @param s
	 * @return
	 * @throws PLException
	 */
	private BufferedReader getBufferedReader(Socket s)
			throws PLException {
		try {
			// ISO-8859-1 maps each char to exactly one byte in the range 0 to 255. The reader and
			// the writer must use the same encoding.
			return new BufferedReader(new InputStreamReader(
					s.getInputStream(), DEFAULT_ENCODING));
		} catch (IOException e) {
			throw new PLException("Could not get socket reader.", e,
					PLService.INTERNAL_SERVER_ERROR);
		}
	}

	/**
	 * Returns a buffered writer object encapsulating the socket connection
	 * to the login server which is used for sending messages.
	 * @param s
	 * @return
	 * @throws PLException
	 */
	private BufferedWriter getBufferedWriter(Socket s)
			throws PLException {
		try {
			return new BufferedWriter(new OutputStreamWriter(s
					.getOutputStream(), DEFAULT_ENCODING));
		} catch (IOException e) {
			throw new PLException("Could not get socket writer.", e,
					PLService.INTERNAL_SERVER_ERROR);
		}
	}

	/**
	 * Send the initial hello message and receive the login server's response.
	 * If the HELLO handshake is successful the login context is updated.
	 * @param reader
	 * @param writer
	 * @param ctx the login context used for all communication with the login server
	 * @return true on success, false if error occurs (the protocol should be tolerant)
	 * @throws IOException if anything gets hosed
	 */
	private boolean sayHello(BufferedReader reader, BufferedWriter writer,
			LoginContext ctx) throws IOException {

		// The hello is sent and flushed before the reply is read; reversing the order would leave
		// both sides waiting on readLine.
		sendHello(writer, ctx);
		return recvHello(reader, ctx);
	}

	/**
	 * Receives the login server's response to the initial HELLO message and
	 * updates the login context if the HELLO handshake is successful.
	 * @param reader
	 * @param ctx the login context used for communication with the login server
	 * @return true on success false on failure (although the protocol should be tolerant)
	 */
	private boolean recvHello(BufferedReader reader, LoginContext ctx) throws PLException {
		String buff = null;
		HashMap map = null;

		if ((buff = recv(reader)) == null) {
			logger
					.error(LOGMSG
							+ "Null response from hello");
			return false;
		}

		if ((map = parseResponse(ctx, buff)) == null) {
			logger.error(LOGMSG
					+ "Unable to parse response from hello");
			return false;
		}

		try {
            ctx.setParameters(map);
		} catch (PLException e) {
			logger
					.error(
							LOGMSG
							+ "Server hello response did not match requested parameters",
							e);
			return false;
		}

		return true;
	}

	/**
	 * Parses a response from the login server and returns a hash map of the
	 * data read.
	 * @param ctx the login context used for decryption of response data
	 * @param response
	 * @return hash map of values
	 * @throws PLException
	 */
	private HashMap parseResponse(LoginContext ctx, String response)
			throws PLException {
		int curpos = 0;
		int delimpos = 0;
		int colonpos = 0;
		String s;

		if (response == null) {
			return null;
		}

		// Error replies are turned into exceptions here, so callers only ever get a map for a
		// non-error line. The message and status come from the two maps built in initialize(),
		// which stay null until then; that is why every caller first asserts initialization.
		if (response.startsWith(ERROR)) {
			logger
					.error(LOGMSG + "login_server denied authentication with an error: "
							+ response);
			throw new PLException(getErrorMessage(response), getStatusCode(response));
		}

		// A response starting with "CT" carries ciphertext after its first colon. It is accepted
		// only once a cipher handler is set, and a plain response is refused once one is set. The
		// hello reply is parsed before any handler exists, so it must always come back in plain
		// text.
		if (response.startsWith(CTEXT)) {
			if (!ctx.usingCipher()) {
				logger.error(LOGMSG + "parseResponse: login credential response ciphered with no configured cipher handler " + ctx.getCipher());
                throw new PLException("failed to process login credential response", PLService.INTERNAL_SERVER_ERROR);
			}
			AuthenticationCipher ac = ctx.getCipherHandler();
			int msgidx = response.indexOf(":")+1;
			if (msgidx <= 0) {
				logger.error(LOGMSG + "parseResponse: login credential response not properly formatted");
                throw new PLException("failed to process login credential response", PLService.INTERNAL_SERVER_ERROR);
			}
			String cmsg = response.substring(msgidx);
			try {
				s = ac.unwrap(cmsg);
			} catch (AuthenticationException e) {
				logger.error(LOGMSG + "failed to decrypt login credential response using " + ctx.getCipher());
                throw new PLException("Decryption failure", e, PLService.INTERNAL_SERVER_ERROR);
			}
		} else {
			if (ctx.usingCipher()) {
				logger.error(LOGMSG + "parseResponse: login credential response not ciphered with configured cipher handler " + ctx.getCipher());
                throw new PLException("failed to process login credential response", PLService.INTERNAL_SERVER_ERROR);
			}
			s = response;
		}

		HashMap map = new HashMap();

		// Splits the plain text on ";" into fields and each field on its first ":" only, so a
		// value may itself hold colons. Example: "UID:42;TOKEN:ab:c;ADMIN" gives UID=42,
		// TOKEN="ab:c" and ADMIN mapped to null. A repeated name keeps its last value, and a
		// trailing ";" adds an empty key with a null value. delimpos starts at 0, so the loop
		// always runs at least once, even on an empty string.
		while (delimpos >= 0) {
			delimpos = s.indexOf(DELIM, curpos);
			String substr;

			if (delimpos < 0) {
				substr = s.substring(curpos, s.length());
			} else {
				substr = s.substring(curpos, delimpos);
			}

			colonpos = substr.indexOf(":");

			if (colonpos < 0) {
				if (logger.isDebugEnabled()) {
					logger.debug("parseResponse: " + substr);
				}

				map.put(substr, null);
			} else {
				String name = substr.substring(0, colonpos);
				String value = substr.substring(colonpos + 1, substr.length());
				if (logger.isDebugEnabled()) {
					logger.debug("parseResponse: " + name + " = "
							+ (TOKEN.equals(name) || SECRET.equals(name) ? "****" : value));
				}
				map.put(name, value);
			}
			curpos = delimpos + 1;
		}
		return map;
	}

	/**
	 * Returns the associated error message.
	 * @param response
	 * @return
	 */
	private String getErrorMessage(String response) {
		// Drops the five letters of "ERROR" plus the one separator after them, then trims.
		// Example: "ERROR:203" looks up "203", giving "credential not valid". A code missing from
		// the map yields null.
		response = response.substring(6).trim();
		return (String) errorMap.get(response);
	}

    /**
     * Returns the status code associated with a key integer value as a string.
     * @param response the string form of the status code as it would be received
     *                 by the specific auth_login response.
     * @return the status code associated with the key value or null if it does not exist
     */
    private PLService.StatusCode getStatusCode(String response) {
        response = response.substring(6).trim();
        return (PLService.StatusCode) statusCodeMap.get(response);
    }

	/**
	 * Sends the HELLO message to the login server
	 * @param writer
	 * @param ctx
	 */
	private void sendHello(BufferedWriter writer, LoginContext ctx)
			throws IOException {
		StringBuffer buff = new StringBuffer(70);

		buff.append(VERSION + ":" + ctx.getRequestedVersion());
		buff.append(DELIM);

		buff.append(HANDSHAKE + ":" + ctx.getRequestedHandshake());
		buff.append(DELIM);

		buff.append(CIPHER + ":" + ctx.getRequestedCipher());
		buff.append(DELIM);

		buff.append(METHOD + ":" + ctx.getRequestedMethod());
		buff.append(NEWLINE);

		send(writer, buff.toString());
	}

	/**
	 * Send helper method.
	 * @param writer
	 * @param message
	 */
	private void send(BufferedWriter writer, String message)
			throws IOException {

		logger.debug(LOGMSG + "<< " + maskSecrets(message));

		writer.write(message, 0, message.length());
		// Without the flush the buffered line may never reach the server, and the following read
		// would block.
		writer.flush();
	}

	/**
	 * Receives a message from the login server.
	 * @param reader
	 * @return
	 */
	private String recv(BufferedReader reader) {
		String buffer = null;

		try {
			// readLine() returns null at end of stream, and any read error is also mapped to null.
			// Callers treat null as a failed exchange.
			buffer = reader.readLine();
			logger.debug(LOGMSG + ">> " + maskSecrets(buffer));
		} catch (Exception e) {
			buffer = null;
		}
		return buffer;
	}

	/**
	 * Replaces the values of SECRET and TOKEN fields so they are not written to the log.
	 * @param message
	 * @return the message with secret values masked, or null if message is null
	 */
	private String maskSecrets(String message) {
		if (message == null) {
			return null;
		}
		// Masks the value after SECRET: or TOKEN: when the field starts the line or follows ";",
		// up to the next ";" or newline. Example: "LOGIN:bob;SECRET:cGFzcw==\n" is logged as
		// "LOGIN:bob;SECRET:****\n".
		return message.replaceAll("((?:^|" + DELIM + ")(?:" + SECRET + "|" + TOKEN + "):)[^" + DELIM + "\\n]*", "$1****");
	}

	/**
	 * Sends the final login request to the login server.
	 * @param writer
	 * @param ctx
	 * @param login
	 * @param credentials is a object containing authentication credentials
	 */
	private void sendLogin(BufferedWriter writer, LoginContext ctx,
			String login, Object credentials) throws IOException, PLException {

		String buff = null;
		String encpass = null;
        String encbuff = null;

		// getMethod() is the server-agreed method, so this branch is taken only after a successful
		// hello. If the hello did not succeed, the method is null and the request is rejected.
		if (METHOD_USER_PASS.equals(ctx.getMethod())) {
			encpass = new String(Base64
					.encode(((String) credentials).getBytes()));
			// The password is Base64-encoded from String.getBytes(), which uses the platform
			// default charset. The whole line, newline included, is the plain text that gets
			// wrapped when a cipher is in use.
			buff = LOGIN + ":" + login + DELIM + SECRET + ":" + encpass
					+ NEWLINE;
            if(ctx.usingCipher()) {
                AuthenticationCipher ac =  ctx.getCipherHandler();
                if (ac == null) {
                    logger.error(LOGMSG + "null cipher handler on context with cipher " + ctx.getCipher());
                    throw new PLException("Null cipher handler on connection with cipher " + ctx.getCipher(), PLService.INTERNAL_SERVER_ERROR);
                }
                try {
                    encbuff = ac.wrap(buff);
                    // The ciphered form replaces the whole request. It is "CT:" plus the wrapped
                    // text plus its own newline, so the server still reads one line.
                    buff = CTEXT + ":" + encbuff + NEWLINE;
                } catch (AuthenticationException e) {
                    logger.error(LOGMSG + "failed to encrypt login credential message using " + ctx.getCipher());
                    throw new PLException("Encryption failure", e, PLService.INTERNAL_SERVER_ERROR);
                }
            }
            send(writer, buff);
		} else {
			// Just in case.
			logger.error(LOGMSG + "Unsupposed login method: "
					+ ctx.getMethod());
            throw new PLException("unsupported login method attempted: " + ctx.getMethod(), PLService.INTERNAL_SERVER_ERROR);
		}
	}

	/**
	 * Returns a hash map of the login server's response
	 * @param reader
	 * @param ctx
	 * @return
	 */
	private HashMap recvResponseMap(LoginContext ctx, BufferedReader reader) throws PLException {
		return parseResponse(ctx, recv(reader));
	}

	/**
	 * Closes the reader, writer and socket, ignoring any errors.
	 * @param socket
	 * @param reader
	 * @param writer
	 */
	private void closeConnection(Socket socket, BufferedReader reader,
			BufferedWriter writer) {
		// Each close is tried on its own, and errors are ignored, so a failure on the reader does
		// not stop the writer or socket from closing.
		if (reader != null) {
			try {
				reader.close();
			} catch (Exception e) {
			}
			reader = null;
		}

		if (writer != null) {
			try {
				writer.close();
			} catch (Exception e) {
			}
			writer = null;
		}

		if (socket != null) {
			try {
				socket.close();
			} catch (Exception e) {
			}
			socket = null;
		}
	}

	/**
	 * Validates the request token locally with the {@link TokenValidator}
	 * without contacting the login server.
	 *
	 * @return the user id carried by the token
	 * @throws AuthenticationException if the authenticator is not initialized
	 *         or the token is missing, invalid or unreadable
	 */
	public int authenticateTokenFast(RequestToken requestToken)
		throws AuthenticationException
	{
		logger.debug(LOGMSG+"BEGIN authenticateTokenFast ");
		try {
			this.assertInitialized();
		} catch (PLException e) {
			throw new AuthenticationException("Auth service unavailable.", e);
		}

		if (requestToken == null) { // no session (it's null!
			logger.debug(LOGMSG+"END authenticateTokenFast: FAILURE!  No token.");
			throw new AuthenticationException("No token", PLService.INVALID_REQUEST_TOKEN);
		}

		String token = getTokenStringFromRequestToken(requestToken);
		TokenValidator valid = TokenValidator.validate(token);

		if (valid==null) {
			logger.debug(LOGMSG+"END authenticateTokenFast: FAILURE!  Invalid token.");
			throw new AuthenticationException("Invalid token", PLService.INVALID_REQUEST_TOKEN);
		} else if (valid.getUid()==0) {
			logger.debug(LOGMSG+"END authenticateTokenFast: FAILURE!  Token not readable");
			throw new AuthenticationException("Token not readable", PLService.INVALID_REQUEST_TOKEN);
		} else {
			logger.debug(LOGMSG+"END authenticateTokenFast: SUCCESS!  userID = " + valid.getUid());
			return valid.getUid();
		}
	}

	//--- Helper methods ---//
	private void assertInitialized() throws PLException {
		if (!isInitialized()) {
			throw new PLException("SynchronousAuthenticationService not initialized.", PLService.SERVICE_UNAVAILABLE);
		}
	}

	private String getTokenStringFromRequestToken(RequestToken requestToken) {
		byte[] encodedToken = requestToken.getEncodedData();
		String encoding = "UTF-8";
		String tokenString;
		try {
			// UTF-8 is a charset every Java platform must support, so the null return is not
			// reached for that reason.
			tokenString = new String(encodedToken, encoding);
			return tokenString;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
	public RequestToken createRequestToken(int id, String tokenString) {
        return new RequestTokenImpl(domain, id, tokenString);
	}

	public AuthenticationResponse authenticateAuthLogin(String login, Object credentials) throws PLException {
		assertInitialized();
		BufferedReader reader = null;
		BufferedWriter writer = null;
		Socket socket = null;
		HashMap response = null;
        String rev = VERSION_2_0;
        String handshake = NONE;
        String cipher = null;
        String method = METHOD_USER_PASS; // only method we support
		LoginContext lctx = null;

		if (protorev == 1) {
			rev = VERSION_1_0;
			cipher = new String(NONE);
		} else {
            // In protocol 2 we offer AES_SIMPLE, with NONE as a fallback, only when its key file
            // was loaded at construction. Otherwise only NONE is offered, so the server cannot
            // pick a cipher we lack keys for.
            synchronized(cipherKeyDataMap) {
                if (cipherKeyDataMap.get(CIPHER_AES_SIMPLE) != null) {				
                    cipher = new String(CIPHER_AES_SIMPLE+","+NONE);
                } else {
                    cipher = new String(NONE);
                }
            }
		}

		lctx = new LoginContext(rev, handshake, cipher, method);

		// Login and credentials are checked before any socket is opened, so bad input never
		// reaches the server.
		if (login == null) {
			logger.error(LOGMSG + "authenticateAuthLogin: login is null");
			throw new PLException("invalid login", PLService.BAD_REQUEST);
		}

		if (credentials == null || !(credentials instanceof String)) {
			logger.error(LOGMSG + "authenticateAuthLogin: invalid credentials");
			throw new PLException("invalid credentials", PLService.INVALID_USER_CREDENTIALS);
		}

		try {
			socket = openConnection(loginAddr, loginPort);
			reader = getBufferedReader(socket);
			writer = getBufferedWriter(socket);
            try {
                if (!sayHello(reader, writer, lctx)) {
                    logger.error(LOGMSG + "authenticateAuthLogin: sayHello failed");
                    throw new PLException("sayHello to login failed", PLService.INTERNAL_SERVER_ERROR);
                }
            } catch (IOException e) {
                logger.error(LOGMSG + "authenticateAuthLogin: sayHello failed");
                throw new PLException("sayHello to login failed", e, PLService.INTERNAL_SERVER_ERROR);
            }
			// The cipher is whatever the server picked from our offer. An AES_SIMPLE handler is
			// built fresh for each conversation from the loaded key data. Once set, it makes
			// sendLogin wrap the request and makes parseResponse require a ciphered reply.
			if (!NONE.equals(lctx.getCipher())) {
				if (!CIPHER_AES_SIMPLE.equals(lctx.getCipher())) {
					logger.error(LOGMSG + "authenticateAuthLogin: invalid cipher set on conversation");
                    throw new PLException("unknown cipher set on conversation: " + lctx.getCipher(), PLService.INTERNAL_SERVER_ERROR);
				}
                synchronized(cipherKeyDataMap) {
                    if (cipherKeyDataMap.get(CIPHER_AES_SIMPLE) == null) {
                        logger.error(LOGMSG + "authenticateAuthLogin: "
								+ "cipher AES_SIMPLE has no configured key data");
                        throw new PLException("no key data configured for cipher: "
								+ lctx.getCipher(), PLService.INTERNAL_SERVER_ERROR);
                    }
                    AuthenticationCipher ac;

                    try {
                        ac = new AuthCipherAESSimple();
                    } catch (Exception e) {
                        logger.error(LOGMSG + "authenticateAuthLogin: "
                                + "failed to instantiate cipher module for cipher AES_SIMPLE");
                        throw new PLException("could not instantiate handler for cipher AES_SIMPLE", e, PLService.INTERNAL_SERVER_ERROR);
                    }

                    ac.init((String)cipherKeyDataMap.get(CIPHER_AES_SIMPLE));
                    lctx.setCipherHandler(ac);
                }
			}
			try {
				// When the file password key was loaded, callers must pass credentials in that
				// encoded form; they are decoded here before being sent. Without the key, the
				// string is sent as given.
				if (credentials instanceof String) {
					if(filePasswordEncryption != null) { 
						credentials = filePasswordEncryption.decode((String)credentials);						
					}
				}
				
				sendLogin(writer, lctx, login, credentials);
			} 
            catch(CipherException ce) {
                logger.error(LOGMSG + "filePasswordEncryption: decode failed ");
				// Decode failures are reported as a send failure with INTERNAL_SERVER_ERROR, and
				// no cause is attached.
				throw new PLException("Send login failed", PLService.INTERNAL_SERVER_ERROR);
            }
            catch(IOException ie) {
                logger.error(LOGMSG + "authenticateAuthLogin: sendLogin failed ");
				throw new PLException("Send login failed", PLService.INTERNAL_SERVER_ERROR);
			}

			// A null map here means the reply line was missing. An ERROR reply never returns; it
			// throws from parseResponse() instead.
			if ((response = recvResponseMap(lctx, reader)) == null) {
				logger.error(LOGMSG + "authenticateAuthLogin: recvResponseMap failed");
                throw new PLException("No response", PLService.INTERNAL_SERVER_ERROR);
			}
			return constructResponse(response);

		}
		finally
		{
			// Runs on every path, including thrown exceptions, so each call opens and closes
			// exactly one connection.
			closeConnection(socket, reader, writer);
		}
	}
	private AuthenticationResponse constructResponse(HashMap response) throws PLException {
		String token = (String)response.get(TOKEN);
		String uid_string = (String)response.get(UID);
		String firstName = (String)response.get(FN);
		String lastName = (String)response.get(LN);
		String nick = (String)response.get(NICK);
		String fullName = (String)response.get(NAME);
		String sipuri = (String)response.get(SIPURI);
        if (sipuri != null && sipuri.length() == 0) {
            sipuri = null;
        }
		int uid=0;

		RequestTokenImpl realtoken=null;
		// UID and TOKEN are both required for a response; the other fields are optional and only
		// logged when missing. An empty SIPURI has already been treated as absent above.
		if (uid_string != null) {
			uid = Integer.parseInt(uid_string);
			if (token != null) {
				realtoken = new RequestTokenImpl(domain,uid,token);
				if (nick == null)
					logger.error("constructResponse: NICK is null");
				if (firstName == null)
					logger.error("constructResponse: FN is null (firstname)");
				if (lastName == null)
					logger.error("constructResponse: LN is null (lastname)");
				// Only when both FN and LN are missing, NAME is split at its first space. Example:
				// "Ada Lovelace King" gives FN "Ada" and LN "Lovelace King". A NAME that begins
				// with a space, or has none, is left unsplit.
				if ((firstName == null) && (lastName==null) && (fullName!=null) && (fullName.indexOf(' ')> 0)) {
					int sp = fullName.indexOf(' ');
					firstName = fullName.substring(0,sp);
					lastName = fullName.substring(sp+1);
				}
				return new AuthenticationResponse(uid,realtoken, firstName, lastName, nick, sipuri);
			} else {
				logger.error("authenticateAuthLogin: no token");
                throw new PLException("Invalid auth response. No TOKEN", PLService.INTERNAL_SERVER_ERROR);
			}
		} else {
			logger.error("authenticateAuthLogin: cannot parse UID");
            throw new PLException("Invalid auth response. No UID", PLService.INTERNAL_SERVER_ERROR);
		}
	}

    public void setTokenTimeoutSeconds(int tokenTimeoutSeconds) {
        this.tokenTimeoutSeconds = tokenTimeoutSeconds;
    }

    public int getTokenTimeoutSeconds() {
        return this.tokenTimeoutSeconds;
    }

	/**
	 * Holds what we offered in the hello, the req* fields, separately from what the server agreed
	 * to. The agreed fields are null until setParameters() accepts the server's reply.
	 */
	private class LoginContext {
        private String version;
        private String handshake;
        private String cipher;
        private String method;

        private AuthenticationCipher ciphHandler = null;

        private boolean ciphUse = false;

        private String reqVersion;

        private String reqHandshake;

        private String reqCipher;

        private String reqMethod;

		public LoginContext(String v, String h, String c, String m) {
			version = null;
			handshake = null;
			cipher = null;
			method = null;
			reqVersion = v;
			reqHandshake = h;
			reqCipher = c;
			reqMethod = m;
		}
		public void setParameters(HashMap hello) throws PLException {
			setParameters((String)hello.get(VERSION),
					(String)hello.get(HANDSHAKE),
					(String)hello.get(CIPHER),
					(String)hello.get(METHOD));
		}

		/**
		 * All four hello fields must be present. The version must equal the requested one exactly,
		 * while handshake, cipher and method need only appear in the comma-separated list we
		 * offered. Example: we offer "AES_SIMPLE,NONE" and the server answers "NONE", which is
		 * accepted. The agreed values are assigned only when all four match, so after a failure
		 * getCipher() and getMethod() stay null.
		 */
		public void setParameters(String v, String h, String c, String m) throws PLException {
			if ((v==null) || (h==null) || (c==null) || (m==null))
				throw new PLException("Server hello response missing parameter values");
			int vm = 0;
			int hm = 0;
			int cm = 0;
			int mm = 0;

			if (reqVersion.equals(v)) {
				vm = 1;
			}

			try {
				StringTokenizer ht = new StringTokenizer(reqHandshake,",");
				while(ht.hasMoreTokens()) {
					String htt = ht.nextToken();
					if (htt.equals(h)) {
						hm= 1;
						break;
					}
				}
				StringTokenizer ct = new StringTokenizer(reqCipher,",");
				while(ct.hasMoreTokens()) {
					String ctt = ct.nextToken();
					if (ctt.equals(c)) {
						cm= 1;
						break;
					}
				}
				StringTokenizer mt = new StringTokenizer(reqMethod,",");
			L3: while(mt.hasMoreTokens()) {
					String mtt = mt.nextToken();
					if (mtt.equals(m)) {
						mm= 1;
						break L3;
					}
				}
			} catch (NoSuchElementException e) {
				// should never happen
				throw new PLException("Server hello response failed validation of response",e);
			}
			if ((vm == 1) &&
					(hm == 1) &&
					(cm == 1) &&
					(mm == 1)) {
				version = v;
				handshake = h;
				cipher = c;
				method = m;
			} else {
				throw new PLException("Server hello response did not match our requested parameters");
			}
		}

        public String getRequestedVersion() {
            return reqVersion;
        }

        public String getRequestedHandshake() {
            return reqHandshake;
        }

        public String getRequestedCipher() {
            return reqCipher;
        }

        public String getRequestedMethod() {
            return reqMethod;
        }

		public String getVersion() {
			return version;
		}

		public String getHandshake() {
			return handshake;
		}

		public String getCipher() {
			return cipher;
		}

		public String getMethod() {
			return method;
		}

        public void setCipherHandler(AuthenticationCipher ac) {
            // Setting a handler also switches the context to ciphered mode. From then on,
            // parseResponse() refuses plain replies.
            ciphUse = true;
            ciphHandler = ac;
        }

        public AuthenticationCipher getCipherHandler() {
            return ciphHandler;
        }

        public boolean usingCipher() {
            return ciphUse;
        }
	}
}
