/*
 * Gives typed access to a remote group service through the shared client base. A failed lookup or
 * cast is logged as a warning and yields null, so callers must check the result. An online notice
 * is passed to the base only while the client is not yet connected, so an established connection
 * keeps its current reference.
 */
package com.belbenex.common.remoteclient;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.common.remoteservice.AbstractClient;
import com.belbenex.common.remoteservice.ServerReference;
import com.belbenex.foundation.SynchronousGroupService;

import java.io.Serializable;

@SuppressWarnings("serial")
public class SynchGroupServiceClient 
    extends AbstractClient
    implements Serializable
{
    private Logger logger = LogFactory.getInstance("rmi", SynchGroupServiceClient.class);

    public SynchGroupServiceClient() {}
    
    public SynchronousGroupService getSynchronousGroupService() {
        SynchronousGroupService gs = null;
        try {
            // A ClassCastException from a reference of another type is caught here too, so null is
            // returned in that case as well.
            gs = (SynchronousGroupService)getServer();
        } catch(Exception e) {
            logger.warn("SyncronousGroupService reference not available", e);
        }
        return gs;
    }

    public void stop() {
        super.stop();
    }
    
    public void providerOnline(String name, ServerReference ref) {
        if(!connectedToServer()) {
            super.providerOnline(name, ref);
        }
    }

    public void providerOffline(String name) {
        super.providerOffline(name);
    }

}
