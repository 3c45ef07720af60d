package com.belbenex.common.remoteservice;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;

import java.net.URL;

// This class is used internally for {@link ServerAccessPoint}
// implementations.  It is not externally accessable.

class LocalServerReference {

	private static Logger logger = LogFactory.getInstance("rmi", LocalServerReference.class);
    
	private ServerReference server;

	private String serverName;

	private URL serverLocation;

	/**
	 * If the remote calls fail, name and location stay null and only a warning is logged.
	 */
	LocalServerReference(ServerReference serverRef) {
		this.server = serverRef;
		try {
			this.serverName = server.getServerName();
			this.serverLocation = server.getServerLocation();
		}
		catch (Exception e){
			logger.warn("Problem accessing the remote server object.", e);
		}
	}

	/**
	 * Compares the server name (ignoring case) and the server reference.
	 * The obj parameter must be a LocalServerReference in order to be equal.
     *
     * @param obj The LocalServerReference object to compare to this object.
	 * @return true if the objects are equal.
	 */
	public boolean equals(Object obj) {
        
        boolean eq = (obj == this);
        
		if (!eq && null != obj && obj instanceof LocalServerReference) {
			
            LocalServerReference other = (LocalServerReference) obj;
		
            eq = ((this.getServerName() == null
                       ? other.getServerName() == null
                       : this.getServerName().equalsIgnoreCase(other.getServerName())) &&
				  this.getServerReference().equals(other.getServerReference()));
		
        }
        
		return eq;
	}


	/**
	 * @return the server reference object that the access point can
	 *         access remote methods on
	 */
	ServerReference getServerReference() {
		return this.server;
	}


	/**
	 * @return the name of the remote server with which the reference object
	 * is associated
	 */
	String getServerName() {
		return this.serverName;
	}


	/**
	 * @return the URL of the server with which this reference object
	 * is associated
	 */
	URL getServerLocation() {
		return this.serverLocation;
	}


	/**
	 * Asks the server remotely whether it is online.
	 * @return true if the server reports that it is online
	 */
	boolean isOnline()
	{
		// Reports offline when the remote call fails.
		boolean online = false;
		try {
			online = server.isOnline();
		}
		catch (Exception e) {
            logger.warn("Problem trying to see if the remote server is online.", e);
		}
		return online;
	}

}
