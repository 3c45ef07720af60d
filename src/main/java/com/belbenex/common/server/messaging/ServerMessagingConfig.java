package com.belbenex.common.server.messaging;

import com.belbenex.common.server.messaging.irc.parser.IRCCommand;
import com.belbenex.common.server.messaging.irc.parser.IRCParsingDefault;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.util.Properties;

/**
 * Holds the remote server settings. Every setter also writes its value into props, so the fields
 * and props stay in step after validateInitParams.
 */
public class ServerMessagingConfig implements Cloneable
{
    /**
     * Message pieces joined with a property tag, for example "Property:" + "admin1" + " is
     * missing.".
     */
    private static String PROPERTY   = "Property:";
    private static String ISMISSING  = " is missing.";
    private static String ISINCORRECT= " is incorrect.";
   
    /** Private Data 
     */
    private static String  copyright = System.getProperty("app.copyright");   
    private static String  cus2Version   = System.getProperty("app.version");        
    /**
     * Fixed value returned by remoteServerVersion; no property changes it.
     */
    private static String  remoteServerVersion = "0209050000";
    private static int hopCountToRemoteServer = 1;

    /**
     * Defaults in milliseconds, 120000 = 2 minutes and 60000 = 1 minute; they are used when the
     * matching property is absent.
     */
    private int     socketTimeout = 120000; //miliseconds
    private int reconnectDelay=60000;
    private String  serverName;
    private String  serverDescription;
    private InetAddress remoteServerHost;
    private int remoteServerPort;
    private String  remoteServerPassword;
    /**
     * Never included in props until validateInitParams or a setter runs.
     */
    private String	localServerPassword;
    private String  domain;
    private String  adminEmail;
    private String  admin1;
    private String  admin2;
    private String  kickMessage;
    /**
     * Not read from the properties and not checked by validateInitParams; only setLocalHost
     * changes it.
     */
    private String  localHost;
    private boolean logPrivates     = false;
    private boolean usersMayPrivate  = true;
    private boolean usersMayAdhoc  = true;
    
    //properties
    private Properties props = new Properties();

    public static final String PROP_TAG_HOST = "remoteServerHost";
    public static final String PROP_TAG_PORT = "remoteServerPort";
    public static final String PROP_TAG_REMOTE_PASSWORD = "remoteServerPassword";
    public static final String PROP_TAG_LOCAL_PASSWORD= "localServerPassword";
    public static final String PROP_TAG_IRCCMD_URL = "irccmdFileURL";
    public static final String PROP_TAG_DOMAIN = "domain";
    public static final String PROP_TAG_SOCKET_TO = "socketTimeout";
    public static final String PROP_TAG_RECONNECT_DELAY = "reconnectDelay";
    public static final String PROP_TAG_SERVERNAME = "serverName";
    public static final String PROP_TAG_SERVERDESCRIPTION = "serverDescription";
    public static final String PROP_TAG_ADMIN1 = "admin1";
    public static final String PROP_TAG_ADMIN2 = "admin2";
    public static final String PROP_TAG_ADMIN_EMAIL = "adminEmail";
    public static final String PROP_TAG_KICKMSG = "kickMessage";
    public static final String PROP_LOG_PRIVATES = "logPrivates";
    public static final String PROP_USERS_MAY_PRIVATE = "usersMayPrivate";
    public static final String PROP_USERS_MAY_ADHOC = "usersMayCreateAdhocs";

    /** 
     * Set Init Parameter [Config Package]  
     *
     * @param aName init parameter name
     * @param aValue init parameter value
     */
    public void addInitParam( String aName, String aValue)
    {
        // Properties.setProperty throws NullPointerException for a null value, so setters given
        // null fail here before the field is set.
        props.setProperty(aName, aValue);
    }

    /**  
     * Set Init Parameters [Config Package]    
     *
     * @param initParams Initialisation parameters map
     */
    public void setInitParams( Properties initParams)
    {
        // Replaces the map without copying it, so later setters write into the caller's Properties
        // object.
        props = initParams;
    }

