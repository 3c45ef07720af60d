/*
 * MDKConfig holds the MDK's settings as a map from the key constants to typed values, and the
 * constructor first fills it with defaults. Incoming values pass through setConfigProperty, which
 * uses three static key sets to turn each value into a Boolean, an Integer or a String. The
 * all-hosts key is handled separately and copies one host to every server key. loadConfiguration,
 * includeProperties and setConfigProperties all pass their entries through that same setter.
 * validateConfig is the check that must run after configuration. It installs an RMI security
 * manager, opens a test socket to each of the four servers, and then parses and checks the
 * classpath command file.
 */
package com.belbenex.mdk;

import com.belbenex.mdk.exception.MDKConfigException;
import com.belbenex.mdk.exception.MDKUnknownException;
import com.belbenex.mdk.impl.MDKCommand;
import com.belbenex.mdk.impl.MDKParsingDefault;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URL;
import java.rmi.RMISecurityManager;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class MDKConfig {

	private static final String ID = "$Id: MDKConfig.java,v 1.25.2.0.1.1, 2007-08-29 17:41:22Z, Sam Writer$";

	// Valid Property Keys
	public static final String RSM_HOST_KEY = "rsmhost";
	public static final String RSM_PORT_KEY = "rsmport";
	
	public static final String MESSAGING_HOST_KEY = "messaginghost";
	public static final String MESSAGING_PORT_KEY = "messagingport";
	
	public static final String LOGIN_HOST_KEY = "loginhost";
	public static final String LOGIN_PORT_KEY = "loginport";
	
	public static final String WEBSERVER_HOST_KEY = "webhost";
	public static final String WEBSERVER_PORT_KEY = "webport";
	
	public static final String LOCAL_ADDRESS_KEY = "local_address";
	public static final String SHOULD_INCREMENT_NICK_KEY = "should_increment_nick";
	public static final String SHOULD_RECONNECT_KEY = "should_reconnect";
	public static final String LCS_CONFIGURED = "is_lcs_system";
	public static final String RECONNECT_DELAY_KEY = "reconnect_delay";
	public static final String SOCKET_TIMEOUT_KEY= "socket_timeout";
	public static final String CONNECTION_NAME_KEY = "connection_name";
	
	public static final String REAL_NAME_KEY = "realname";
	public static final String USERNAME_KEY = "username";
	public static final String USERPASSWORD_KEY = "userpassword";
	public static final String DOMAIN_NAME_KEY = "domain";
	
	public static final String ALL_HOSTS_KEY = "allhosts";
	
	public static final String ALTERNATE_FILEPOST_URL_KEY = "alternate_filepost_url";
	public static final String ADDITIONAL_FILEPOST_PATTERN_KEY = "additional_filepost_pattern";
	
	public static final String TOKEN_TIMEOUT_KEY = "token_timeout";
	
	public static final String CACHE_EXPIRATION_SECONDS = "cache_timeout_seconds";
	
	/**
	 * Keyed by the constants above. Values stored through setConfigProperty are Boolean, Integer
	 * or String, as the key's set decides, or null.
	 */
	private Map configmap;
	/**
	 * Static, and reassigned by every constructor call. It must be set before the first put,
	 * because put dereferences it.
	 */
	private static Logger logger;
	/**
	 * These three sets choose how setConfigProperty converts a value. A non-null value for a key
	 * in none of them, other than all-hosts, is rejected.
	 */
	private static HashSet PROPS_STRING = new HashSet();
	private static HashSet PROPS_INTEGER = new HashSet();
	private static HashSet PROPS_BOOLEAN = new HashSet();
	static {
		PROPS_STRING.addAll(Arrays.asList(new String[] {
			RSM_HOST_KEY,
			MESSAGING_HOST_KEY, 
			LOGIN_HOST_KEY, 
			WEBSERVER_HOST_KEY, 
			LOCAL_ADDRESS_KEY, 
			CONNECTION_NAME_KEY, 
			REAL_NAME_KEY, 
			USERNAME_KEY, 
			USERPASSWORD_KEY, 
			DOMAIN_NAME_KEY, 
			ALL_HOSTS_KEY, 
			ALTERNATE_FILEPOST_URL_KEY,
			ADDITIONAL_FILEPOST_PATTERN_KEY,
			TOKEN_TIMEOUT_KEY
		}));
		PROPS_INTEGER.addAll(Arrays.asList(new String[] {
			RSM_PORT_KEY,
			MESSAGING_PORT_KEY, 
			LOGIN_PORT_KEY, 
			WEBSERVER_PORT_KEY, 
			RECONNECT_DELAY_KEY, 
			SOCKET_TIMEOUT_KEY,
			CACHE_EXPIRATION_SECONDS
		}));
		PROPS_BOOLEAN.addAll(Arrays.asList(new String[] {
			SHOULD_INCREMENT_NICK_KEY, 
			SHOULD_RECONNECT_KEY, 
			LCS_CONFIGURED 
		}));
	}
	// Default Values
	private static final String DEFAULT_RSM_HOST = "localhost";
	private static final Integer DEFAULT_RSM_PORT = new Integer(1099);
	
	private static final Integer DEFAULT_MESSAGING_PORT = new Integer(6667);
	
	private static final Integer DEFAULT_LOGIN_PORT = new Integer(2323);
	
	private static final String DEFAULT_LOCAL_ADDRESS = "localhost";
	private static final Boolean DEFAULT_SHOULD_INCREMENT_NICK = Boolean.FALSE;
	private static final Boolean DEFAULT_SHOULD_RECONNECT = Boolean.TRUE;
	private static final Integer DEFAULT_RECONNECT_DELAY = new Integer(10000);
	private static final Integer DEFAULT_SOCKET_TIMEOUT = new Integer(4000);
	private static final String DEFAULT_CONNECTION_NAME = "MDK_CONNECTOR";
	/**
	 * Leading slash: getURL tries it as a file path first and then as a classpath resource.
	 */
	private static final String DEFAULT_CMD_FILE_NAME = "/mdk.cmdfile";
	private static final String DEFAULT_DOMAIN_NAME = "default.domain";
	private static final Integer DEFAULT_WEBSERVER_PORT = new Integer(80);
	private static final Boolean DEFAULT_LCS_CONFIGURED = Boolean.FALSE;
	private static final Integer DEFAULT_CACHE_EXPIRE_SECONDS = new Integer(60);

	/**
	 * Cached Class object for the logger, loaded on first construction.
	 */
	static Class mdkConfigClass;

	public MDKConfig() {
		
		logger = getLogger( mdkConfigClass == null ? mdkConfigClass = classForName("com.belbenex.mdk.MDKConfig") : mdkConfigClass );
		configmap = new HashMap();
		// Sets all five host keys, including all-hosts, to the same default. The four servers
		// therefore start on one host.
		configureHosts(DEFAULT_RSM_HOST);
		put(RSM_PORT_KEY,DEFAULT_RSM_PORT);
		put(MESSAGING_PORT_KEY,DEFAULT_MESSAGING_PORT);
		put(LOGIN_PORT_KEY,DEFAULT_LOGIN_PORT);
		put(WEBSERVER_PORT_KEY, DEFAULT_WEBSERVER_PORT);
		put(LOCAL_ADDRESS_KEY, DEFAULT_LOCAL_ADDRESS);
		put(SHOULD_INCREMENT_NICK_KEY,DEFAULT_SHOULD_INCREMENT_NICK);
		put(SHOULD_RECONNECT_KEY, DEFAULT_SHOULD_RECONNECT);
		put(RECONNECT_DELAY_KEY, DEFAULT_RECONNECT_DELAY);
		put(SOCKET_TIMEOUT_KEY, DEFAULT_SOCKET_TIMEOUT);
		put(CONNECTION_NAME_KEY,DEFAULT_CONNECTION_NAME);
		put(DOMAIN_NAME_KEY, DEFAULT_DOMAIN_NAME);
		put(LCS_CONFIGURED, DEFAULT_LCS_CONFIGURED);
		put(CACHE_EXPIRATION_SECONDS,DEFAULT_CACHE_EXPIRE_SECONDS);
		
		
		logger.debug( "MDKConfig instantiated.");
	}
	
	 static Class classForName(String className) {
		Class classDescriptor;
		try {
			classDescriptor = Class.forName(className);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
		return classDescriptor;
	}
	
	public static Logger getLogger(Class clas) {
	   
		return Logger.getLogger(clas);
	}

	/**
	 * Uses only the most common configuration properties to instantiate a working MDKConfig.
	 * 
	 * @param username
	 * @param password
	 * @param server
	 * @param shouldIncrementNick
	 * @throws MDKConfigException If the configuration is invalid
	 */
	public MDKConfig(String username, String password, String server, boolean shouldIncrementNick) throws MDKConfigException {
		// Seeds every default first, so the calls below only override entries.
		this();
		
		setConfigProperty(USERNAME_KEY,username);
		setConfigProperty(USERPASSWORD_KEY,password);
		// Routed to configureHosts, so this one server becomes the host for login, messaging, RSM
		// and web alike.
		setConfigProperty(ALL_HOSTS_KEY,server);
		setConfigProperty(SHOULD_INCREMENT_NICK_KEY, new Boolean(shouldIncrementNick));
		setConfigProperty(LCS_CONFIGURED, DEFAULT_LCS_CONFIGURED);
		setConfigProperty(CACHE_EXPIRATION_SECONDS, DEFAULT_CACHE_EXPIRE_SECONDS);
		// Connects to each server, so construction throws MDKConfigException if any of them is
		// unreachable or the command file is bad.
		validateConfig();
	}
	
	public Object getConfigProperty(Object key) {
		return configmap.get(key);
	}

	public void setConfigProperty(Object key, Object value) {
		
		// Checked before the null test. A null all-hosts value therefore sets all five host keys
		// to null.
		if(ALL_HOSTS_KEY.equals(key)) {
			String host = value==null? null:value.toString();
			configureHosts(host);
		} else if(value==null) {
			put(key, null);
		} else if(PROPS_BOOLEAN.contains(key)) {
			// Boolean.valueOf gives true only for "true" in any letter case. For example, "yes"
			// becomes false.
			if(!(value instanceof Boolean))
				value = Boolean.valueOf(value.toString());
			put(key,value);
		} else if(PROPS_INTEGER.contains(key)) {
			if(!(value instanceof Integer))
				value = Integer.valueOf(value.toString());
			put(key,value);
		} else if(PROPS_STRING.contains(key)) {
			put(key,value.toString());
		} else {
			// The method declares no checked exceptions, so this exception leaves as an unchecked
			// one.
			throw new MDKUnknownException("Unrecognized property: "+key);
		}
	}
	
	public void setConfigProperties(Properties props) {
		// keys() and get() see only entries held directly in props, not its defaults. Values may
		// be any object, not just strings.
		Enumeration e = props.keys();
		while(e.hasMoreElements()) {
			Object next = e.nextElement();
			setConfigProperty(next, props.get(next));
		}
	}
	
	public void validateConfig() throws MDKConfigException {
		String host = null;
		int port = 0;
		Socket s = null;
		try {
	        // We get a handle to the url of the policy file found on the classpath, and
	        // then we set it as a system property so RMI can utilize it...
			
			URL url = MDKUtils.getURL("/RMI.policy");
	        // This exception is caught just below and only printed. Validation then goes on
	        // without a security manager.
	        if (url == null)
	        {
	        	throw new MDKConfigException("Unexpected error: no RMI.policy file found on the classpath.");
	        }
	        // The policy property is set before the manager is installed, so the manager reads the
	        // policy from this URL.
	        System.setProperty("java.security.policy", url.toExternalForm());
			System.setSecurityManager(new RMISecurityManager());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Servers are checked in this order. The first unreachable one throws, and later ones are
		// not tried.
		configureServer("WebServer",WEBSERVER_HOST_KEY,WEBSERVER_PORT_KEY);
		configureServer("Messaging Server",MESSAGING_HOST_KEY,MESSAGING_PORT_KEY);
		configureServer("RSM",RSM_HOST_KEY,RSM_PORT_KEY);
		configureServer("Login Server",LOGIN_HOST_KEY,LOGIN_PORT_KEY);
		
		
		URL url = null;
		try {
			url = MDKUtils.getURL(DEFAULT_CMD_FILE_NAME);
			if(url == null ) {
				// getURL returns null rather than throwing. The exception here exists only to
				// reach the catch, which rethrows it as MDKConfigException.
				throw new NullPointerException("Unexpected Error:  file " + DEFAULT_CMD_FILE_NAME + " not found on the classpath!!");
			}
		}
		catch (Exception e) {
			throw new MDKConfigException("Unexpected Error:  file " + DEFAULT_CMD_FILE_NAME + " not found on the classpath!!");
		}
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			isr = new InputStreamReader( url.openStream() );
			br = new BufferedReader( isr );
			// Any exception from reading or parsing becomes MDKConfigException after its stack
			// trace is printed.
			MDKParsingDefault.IRCP.cmdName2IRCCommandMap( br );
		}
		
		catch (Exception ex) {
			ex.printStackTrace();
			throw new MDKConfigException("Unexpected Error trying to parse command file " 
											+ DEFAULT_CMD_FILE_NAME);
			
		}
		finally {
			if (br != null ) {
				try {
					// Closing the BufferedReader also closes the InputStreamReader and the URL
					// stream beneath it.
					br.close();		
				} catch (Exception e) { }
			}
		}
		
		
		// Runs only after the file has been parsed without error.
		if( !MDKCommand.allCommandsAreValid() ) {
			throw new MDKConfigException("ERROR: " + url + " - contained invalid input!");
			
		}
		
	}

	/**
	 * The file is tried as a path, then as a classpath resource. If neither exists, nothing is
	 * loaded and no error is raised. Any exception, such as an unknown key or a bad number, is
	 * wrapped with its message. Properties enumerates in no fixed order. If one file sets allhosts
	 * and, say, loginhost, the login host depends on which key comes first.
	 */
	public void loadConfiguration(String file) throws MDKConfigException {
		try {
	        URL url = MDKUtils.getURL(file);        
	        if (url!=null) {
	   	        Properties props = new Properties();
	   	        props.load(url.openStream());	            
	   	        Enumeration enumeration = props.propertyNames();
	            while(enumeration.hasMoreElements()) {
	                String next = (String)enumeration.nextElement();
	                setConfigProperty(next,props.getProperty(next));
	            }	            
	        }
		} catch (Exception e) {
			throw new MDKConfigException("Error loading properties file "+file+": "+e.getMessage());
		}
	}
	/**
	 * Overwrites every host key, including any set individually. To mix the two, set all-hosts
	 * first and the single hosts after it.
	 */
	private void configureHosts(String host) {
		put(LOGIN_HOST_KEY, host);
		put(MESSAGING_HOST_KEY, host);
		put(RSM_HOST_KEY, host);
		put(WEBSERVER_HOST_KEY, host);
		put(ALL_HOSTS_KEY, host);
	}
	/**
	 * @param props Properties to be used for configuring the MDK.
	 */
	public void includeProperties(Properties props) {
		// propertyNames() includes keys from the defaults table, but get() does not search that
		// table. Such keys are therefore passed with a null value.
		Enumeration enumeration = props.propertyNames();
		while(enumeration.hasMoreElements()) {
			Object next = enumeration.nextElement();
			setConfigProperty(next,props.get(next));
		}
	}
	
	private void put(Object key, Object value) {
		// the password is masked so it never reaches the log
		if (logger.isDebugEnabled()) logger.debug(key.toString() + " = " + (USERPASSWORD_KEY.equals(key) ? "********" : String.valueOf(value)));
		// Stores directly, with no type conversion. The constructor's defaults therefore already
		// have the types configureServer casts to.
		configmap.put(key, value);
	}

	
	/**
	 * Reachability check for one server. It reads the host and port, opens a socket and closes it
	 * at once. For example, a null port throws NullPointerException during unboxing and is
	 * reported as "host/port had null values".
	 */
	private void configureServer(String serverPrettyName, String serverKey, String portKey) throws MDKConfigException {
		String host = "";
		int port = 0;
		Socket s = null;
		
		// test if server is available
		try
		{
			host=(String)configmap.get(serverKey);
			port=((Integer)configmap.get(portKey)).intValue();
			// Connects with the platform's default connect timeout. The socket_timeout setting is
			// not applied here.
			s = new Socket( host, port);
			
		}	
		catch(NullPointerException e) {
			throw new MDKConfigException("Invalid configuration: " + serverPrettyName + " host/port had null values.");
		}	
		catch(NumberFormatException nfe) {
			throw new MDKConfigException("Invalid configuration: " + serverPrettyName + " port is not a number: "+configmap.get(portKey));
		}
		catch(ClassCastException cce) {
			throw new MDKConfigException("Invalid configuration: ClassCastException; expected Integer " + serverPrettyName + " port " + "and String " + serverPrettyName + " host");
		}
		catch(IOException ioe) {
			// An unresolvable host raises UnknownHostException, a subclass of IOException, so it
			// is also reported here.
			throw new MDKConfigException("Invalid configuration: " + serverPrettyName + " not available on host " + host+ " and port "+port);
		}
		finally
		{
			if (s != null)
			{
				try {
					// The connection only proves the server answers, so it is closed right away
					// and any error on close is ignored.
					s.close();
				}
				catch(Exception e)
				{
					
				}
			}
		}
	}
}
