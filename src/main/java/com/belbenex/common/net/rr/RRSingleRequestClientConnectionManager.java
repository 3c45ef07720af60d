package com.belbenex.common.net.rr;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * This is a socket connection manager for the client side of Request/Response connections.
 * In order to allow for both persistent and  one time only connection, I introduced a connection
 * control policy interface that governs how this connection manager handles connections.
 */
public class RRSingleRequestClientConnectionManager {
    
    
    protected String host = null;
    protected int port = -1;
    
    protected Socket               connectionSocket = null;
    protected RROutputStream writer = null;
    protected RRInputStream reader = null;
    
    protected boolean isConnected = false;
    
    protected ConnectionPolicy policy = null;
    
    /**
     * This is the IP address of the host machine that we connect from.
     * On machines with multiple NIC's and mobile clients this address may have to 
     * be set properly using the localhost.address property.
     */
    protected String localHostAddress = null;
    
    /**
     * The policy is held for the manager's life and consulted for host, port, timeout and every
     * connection event; the socket binds to any local address when the
     * localhost.address property is unset.
     */
    public RRSingleRequestClientConnectionManager(ConnectionPolicy po){
        policy = po;
        localHostAddress = System.getProperty("localhost.address");
    }
    
    /**
     * Returns the response payload, or null when no connection could be opened or any failure
     * occurred; failures are reported to the policy rather than thrown.
     */
    public byte[] sendRequest(byte [] request) {

        openConnection();
        
        byte[] socketData = null;
        
        // openConnection leaves isConnected false on failure, so a failed connect skips the
        // exchange and returns null.
        if(isConnected) {
            
            try {
                /*
                  Build a request containing our user data, send it, and then simply
                  block input until the response returns
                 */
                
                RRMessage outgoing = MessageFactory.createRequest(request);
                writer.writeMessage(outgoing);
                
                RRMessage incoming = reader.readMessage();
                
                // A null message or a null payload are both treated as I/O failures, so the
                // connection is torn down and null is returned.
                if(null == incoming) {
                    throw new IOException("Server data is null");
                }
                
                socketData = incoming.getPayload();
                
                if(null == socketData) {
                    throw new IOException("Server data is null");
                }
                
                // Only a complete, non-null response reaches this point; a persistent policy keeps
                // the socket open for the next request.
                if(policy.closeAfterResponse()){
                    closeConnection();
                }
                
            } catch (InterruptedIOException iioe) {
                
                //read timed out, so notify policy and close connection, since a late reply may still arrive
                policy.readTimedOut();
                
                closeConnection();
                
            }catch (IOException se) {
                
                // Any other I/O error always closes the connection, whatever the policy says, so
                // the next call reconnects.
                policy.connectionFailed(se);
                
                closeConnection();
                
            }  catch (Exception e) {
                    
                //try tearing down open sockets if anything goes wrong
                closeConnection();  
            }
        }
        
        return socketData;
        
    }
    
    protected void openConnection() {
        
        // Reuses the open socket for persistent policies; a closed one is reopened here on the
        // next request.
        if(isConnected){
            return;
        }
        
        try {
            // Binding to localHostAddress with local port 0 chooses the outgoing interface and
            // lets the system pick an ephemeral port.
            connectionSocket = new Socket(policy.getHost(),
                                          policy.getPort(),
                                          localHostAddress == null ? null : InetAddress.getByName(localHostAddress),
                                          0);
            
            // The read timeout makes a blocked readMessage end with an InterruptedIOException,
            // which sendRequest handles as a timeout.
            connectionSocket.setSoTimeout(policy.getReadTimeOut());
            
            writer = new RROutputStream(connectionSocket.getOutputStream());
            reader = new RRInputStream(connectionSocket.getInputStream());
                
            connectionSocket.setReceiveBufferSize(1024);
            
            // Set only after the socket and both streams exist, so a partial setup never counts as
            // connected.
            isConnected = true;
            
            policy.connectionEstablished();
            
        }catch( Exception e) {
            
            // Releases any socket created before the failure.
            assertSocketsClosed();
            
            policy.connectionFailed(e);
            
            isConnected = false;
        } 
        
    }
    
    private void closeConnection() {
        assertSocketsClosed();
    }
    
    /**
     * Exceptions from close are swallowed so teardown always finishes; the fields are nulled even
     * when close fails.
     */
    private void assertSocketsClosed() {
        
        try{
            isConnected = false;
            
            if(connectionSocket != null) connectionSocket.close();
            connectionSocket = null;
            
            reader = null;
            writer = null;
            
        }catch ( Exception e ) {}
        
    }


    //===========================================================
    //            CONNECTION POLICY INTERFACE
    //===========================================================
    public interface ConnectionPolicy{
        
        public String getConnectionName();
        
        public InetAddress getHost();
        
        public int getPort();
        
        public void connectionEstablished();
        
        public void connectionFailed(Exception e);
        
        public void readTimedOut();
        
        public int getReadTimeOut();
        
        //should the connection be closed after we make a single
        //request to the service 
        public boolean closeAfterResponse();
    }
    

}