    /** Resolves the source to a URL, either as a file or as a resource.
     */
    private URL getURL(String source)
    {
        // A path that exists on disk takes priority over a resource of the same name.
        File file = new File(source);
        URL theurl= null;
        try
        {
            //Check if file does exist
            if( file.exists() )
            {
                theurl=file.toURL();
            }
            else
            {
                //look the source up as a resource
                theurl= ClassLoader.getSystemResource(source); 
                // If the system class loader finds nothing, the lookup falls back to this class's
                // loader, first relative to this package, then from the root with "/".
                if (theurl==null)
                    theurl=classForName("com.belbenex.common.server.messaging.ServerMessagingConfig").getResource(source);
                if (theurl==null)
                    theurl=classForName("com.belbenex.common.server.messaging.ServerMessagingConfig").getResource("/"+source);
            }
        }
        catch( Exception ex)
        {
            // Errors are printed and null is returned, so callers must handle a null URL.
            ex.printStackTrace();
        }
        return theurl;
    }

    /**
     * Reads props in a fixed order and stops at the first missing or bad required value. Values
     * set before the failure stay applied. Every failure is rethrown as
     * ServerMessagingConfigException, keeping only the message.
     */
    public void validateInitParams() throws ServerMessagingConfigException
    {
        try
        {   
            String val;

            // irc command file
            val = props.getProperty( PROP_TAG_IRCCMD_URL);
            if( val==null)
                throw new Exception(PROPERTY+PROP_TAG_IRCCMD_URL+ISMISSING );
            try
            {
                URL cmdURL = getURL( val);
                // A null URL from getURL makes this throw, and the catch below reports it as an
                // incorrect command file. The reader is never closed.
                InputStreamReader isr = new InputStreamReader( cmdURL.openStream());
                BufferedReader br = new BufferedReader( isr);
                // Loads the command table into the shared IRCParsingDefault.IRCP instance, so it
                // takes effect even if a later property fails validation.
                IRCParsingDefault.IRCP.cmdName2IRCCommandMap( br);
                // InstantiationError is an Error, not an Exception, so it is not caught by the
                // surrounding catch blocks and escapes without conversion.
                if(!IRCCommand.allCommandsAreValid())
                    throw new java.lang.InstantiationError("ERROR: "+cmdURL+" - contained invalid input!");
            }
            catch( Exception ex)
            {
                throw new Exception(PROPERTY+PROP_TAG_IRCCMD_URL+ISINCORRECT+ ": " +val, ex);
            }

            // remoteServerHost
            String rsHost;
            rsHost = props.getProperty( PROP_TAG_HOST);
            if( rsHost==null)
            {
                throw new Exception(PROPERTY+PROP_TAG_HOST+ISMISSING );
            }
            else
            {
                try
                {
                    InetAddress addr;
                    // Resolves the name, which can need a DNS lookup. Any failure becomes an "is
                    // incorrect" message and drops the cause.
                    addr = InetAddress.getByName(rsHost);
                    setRemoteServerHost(addr);
                }
                catch( Exception ex)
                {
                    throw new Exception(PROPERTY+PROP_TAG_HOST+ISINCORRECT );
                }
            }
                
            //remoteServerPassword
            String password;
            password = props.getProperty( PROP_TAG_REMOTE_PASSWORD);
            if( password==null)
                throw new Exception(PROPERTY+PROP_TAG_REMOTE_PASSWORD+ISMISSING );
            setRemoteServerPassword( password);
            
            //local server password
            password = props.getProperty( PROP_TAG_LOCAL_PASSWORD);
            if( password==null)
                throw new Exception(PROPERTY+PROP_TAG_LOCAL_PASSWORD+ISMISSING );
            setLocalServerPassword( password);

            //remoteServerPort
            val = props.getProperty( PROP_TAG_PORT);
            if( val==null)
                throw new Exception(PROPERTY+PROP_TAG_PORT+ISMISSING );
            // A value that is not a number throws NumberFormatException, which the outer catch
            // reports with the parser's message.
            setRemoteServerPort(Integer.parseInt( val));

            // admin1
            val = props.getProperty( PROP_TAG_ADMIN1);
            if( val==null)
                throw new Exception(PROPERTY+PROP_TAG_ADMIN1+ISMISSING );
            setAdmin1(val);

            // admin2
            val = props.getProperty( PROP_TAG_ADMIN2);
            if( val==null)
                throw new Exception(PROPERTY+PROP_TAG_ADMIN2+ISMISSING );
            setAdmin2(val);

            // adminEmail
            val = props.getProperty( PROP_TAG_ADMIN_EMAIL);
            if( val==null)
                throw new Exception(PROPERTY+PROP_TAG_ADMIN_EMAIL+ISMISSING );
            setAdminEmail( val);

            // domain
            val = props.getProperty( PROP_TAG_DOMAIN);
            // Optional setting; when absent the field stays null or at its default.
            if( val!=null)
                setDomain(val);
            
            // socketTimeout
            val = props.getProperty( PROP_TAG_SOCKET_TO);
            // Optional; non-numeric values still fail validation through parseInt.
            if( val!=null)
                setSocketTimeout( Integer.parseInt(val) );
            
            //reconnectDelay
            val = props.getProperty( PROP_TAG_RECONNECT_DELAY);
			if( val!=null)
				setReconnectDelay( Integer.parseInt(val) );
            
            // serverName
            val = props.getProperty( PROP_TAG_SERVERNAME);
            if( val!=null)
                setServerName( val);

            // serverDescription
            val = props.getProperty( PROP_TAG_SERVERDESCRIPTION);
            if( val!=null)
                setServerDescription(val);

            // kickMessage
            val = props.getProperty( PROP_TAG_KICKMSG);
            // Required, unlike serverName and serverDescription above it.
            if( val==null)
                throw new Exception(PROPERTY+PROP_TAG_KICKMSG+ISMISSING );
            setKickMessage( val);

            //--- Server specific parameters:

            // logPrivateMessages
            val = props.getProperty(PROP_LOG_PRIVATES);
            // Boolean.valueOf accepts only "true", ignoring case; any other text becomes false
            // instead of an error.
            if( val!=null)
                setLogPrivates( Boolean.valueOf(val) );
    
            //usersMayCreateAdhocs
            val = props.getProperty(PROP_USERS_MAY_ADHOC);
            if( val!=null)
                setUsersMayAdhoc( Boolean.valueOf(val) );
    
            // usersMayPrivate
            val = props.getProperty(PROP_USERS_MAY_PRIVATE);
            if( val!=null)
                setUsersMayPrivate( Boolean.valueOf(val) );
        }
        catch( Exception ex)
        {
            ex.printStackTrace();
            // Only the message is passed on; the stack trace above is the only record of the
            // cause.
            throw new ServerMessagingConfigException( ex.getMessage());
        }
    }

