/*
 * Base for clients that find a named remote server through a remote server manager and receive
 * callbacks from it. Callers set the manager URL first, which builds and starts the access point.
 * They then call start, which retries lookup and RMI export until the client is connected; stop
 * undoes both. The connected flag and server reference are shared by start, stop and the online
 * and offline callbacks. An optional daemon timer refreshes the request token.
 */
package com.belbenex.common.remoteservice;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.RequestToken;

import java.net.URL;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("serial")
public abstract class AbstractClient
    implements ServerAccessPointListener,
               ServerReferenceListener
{
    // connection elements
    private transient ServerAccessPoint serverAccessPoint;
    private transient ServerReference serverRef;
    /**
     * Uses the runtime class, so log output is filed under the concrete subclass.
     */
    private transient Logger logger = LogFactory.getInstance("rmi", this.getClass());
    private transient RequestToken requestToken = null;
    
    protected URL _rsmurl = null;
    protected String _rsmhost = null;
    protected String _rsmname = null;
    protected int _rsmport = 0;

    protected Timer tokenUpdateTimer;

    protected boolean connectedToServer = false;

    public AbstractClient() { }

    public void setRemoteServerManager(URL url) throws Exception {
        
        if(url != null){
            
            _rsmurl = url;
            _rsmhost = url.getHost();
            // Drops the leading slash, so a path of /alpha gives the name alpha. An empty path
            // makes substring throw.
            _rsmname = url.getFile().substring(1);
            _rsmport = url.getPort();
            // URL.getPort returns -1 when the URL names no port, so that case falls back to the
            // default manager port.
            _rsmport = _rsmport > 0 ? _rsmport : RemoteServerManager.DEFAULT_RSM_PORT;
            
            serverAccessPoint = new ServerAccessPointImpl(_rsmurl);
            try{
                serverAccessPoint.init();
            }catch ( Exception e ) {
                // Any init failure surfaces as this generic exception, and the access point is
                // then not started.
                throw new Exception("Could not initialize access to the remote server manager.");
            }
            
            serverAccessPoint.start();
            
        }else {
            throw new Exception("URL for the remote manager must be set.");
        }
    }
    
    /**
     * Makes at most 500 attempts, pausing 2 seconds after each failed one. An unreachable server
     * therefore blocks the caller for roughly 1000 seconds before PLException is thrown.
     */
    public void start ( String serverName ) throws PLException{
        
        // hard coded a non infinite loop or bad things happen
        final int maxTries = 500; 
        
        int tries = 0;
        
        logger.info("[CONNECT] Attempting to connect with " + serverName);
        
        while(!connectedToServer){
	        try{
	            tries++;
	            if (tries > maxTries) {
	                throw new PLException("[CONNECT] Exceeded max connection attempts (" + maxTries + ") to " + serverName);
                }
	            tryToStart(serverName);
                logger.info("[CONNECT] SUCCESSFULLY CONNECTED TO " + serverName);
	            
	        }catch ( PLException e ) {
	            // PLException, including the missing-URL and max-attempts cases, ends the loop at
	            // once instead of retrying.
	            logger.error(e.getMessage(), e);
	            throw e;
	        }catch (NoSuchServerForServerAccessPointException e) {
	            logger.warn("[CONNECT] Unable to connect with "+serverName+"... Retrying in 2 seconds");
	        }catch ( RemoteException e ) {
	            logger.warn("[CONNECT] Unable to connect with "+serverName+"... Retrying in 2 seconds");
	        }
	        
	        if(!connectedToServer) {
	            // An interrupt during the pause is swallowed, so the loop keeps trying.
	            try { Thread.sleep(2000); }catch ( InterruptedException e ) {} 
	        }
        }
    }
    
    private void tryToStart(String serverName)
    throws NoSuchServerForServerAccessPointException,
           PLException, RemoteException
    {
        
        if (_rsmurl == null)
            throw new PLException("[CONNECT] URL for the remote manager must be set.");
        
        // The client registers itself as the listener. A lookup failure leaves connectedToServer
        // false, so start retries.
        serverRef = serverAccessPoint.getServerByName(this, serverName);
        
        // Exports this object so the remote side can call back into it. The flag below is set only
        // after both lookup and export succeed.
        UnicastRemoteObject.exportObject(this);
        
        connectedToServer = true;

        logger.info("tryToStart: serverRef = "+serverRef);
        logger.info("tryToStart: connectedToServer = "+connectedToServer);
        
    }

    /**
     * Override this if you have additional resources to close.
     * Default stop method stops the access point and unexports itself from remote sites. 
     * This method is safe to call multiple times.
     */
    public void stop() {
        // Cleared first, so serverAvailable reports false while shutdown runs.
        connectedToServer = false;
        try{
            
            serverRef = null;
            if(serverAccessPoint != null){
                serverAccessPoint.stop();
            }
            
        } catch ( Exception e ) {
            logger.warn("error stopping access point", e);
        }
        
        try {
            // Force-unexports even while calls are in progress. A client that was never exported
            // raises NoSuchObjectException, which makes repeated calls harmless.
            UnicastRemoteObject.unexportObject(this, true);
        }catch( NoSuchObjectException nse){
            //ignored deliberately
        } 
        catch ( Exception e ) {
            logger.warn("Could not un - export client remote object", e);
        }
        
    }
    
    public void disconnectFromServer() {
        stop();
    }

    public ServerReference getServer() { 
        return serverRef;
    }
    
    
    public boolean serverAvailable() {
        // True only after start or providerOnline has supplied a reference and no stop or failed
        // ping has cleared it.
        return connectedToServer && serverRef != null;
    }
    
    
    public boolean connectedToServer() {
        return connectedToServer;
    }


    public void providerOnline(String name, ServerReference ref) {
        // An existing reference is kept and only the first one offered is adopted, but the flag is
        // set either way.
        if(serverRef == null) serverRef = ref;
        connectedToServer = true;
    }


    public void providerOffline(String name) {
        // An offline notice alone does not drop the server. The held reference is pinged, and only
        // a failing ping clears it and the flag.
        if(serverRef != null){
            try{
                serverRef.ping();
            }catch ( Exception ex ) {
                serverRef = null;
                connectedToServer = false;
            }
        } 
    }
    
    
    public void updateAvailable(ServerReference ref) throws RemoteException {
    }
    
    
    public void setRequestToken(RequestToken t) { requestToken = t; }
    public RequestToken getRequestToken() { return requestToken; }
    
    
    /**
     * Replaces any earlier timer. The timer thread is a daemon, and the first run comes after one
     * full interval: with 60000 ms the token is refreshed at 60 s, 120 s and so on.
     */
    public void setTokenUpdateTimer(long updateInterval, TokenUpdater updater) {
        if(tokenUpdateTimer != null) {
            tokenUpdateTimer.cancel();
        }
        tokenUpdateTimer = new Timer(true);
        TokenUpdateTask updateTask = new TokenUpdateTask(this, updater);
        tokenUpdateTimer.scheduleAtFixedRate(updateTask, updateInterval, updateInterval);
    }

    
    // interface definitions
    
    static public interface TokenUpdater {
        public RequestToken updateToken();
    }
    
    // inner classes
    
    static protected class TokenUpdateTask extends TimerTask {
        private TokenUpdater tokenUpdater;
        private final AbstractClient client;
        
        public TokenUpdateTask(AbstractClient client, TokenUpdater updater) {
            super();
            this.client = client;
            tokenUpdater = updater;
        }
        
        public void run() {
            if(tokenUpdater != null) {
                // Whatever the updater returns, including null, replaces the client's current
                // token.
                client.setRequestToken(tokenUpdater.updateToken());
            }
        }
    }
}
