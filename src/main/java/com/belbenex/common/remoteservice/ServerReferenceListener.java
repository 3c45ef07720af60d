package com.belbenex.common.remoteservice;

import java.io.Serializable;
import java.rmi.Remote;

/**
 * Used by the ServerReferenceImpl to coordinate activities on the server of a
 * registered client. Registered remote objects should not call methods on this
 * listener directly.
 * 
 */
public interface ServerReferenceListener extends Remote, Serializable {

    /**
     * Called with the reference of the server that registered or updated itself in the RSM.
     */
    public void updateAvailable(ServerReference server) throws Exception;
}