    /**
     * Convert configuration to string
     */
    public String toString()
    {
        // Prints both passwords in plain text; localHost, domain and the version are not included.
        return 
             PROP_TAG_HOST + "=" + remoteServerHost() +"\n"
            +PROP_TAG_PORT + "=" + remoteServerPort() + "\n"
            +PROP_TAG_REMOTE_PASSWORD + "=" + remoteServerPassword() + "\n"
            +"\n"
            +PROP_TAG_LOCAL_PASSWORD + "=" + localServerPassword() + "\n"
            +PROP_TAG_SOCKET_TO + "=" + socketTimeout() + "\n"
            +PROP_TAG_RECONNECT_DELAY+ "=" + reconnectDelay() +"\n"
            +PROP_TAG_SERVERNAME + "=" + serverName() + "\n"
            +PROP_TAG_SERVERDESCRIPTION + "=" +serverDescription() + "\n"
            +"\n"
            +PROP_TAG_ADMIN1 + "=" + admin1() + "\n"
            +PROP_TAG_ADMIN2 + "=" + admin2() + "\n"
            +PROP_TAG_ADMIN_EMAIL + "=" + adminEmail() + "\n"
            +PROP_TAG_KICKMSG + "=" + kickMessage() + "\n"
            +PROP_LOG_PRIVATES + "=" +getLogPrivates() + "\n"
            +PROP_USERS_MAY_ADHOC + "=" +getUsersMayAdhoc() + "\n"
            +PROP_USERS_MAY_PRIVATE + "=" +getUsersMayPrivate() + "\n";
    }

