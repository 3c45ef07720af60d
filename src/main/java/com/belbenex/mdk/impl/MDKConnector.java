/*
 * Keeps one client session with a line-based messaging server and the remote back-end services
 * around it. authenticate logs in through a login service, obtainRemoteObjects looks up group,
 * presence and user services through an RMI registry, and connect opens a socket through a
 * connection manager, sends client type, token, user line and nick, registers, and waits until the
 * server activates the client. Incoming data reaches the inner Policy, which stores it for callers
 * blocked in sendAndReceive and hands it to the command parser. Connect, join and subscribe each
 * block on their own lock until a callback (connectionEstablished, clientActivated, joinCompleted,
 * subscribeCompleted) sets a flag and wakes them.
 */
package com.belbenex.mdk.impl;

import com.belbenex.common.net.ConnectionManager;
import com.belbenex.common.remoteservice.RemoteServerManager;
import com.belbenex.common.security.SynchronousAuthenticator;
import com.belbenex.common.server.MessagingQueryServer;
import com.belbenex.common.util.UrlEncodeDecode;
import com.belbenex.foundation.AuthenticationResponse;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.SynchronousGroupService;
import com.belbenex.foundation.SynchronousPresenceService;
import com.belbenex.foundation.SynchronousUserService;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAttribute;
import com.belbenex.mdk.MDKConfig;
import com.belbenex.mdk.exception.AuthenticationException;
import com.belbenex.mdk.exception.MDKConfigException;
import com.belbenex.mdk.exception.MDKConnectionException;
import com.belbenex.mdk.exception.MDKException;
import com.belbenex.mdk.exception.MDKUnknownException;
import com.belbenex.mdk.exception.MessagingServerAccessException;
import com.belbenex.mdk.exception.NickInUseException;
import com.belbenex.mdk.exception.OperationNotPermittedException;
import com.belbenex.mdk.exception.RemoteServerAccessException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class MDKConnector {
    /**
     * Stubs handed out by the get...Service accessors. disconnect sets all four to null;
     * obtainRemoteObjects assigns the group, presence and user stubs again.
     */
    private MessagingQueryServer   queryServer                = null;
    private SynchronousGroupService     groupServer         = null;
    private SynchronousUserService     userServer          = null;
    private SynchronousPresenceService     presServer      = null;
    /**
     * Created on the first authenticate call through initializeAuth and reused after that.
     */
    private SynchronousAuthenticator auth;
    private MDKConfig    config;
    /**
     * Replaced by a new manager on each negotiateWithMessagingBackbone. While it is null, send,
     * join, leave, subscribe and the message senders write nothing.
     */
    private ConnectionManager cm;
    /**
     * Latest incoming line, written under messageLock by handleIncomingData. send sets it to null
     * before writing, so sendAndReceive can tell a new reply from an older one.
     */
    private String       currentData;

    /**
     * Supplies host, port and timeouts to the connection manager and receives its callbacks.
     */
    private Policy owner = new Policy();
    
    private MDKHandler messagingHandler;
    
    private Logger logger;

    private Object messageLock = new Object(); // for communicating w/cm
    /**
     * negotiateWithMessagingBackbone waits on this lock twice: first for connected, then for
     * clientActivated.
     */
    private Object connectLock = new Object(); // for connect processing
    private Object joinLock = new Object();    // for join processing
    private Object subscribeLock = new Object();    // for subscribe processing

    /**
     * Set true only by Policy.connectionEstablished, and cleared by abortConnect and disconnect;
     * doReconnect keeps looping while it is false.
     */
    private boolean connected = false;
    /**
     * True only inside connect. A second connect returns at once, and shouldReconnect stays false
     * so a failure during connecting starts no reconnect loop.
     */
    private boolean tryingToConnect = false;
    /**
     * Set by the clientActivated callback after REGISTER; negotiateWithMessagingBackbone waits for
     * it.
     */
    private boolean clientActivated = false;
    private boolean joinEnded = false;
    private boolean joinSucceeded = false;
    /**
     * Written under subscribeLock by subscribeCompleted but reset outside it by subscribe, hence
     * volatile.
     */
    private volatile boolean subscribeSucceeded = false;
    private MDKImpl mdk;

    /**
     * True while the doReconnect loop runs, so a second failure callback does not start another
     * loop.
     */
    boolean reconnecting = false;
    
    /**
     * When false, sendPrivateMsg and sendGroupMsg drop messages without error.
     */
    private boolean chatEnabled = true;

    /**
     * A new empty list is made for each join, filled by setInitialJoinUserlist, and returned by
     * join as the same list object.
     */
    private ArrayList joinUsers;
    
    /**
     * Counter for generated nicks. generateNick resets it to 0 and generateNextNick increments it
     * before use: on an LCS system user ID 42 gets n42_e0, then n42_e1; otherwise alice, then
     * alice1, alice2.
     */
    private int epid = 0;
    
    
    /**
     * No config is set here; configure must run before connect, authenticate or doReconnect,
     * because they read config.
     */
    public MDKConnector(MDKImpl mdk) {
        this.mdk = mdk;
        logger = MDKConfig.getLogger(com.belbenex.mdk.impl.MDKConnector.class);
    }
    
    public void setHandler(MDKHandler handler) {
        messagingHandler = handler;
    }
    
    public void configure(MDKConfig config)
    throws MDKConfigException
    {
        this.config = config;
    }

    /**
     * Builds the whole session through negotiateWithMessagingBackbone. A nick clash is rethrown as
     * is; every other failure becomes a MessagingServerAccessException carrying the full stack
     * trace text.
     */
    public void connect()
    throws NickInUseException, MessagingServerAccessException
    {
        if (connected || tryingToConnect) return;
        // Without an authenticated user there is nothing to register with; the caller then
        // reports its authentication failure.
        if (mdk.getMDKUser() == null) return;
        try {
            tryingToConnect = true;
            try {
                this.negotiateWithMessagingBackbone();
                // Sets connected and notifies connectLock again; negotiateWithMessagingBackbone
                // has already thrown unless connected was true.
                owner.connectionEstablished();
            } catch (NickInUseException e) {
                // Stops and drops the half-built manager and clears connected so a later connect
                // starts over.
                abortConnect();
                throw e;
            } catch (Exception e) {
                abortConnect();
                StringWriter out = new StringWriter(128);
                e.printStackTrace(new PrintWriter(out));
                throw new MessagingServerAccessException("Root cause:\n" + out.toString());
            }
        } finally {
            // Runs on success and on every failure, so shouldReconnect can return true once the
            // session is up.
            tryingToConnect = false;
        }
        
    }

    /**
     * Unlike disconnect, this drops the manager reference and keeps the service stubs and
     * clientActivated.
     */
    private void abortConnect()
    {
        try {
            if (cm != null) {
                cm.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cm = null;
        connected = false;
    }

    /**
     * Clears the flags and stubs before stopping the manager. The manager is stopped but kept; the
     * next negotiation replaces it.
     */
    public void disconnect()
    {
        try {
            connected = false;
            clientActivated = false;
            presServer = null;
            queryServer = null;
            userServer = null;
            groupServer = null;
            if (cm != null) {
                cm.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    
    // Returns false at once if a reconnect is already in progress.
    public boolean doReconnect() {
        if (reconnecting) {
            return false;
        }
        // Boolean.valueOf treats only the text true, in any letter case, as enabled; any other
        // text disables reconnecting.
        boolean reconnect = Boolean.valueOf(config.getConfigProperty("should_reconnect").toString()).booleanValue();
        // Milliseconds; with the default 10000 the log messages read "Retrying in 10 seconds".
        int delay = owner.getReconnectDelay();
        if (reconnect) {
            reconnecting = true;
            // Has no attempt limit: the method returns true only after connect succeeds, so the
            // calling thread stays here until then.
            while (!connected) {
                if (delay != 0) {
                    try {
                        // An interrupt only cuts the current delay short; the loop continues.
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {}
                }
                logger.info("[Attempting to reconnect mdk...]");
                try {
                    // A failure here is logged and followed by disconnect, and the loop goes
                    // round to try again after the delay.
                    obtainRemoteObjects();
                } catch (Exception e) {
                    logger.error("[Reconnect attempt failed (cannot communicate with hub services).  Retrying in " + delay/1000 +" seconds...]", e);
                    // Clears the stubs and flags so the next round starts from a clean state.
                    disconnect();
                    continue;
                }
                try {
                    connect();
                    logger.info("[MDK Reconnected.]");
                    // The handler hears of the reconnect only after connect has fully succeeded.
                    messagingHandler.handleReconnect();
                    reconnecting = false;
                    return true;
                } catch (Exception e) {
                    logger.error("[Reconnect attempt failed (cannot communicate with messaging network).  Retrying in " + delay/1000 +" seconds...]", e);
                    // A failed connect also resets state; the loop goes round to look up the
                    // services again before the next connect.
                    disconnect();
                }
            }
        } else {
            logger.info("should_reconnect is false or not set, so we do not reconnect.");
        }
        return false;
    }

    public void cannotConnect()
    {
    }


    public boolean isConnected()
    {
        return connected;
    }
     
    /**
     * Config problems, including a missing property or a bad login port, become one
     * AuthenticationException. Any failure of the login call itself is reported as invalid
     * credentials, whatever its cause.
     */
    public AuthenticationResponse authenticate()
    throws AuthenticationException
    {
        String username = null;
        String password = null;
        try {
            if (auth == null) {
                initializeAuth();
            }
            username = config.getConfigProperty("username").toString();
            password = config.getConfigProperty("userpassword").toString();
        } catch (Exception e) {
            throw new AuthenticationException("Auth/Login config parameters invalid: check auth/login port and host, and username and password");
        }
        try {
            AuthenticationResponse authResponse = auth.authenticateAuthLogin(username, password);
            logger.info("MDK client user obtained and authenticated."); 
            return authResponse;
        } catch (Exception e) {
            throw new AuthenticationException("Invalid username or password provided.");
        }
    }

    public SynchronousUserService getUserService() {
    	return userServer;
    }
    
    public MessagingQueryServer getBackchatService() {
    	return queryServer;
    }
    
    public SynchronousGroupService getGroupService() {
    	return groupServer;
    }

    public SynchronousPresenceService getPresenceService() {
    	return presServer;
    }
    
    /**
     * Each provider lookup is tried even after an earlier one failed, and stubs that resolved stay
     * assigned. Only the first error is rethrown after all four steps.
     */
    protected void obtainRemoteObjects() throws Exception {
        String host = config.getConfigProperty("rsmhost").toString();
        String port = config.getConfigProperty("rsmport").toString();
                
        InetAddress addr = InetAddress.getByName(host);
        // Uses the canonical host name; with rsmport 1099 the URL is //<canonical
        // host>:1099/RemoteServerManager.
        String remoteurl = "//" + addr.getCanonicalHostName() + ":" + port + "/RemoteServerManager";
        Exception firstError = null;
        RemoteServerManager man = null;
        try {
            // If this lookup fails, man stays null, so each getProvider call below throws and is
            // logged, and the lookup error is the one rethrown.
            man = (RemoteServerManager)Naming.lookup(remoteurl);
        } catch (Exception e1) {
            logger.error("Looking up RSM: ", e1);
            if (firstError == null) firstError = e1;
        }
        
        try {
        	groupServer = (SynchronousGroupService)man.getProvider("SynchronousGroupService");
        } catch (Exception e2) {
            logger.error("Looking up groupServer: ", e2);
            if (firstError == null) firstError = e2;
        }
        
        try {
            presServer = (SynchronousPresenceService)man.getProvider("SynchronousPresenceService");
        } catch (Exception e3) {
            logger.error("Looking up presServer: ", e3);
            if (firstError == null) firstError = e3;
        }
        
        try {
        	userServer = (SynchronousUserService)man.getProvider("SynchronousUserService");
        } catch (Exception e4) {
            logger.error("Looking up userServer: ", e4);            
            if (firstError == null) firstError = e4;
        }
        
        if (firstError == null) {
            logger.info("Access to backend servers obtained.");
            return;
        }
        throw firstError;
    }
       
    /**
     * Steps run in this order: open the socket, send connect commands and nick, resolve nick
     * clashes, REGISTER, then wait for activation. Each step needs the one before it to have
     * succeeded.
     */
    protected void negotiateWithMessagingBackbone()
    throws Exception
    {
        // Milliseconds per wait, 4000 unless socket_timeout is set.
        long waitforanswer = owner.getSocketTimeOut();
        cm = new MDKConnectionManager(this, owner);
        
        // start the cm thread and tell it to connect
        try {
            // A start failure is ignored here; it shows up as connected still being false below.
            cm.start();
        } catch (Exception e) {
        }

        // wait for the "connected" variable of the connection manager to be true
        if (!connected) {
            try {
                // A single wait of up to 10 seconds for connectionEstablished, which the manager
                // calls after opening the socket.
                synchronized (connectLock) {
                    connectLock.wait(10000);
                }
            } catch (Exception e) {}
        }
        if (!connected) {
            throw new MDKConnectionException("Unable to connect to messaging server.");
        }
                
        // make with the info.
        String result = sendConnect(waitforanswer);
        // The manager is stopped here as well, and connect's abortConnect then finds it null.
        if (result == null) {
            cm.stop();
            cm = null;
            throw new MDKException("Timed out waiting for a response from messaging server.");
        }
        
        Object configProperty = config.getConfigProperty("should_increment_nick");
        // Only the text true, in any letter case, enables automatic nick incrementing.
        if (Boolean.TRUE.equals(Boolean.valueOf(configProperty.toString()))) {
            String nickname = null;
            // A reply containing "already in use" after its first character triggers the next
            // generated nick. A missing reply gets one resend after 500 ms; a second null fails
            // the connect.
            while (result.indexOf("already in use") > 0) {
                nickname = generateNextNick(this.mdk.getMDKUser());
                result = sendNick(nickname, waitforanswer);
                if (result == null) { //hmm, no response... try again
                    Thread.sleep(500);
                    result = sendNick(nickname, waitforanswer);
                }
                if (result == null) { // still no response, barf
                    throw new MDKException("Unexpected Error: received a null result from sending: " + nickname);
                }
            }
        } else {
            // Without incrementing, one clash ends the connect with NickInUseException, which
            // connect passes on after abortConnect.
            if (result.indexOf("already in use") > 0) {
                throw new NickInUseException(this.mdk.getMDKUser().getUserName());
            }
        }

        // register self with messaging server
        send("REGISTER :ID\tUSERNAME\tFIRSTNAME\tLASTNAME\tEXTERNAL_USER");

        // wait a bounded number of rounds for the server to activate the client
        try {
            synchronized (connectLock) {
            	// --tries runs before each wait, so there are at most 49 waits of waitforanswer
            	// each; with 4000 ms the message reports 200 seconds.
            	int tries = 50;
                while (!clientActivated) {
                	if (--tries <= 0) break;
                    connectLock.wait(waitforanswer);
                }
                if (!clientActivated) {
                    throw new MDKException("Unable to establish full connection in reasonable time frame ["+((waitforanswer * 50)/1000)+" seconds].  Giving up.");
                } 
            }
        } catch (MDKException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new MDKException("Unexpected Error: " + ex.getMessage());
        }
    }


    /**
     * Sends CLIENTTYPE, AUTH, USER and NICK in that order; only NICK waits for a reply.
     */
    private String sendConnect(long timeout) {
        User user = this.mdk.getMDKUser();
        String username = generateUsername(user);
        String nickname = generateNick(user);
        String firstname = (String) user.getAttributeValue(UserAttribute.FIRSTNAME);
        String lastname = (String) user.getAttributeValue(UserAttribute.LASTNAME);
        
        String cmd1 = "CLIENTTYPE 5";
        // The token bytes are turned into text with the platform default charset.
        String cmd2 = "AUTH " + new String(this.mdk.getMDKToken().getEncodedData());
        // For username alice, Ann Lee, the line is "USER alice alice x x x: Ann Lee".
        String cmd3 = "USER " + username + " " + username + " x x x: " + firstname + " " + lastname;
        
        this.send(cmd1);
        this.send(cmd2);
        this.send(cmd3);
        
        return this.sendNick(nickname, timeout); // returns any error messages if there are any
    }
    
    private String generateUsername(User u) {
        // When is_lcs_system is present it must be a Boolean object for this cast to succeed; on
        // such systems the username is URL-encoded.
        if (config.getConfigProperty("is_lcs_system") != null && ((Boolean)config.getConfigProperty("is_lcs_system")).booleanValue()) {
           return UrlEncodeDecode.encode(u.getUserName()); 
        }
        return u.getUserName();
    }
    
    private String generateNick(User u) {
        epid = 0;
        if (config.getConfigProperty("is_lcs_system") != null && ((Boolean)config.getConfigProperty("is_lcs_system")).booleanValue()) {
            return new String("n" + u.getID() + "_e" + epid);
        }
        return u.getUserName();
    }
    
    private String generateNextNick(User u) {
        epid++;
        if (config.getConfigProperty("is_lcs_system") != null && ((Boolean)config.getConfigProperty("is_lcs_system")).booleanValue()) {
            return new String("n" + u.getID() + "_e" + epid);
        }
        return new String(u.getUserName() + epid);
    }
    
    private String sendNick(String nick, long timeout) {
        return sendAndReceive("NICK " + nick, timeout);
    }
    

    /**
     * loginport must parse as an int; otherwise NumberFormatException reaches authenticate, which
     * reports a config error.
     */
    protected void initializeAuth() throws Exception {
        String loginhost = null;
        int    loginport = 0;
        String domain = null;

        loginhost = config.getConfigProperty("loginhost").toString();
        domain =    config.getConfigProperty("domain").toString();
        
        loginport = Integer.parseInt(config.getConfigProperty("loginport").toString());
        auth = new SynchronousAuthenticator(loginhost, loginport, domain);
        auth.initialize();
    }


    //////////////////////////////////////////////////////////////////
    //////  Messaging Code
    //////////////////////////////////////////////////////////////////
    
    protected void send(String msg)
    {
        // A null message, or no manager, is dropped without error.
        if (msg != null && cm != null) {
            currentData = null;
            // keep the auth token out of the log
            logger.debug("[Outgoing] " + (msg.startsWith("AUTH ") ? "AUTH ****" : msg));
            cm.writeln(msg);
        }
    }


    /**
     * Returns whichever line arrives first after the send, not necessarily the reply to this
     * command, or null after timeout. If data came in before the lock was taken, no wait happens.
     */
    protected String sendAndReceive(String msg, long timeout)
    {
        send(msg);
        synchronized (messageLock) {
            if (currentData == null) {
                try {
                    messageLock.wait(timeout);
                } catch (InterruptedException e) {}
            }
        }
        return currentData;
    }

    //////////////////////////////////////////////////////////////////
    //////  IM Code
    //////////////////////////////////////////////////////////////////

    public ArrayList join(String gname)
    throws OperationNotPermittedException
    {
        try {
            // synchronously join
            synchronized (joinLock) {
                // A new list is made before JOIN is sent, so the user-list callback fills the list
                // for this join.
                this.joinUsers = new ArrayList();
                int lockTimeout = owner.getSocketTimeOut();
                // Without a manager no JOIN goes out, but the method still waits the full timeout
                // and then fails.
                if (cm != null) {
                    StringBuffer buf = new StringBuffer();
                    buf.append("JOIN #");
                    buf.append(gname);
                    send(buf.toString());
                    logger.debug("Sent JOIN for " + gname);
                }
                // A single wait for joinCompleted, bounded by the socket timeout.
                joinLock.wait(lockTimeout);
    
                if (!joinSucceeded) {
                    logger.error("Join failed for " + gname);
                    throw new OperationNotPermittedException("Joining group "+gname+" failed.");
                }
                logger.info("Join completed for group "+gname);
                // Reset so that the next join must see its own success.
                joinSucceeded = false;
                return this.joinUsers;
            }
        } catch (Exception e) {
            logger.error("Error in join: ", e);
            throw new MDKUnknownException("Unknown exception occurred joining "+gname +": " + e.getMessage());
        }

    }

// Entries are tab separated: alias, %id, username, first name, last name, external flag.
public void setInitialJoinUserlist(String content) {
    // Fields are read in groups of six. StringTokenizer skips empty fields, so a blank value
    // shifts the later fields, and a count that is not a multiple of six makes nextToken throw.
    StringTokenizer userParser = new StringTokenizer(content, "\t");
    while (userParser.hasMoreTokens()) {
        userParser.nextToken(); // the first token is the alias.
        String userid = userParser.nextToken();
        // Drops the leading %, so %42 gives 42.
        int id = Integer.parseInt(userid.substring(1));
        String username = userParser.nextToken();
        username = UrlEncodeDecode.decode(username);
        String first = userParser.nextToken();
        String last  = userParser.nextToken();
        // Only true, in any letter case, gives TRUE.
        Boolean external = Boolean.valueOf(userParser.nextToken());
        
        MDKUser u = new MDKUser(id, username);
        u.addAttribute(UserAttribute.FIRSTNAME, first);
        u.addAttribute(UserAttribute.LASTNAME, last);
        u.addAttribute(UserAttribute.EXTERNAL_USER, external);
        joinUsers.add(u);
    }
}

    /**
     * Sends PART without waiting for any reply.
     */
    public void leave(String gname)
    {
        if (cm != null) {
            StringBuffer buf = new StringBuffer();
            buf.append("PART #");
            buf.append(gname);
            send(buf.toString());
        }
    }

    /**
     * Sends one SUBSCRIBE per user and waits up to the socket timeout for each one. Failures are
     * collected and thrown together after all users are tried: with three users where only the
     * second times out, the message names only the second.
     */
    public void subscribe(RequestToken token, User user, User[] users)
    throws Exception
    {
        long waitTime = owner.getSocketTimeOut();
        String errors = "";
        if (cm != null) {
            for (int i = 0; i < users.length; i++) {
                User u = users[i];
                // Reset before the request, so a completion left over from the previous user does
                // not count.
                subscribeSucceeded = false;
                send("SUBSCRIBE T :%" + u.getID());
                synchronized (subscribeLock) {
                    // subscribeSucceeded is set true by subscribeCompleted and reset before each
                    // request, so every user waits for its own completion.
                    while (!subscribeSucceeded) {
                        subscribeLock.wait(waitTime);
                        if (!subscribeSucceeded) {
                            errors += "Subscribe failed for user " + u.getUserName() + ". ";
                            break;
                        }
                    }
                }
            }
            if (errors.length() > 0) {
                throw new MDKException(errors);
            }
        }
    }


    /**
     * For user ID 42, text hi and alert on, the line is "PRIVMSG %42 :hi" followed by the BEL
     * character (7).
     */
    public void sendPrivateMsg(User user, String msg, boolean alert)
    {
        if (!chatEnabled) return;
        if (cm != null) {
            StringBuffer buff = new StringBuffer();
            buff.append("PRIVMSG ");
            buff.append("%").append(user.getID());
            buff.append(" :").append(msg);
            if (alert)
                buff.append((char)7);
            send(buff.toString());
        }
    }


    /**
     * Same form as private messages, with # and the group name as the target.
     */
    public void sendGroupMsg(Group group, String msg, boolean alert)
    {
        if (!chatEnabled) return;
        if (cm != null) {
            StringBuffer buff = new StringBuffer();
            buff.append("PRIVMSG ");
            buff.append("#").append(group.getName());
            buff.append(" :").append(msg);
            if (alert)
                buff.append((char)7);
            send(buff.toString());
        }
    }

    /**
     * Records the outcome and wakes the thread waiting in join.
     */
    public void joinCompleted(String gname, boolean success)
    {
        try {
            synchronized (joinLock) {
                joinEnded = true;
                joinSucceeded = success;
                joinLock.notifyAll();
            }
        } catch (Exception e) {
            logger.error("Error processing join: ", e);
        }
    }
    
    
    /**
     * Sets the flag without checking its arguments, so any completion ends the current subscribe
     * wait.
     */
    public void subscribeCompleted(String uid, String state, String statemsg)
    {
        synchronized (subscribeLock) {
            subscribeSucceeded = true;
            subscribeLock.notifyAll();
        }
    }

    /**
     * Wakes the activation wait at the end of negotiateWithMessagingBackbone.
     */
    public void clientActivated()
    {
        try {
            synchronized (connectLock) {
                clientActivated = true;
                connectLock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers with the configured messaginghost value.
     */
    public void sendPong()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("PONG ");
        buf.append(config.getConfigProperty("messaginghost"));
        send(buf.toString());
    }


    public void makeActive()
    {
        send("ACTIVE");
    }
    
    public void setEnableChat(boolean b)
    {
        chatEnabled = b;
    }

    /**
     * Supplies openConnection for the base manager; isConnected, shouldRun, the socket, writer and
     * reader are fields inherited from ConnectionManager.
     */
    private static class MDKConnectionManager extends ConnectionManager {
        private final MDKConnector connector;
       
        public MDKConnectionManager(MDKConnector connector, PolicyOwner policyOwner) {
            super(policyOwner);
            this.connector = connector;
        }
        
        protected void openConnection() {
            // Does nothing when already connected or when the manager has been told to stop.
            if (isConnected) return;
            if (!shouldRun) return;


            try {
                InetAddress localHost = InetAddress.getLocalHost();
                InetAddress host = policyOwner.getHost();
                int port = policyOwner.getPort();
                // Binds to the local host address on port 0, so the system picks the local port.
                connectionSocket = new Socket(host, port, localHost, 0);
                // ISO-8859-1 maps each byte to one character in both directions; the writer
                // flushes on each println.
                writer = new PrintWriter(new OutputStreamWriter(
                        connectionSocket.getOutputStream(), "ISO-8859-1"), true);
                reader = new BufferedReader(new InputStreamReader(
                        connectionSocket.getInputStream(), "ISO-8859-1"));

                isConnected = true;
                // Lets negotiateWithMessagingBackbone continue past its first wait.
                policyOwner.connectionEstablished();       
            } catch (Exception e) {
                // On any failure the sockets are closed and isConnected stays false.
                assertSocketsClosed();
                isConnected = false;
            }
        }
        
    }


    /**
     * Inner class so it can read config and change the connector's flags and stubs.
     */
    private class Policy implements ConnectionManager.PolicyOwner
    {
        public String getConnectionName()
        {
            return config.getConfigProperty("connection_name").toString();
        }

        /**
         * Falls back to the local host if the configured name does not resolve, and returns null
         * if that fails too.
         */
        public InetAddress getHost()
        {
            String addr = config.getConfigProperty("messaginghost").toString();
            InetAddress result = null;
            try {
                result = InetAddress.getByName(addr);
            } catch (Exception e) {
                try {
                    result = InetAddress.getLocalHost();
                } catch (Exception ex) {}
            }
            return result;
        }

        public int getPort()
        {
            return Integer.parseInt(config.getConfigProperty("messagingport").toString());
        }

        /**
         * True only for a session that was up, never while connect is running.
         */
        public boolean shouldReconnect()
        {
            return connected && !tryingToConnect;
        }

        public void handleIncomingData(char [] inputChars)
        {
            // The line is stored and waiters are woken before parsing, so sendAndReceive returns
            // even if parsing fails.
            synchronized (messageLock) {
                currentData = new String(inputChars);
                logger.debug("[Incoming] " + currentData);
                messageLock.notifyAll();
            }
            //Now process the input
            try {
                MDKCommand.parseAndInvokeHandler(messagingHandler, inputChars);
            } catch (AuthenticationException e) {
                // An authentication failure leads to a fresh login and one reprocessing of the
                // same line.
                authAndRetry(inputChars);
            } catch (RemoteException e) {
                if (e.detail instanceof PLException) {
                    // An invalid request token from a back-end service is treated the same way;
                    // other remote errors are only printed.
                    if (PLService.INVALID_REQUEST_TOKEN.equals(((PLException)e.detail).getStatusCode())) {
                        authAndRetry(inputChars);
                    } else {
                        e.detail.printStackTrace();
                    }
                } else {
                    e.detail.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Logs in again, loads the user, replaces the stored token and user, then parses the line
         * again. A second failure is printed and not retried.
         */
        private void authAndRetry(char[] inputChars) {
            try {
                AuthenticationResponse authResp = authenticate();
                User user = userServer.getUserByID(authResp.getToken(), 
                        authResp.getUserid());
                mdk.setMDKToken(authResp.getToken());
                mdk.setMDKUser(user);
                MDKCommand.parseAndInvokeHandler(messagingHandler, inputChars);
            } catch (RemoteServerAccessException e1) {
                e1.printStackTrace();
            } catch (MessagingServerAccessException e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        /**
         * Called by the manager's openConnection and again by connect after negotiation.
         */
        public void connectionEstablished()
        {
            logger.info("Connection to messaging server established");
            synchronized (connectLock)
            {
                connected = true;
                connectLock.notify();
            }

        }

        /**
         * Reports the disconnect to the handler first. shouldReconnect is checked before
         * disconnect, because disconnect clears connected. doReconnect runs on this same thread.
         */
        public void connectionFailed()
        {
            // This in fact represents disconnection
            logger.info("**** MDK connection failure.........");
            messagingHandler.handleDisconnect();

            if (shouldReconnect()) {
                disconnect();
                doReconnect();
            } else {
                disconnect();
            }
        }


        public void connectionClosed()
        {
            logger.info("**** MDK connection closed");
        }

        /**
         * A timeout disconnects without trying to reconnect.
         */
        public void connectionTimedOut()
        {
            disconnect();
        }

        /**
         * Milliseconds; a missing or non-numeric value gives 10000.
         */
        public int getReconnectDelay()
        {
        	Object timeout = config.getConfigProperty("reconnect_delay");
        	if (timeout != null) {
        		try {
        			return Integer.parseInt(timeout.toString());
        		} catch (NumberFormatException e) {
        			logger.warn("reconnect_delay configured to ["+timeout+"] is not valid, using 10000");
        			return 10000;
        		}
        	}
            return 10000; //default
        }

        /**
         * Milliseconds, used for every reply wait; a missing or non-numeric value gives 4000.
         */
        public int getSocketTimeOut()
        {
            Object timeout = config.getConfigProperty("socket_timeout");
        	if (timeout != null) {
        		try {
        			return Integer.parseInt(timeout.toString());
        		} catch (NumberFormatException e) {
        			logger.warn("socket_timeout configured to ["+timeout+"] is not valid, using 4000");
        			return 4000;
        		}
        	}
            return 4000;
        }

        
    }

}