    /**
     * Returns the copy of this
     */
    public Object clone()
        throws CloneNotSupportedException
    {
        // Shallow copy: the clone shares the same Properties object, so setters on either copy
        // change both maps.
        return super.clone();
    }
    
    /**
     * Gets the copyright notice
     */
    public String copyright()
    {
        return copyright; 
    }
    
    /**  
     * Gets the version of this class
     *
     * @return the version of this class
     */
    public String version()
    {
        return cus2Version;
    }


    /**
     * Gets the server hosting of the remote server.
     */
    public InetAddress remoteServerHost()
    {
        return remoteServerHost;
    }
    /**
     * Sets the server hosting of the remote server.
     * @see #remoteServerHost
     */
    public void setRemoteServerHost(InetAddress s)
    {
        // Stores the host name, not the address, so props holds a name that may resolve
        // differently later. A null address throws here.
        addInitParam( PROP_TAG_HOST, s.getHostName());
        remoteServerHost = s;
    }

    /**
     * Gets the server port of the remote server.
     */
    public int remoteServerPort()
    {
        return remoteServerPort;
    }
    /**
     * Sets the server port of the remote server.
     * @see #remoteServerPort
     */
    public void setRemoteServerPort(int aVal)
    {
        addInitParam( PROP_TAG_PORT, String.valueOf(aVal) );
        remoteServerPort = aVal;
    }

    /**
     * The password for the remote server.
     */
    public String remoteServerPassword()
    {
        return remoteServerPassword;
    }
    
    /**
     * The password for the local server.
     */
    public String localServerPassword()
    {
        return localServerPassword;
    }

    /**
     * Sets the password for the remote server.
     * @see #remoteServerPassword
     */
    public void setRemoteServerPassword(String s)
    {
            // Written to props first; a null password throws there and the field keeps its old
            // value.
            addInitParam( PROP_TAG_REMOTE_PASSWORD, s);
        remoteServerPassword = s;
    }
    /**
     * Sets the password for the local server.
     */
    public void setLocalServerPassword(String s)
    {
            addInitParam( PROP_TAG_LOCAL_PASSWORD, s);
        localServerPassword = s;
    }

    /**
     * The socket-timeout for the remote server.
     */
    public int socketTimeout()
    {
        return socketTimeout;
    }
    
    /**
     * Sets The socket-timeout for the remote server.
     * @see #socketTimeout
     */
    public void setSocketTimeout(int aVal)
    {
        addInitParam(PROP_TAG_SOCKET_TO, String.valueOf(aVal) );
        socketTimeout = aVal;
    }
    
	/**
	 * The reconnect delay for the remote server.
	 */
	public int reconnectDelay()
	{
		return reconnectDelay;
	}
    
	/**
     * Sets The time inerval of attempts to 
     * find Remote Server
	 * @see #reconnectDelay
	 */
	public void setReconnectDelay(int aVal)
	{
		// Stored as written, with no range check, so zero or a negative number is accepted.
		addInitParam(PROP_TAG_RECONNECT_DELAY, String.valueOf(aVal) );
		reconnectDelay = aVal;
	}

    /**
     * Gets the Server Name of this <P>
     */
    public String serverName()
    {
        return serverName;
    }
    /**
     * Sets the Server Name of this <P>
     * @see #serverName
     */
    public void setServerName(String s)
    {
        addInitParam( PROP_TAG_SERVERNAME, s);
        serverName = s;
    }

    /**
     * Gets the details of this server
     */
    public String serverDescription()
    {
        return serverDescription;
    }
    /**
     * Sets the details of this server
     * @see #serverDescription
     */
    public void setServerDescription(String s)
    {
        addInitParam( PROP_TAG_SERVERDESCRIPTION, s);
        serverDescription = s;
    }

    public String getDomain()
    {
    	return domain;
    }
    /**
   	 *  Sets the Domain name of the server
	 *  application is running.
	 * @param s 	
 	 */
    public void setDomain(String s)
    {
        addInitParam( PROP_TAG_DOMAIN, s);
        domain = s;
    }
    
    /**
     * Gets the name of the first administrator
     */
    public String admin1()
    {
        return admin1;
    }
    /**
     * Sets the name of the first administrator
     * @see #admin1
     */
    public void setAdmin1(String s)
    {
        addInitParam( PROP_TAG_ADMIN1, s);
        admin1 = s;
    }
    
    /**
     * Gets the name of the second administrator
     */
    public String admin2()
    {
        return admin2;
    }
    /**
     * Sets the name of the second administrator
     * @see #admin2
     */
    public void setAdmin2(String s)
    {
        addInitParam( PROP_TAG_ADMIN2, s);
        admin2 = s;
    }

    /**
     * Gets the email address of the cus2 server administrator
     */
    public String adminEmail()
    {
        return adminEmail;
    }
    /**
     * Sets the email address of the cus2 server administrator
     * @see #adminEmail
     */
    public void setAdminEmail(String s)
    {
        addInitParam(PROP_TAG_ADMIN_EMAIL, s);
        adminEmail = s;
    }

    /**
     * Gets the message to display when a user is kicked from a group
     */
    public String kickMessage()
    {
        return kickMessage;
    }
    /**
     * Sets the message to display when a user is kicked from a group
     * @see #kickMessage
     */
    public void setKickMessage(String s)
    {
        addInitParam(PROP_TAG_KICKMSG, s);
        kickMessage = s;
    }

    /**
     * Whether or not to log private messages.
     */
    public boolean getLogPrivates()
    {
            return logPrivates;
    }
    /**
     * Sets whether or not to log private messages.
     * @see #logPrivates
     */
    public void setLogPrivates(boolean shouldLog)
    {
        addInitParam(PROP_LOG_PRIVATES, String.valueOf(shouldLog));
        logPrivates = shouldLog;
    }

    /**
     * Whether or not users are allowed to create and send private messages
     */
    public boolean getUsersMayPrivate()
    {
            return usersMayPrivate;
    }
    /**
     * Sets whether or not users are allowed to create and send private messages
     * @see #usersMayPrivate
     */
    public void setUsersMayPrivate(boolean isAllowed)
    {
         addInitParam(PROP_USERS_MAY_PRIVATE, String.valueOf(isAllowed));
         usersMayPrivate = isAllowed;
    }

    /**
     * Whether or not users are allowed to create adhoc groups
     */
    public boolean getUsersMayAdhoc()
    {
            return usersMayAdhoc;
    }
    /**
     * Sets whether or not users are allowed to create adhoc groups
     * @see #usersMayAdhoc
     */
    public void setUsersMayAdhoc(boolean isAllowed)
    {
         addInitParam(PROP_USERS_MAY_ADHOC, String.valueOf(isAllowed));
         usersMayAdhoc = isAllowed;
    }

    /**
     * Version of the remote server.
     */
    public String remoteServerVersion()
    {
        return remoteServerVersion;
    }

    /**
     * Number of hops to the remote server.
     */
    public int hopCountToRemoteServer()
    {
        return hopCountToRemoteServer;
    }

    /**
     * @return Returns the localHost.
     */
    public String getLocalHost()
    {
        return localHost;
    }
    
    /**
     * @param localHost The localHost to set.
     */
    public void setLocalHost(String localHost)
    {
        // Unlike the other setters, this does not record the value in props.
        this.localHost = localHost;
    }

    /**
     * Returns a reference to the specified class.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
