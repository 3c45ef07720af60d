/*
 * Gives typed access to a remote user service. Unlike the group and presence clients, the cast is
 * not guarded: a reference of another type throws ClassCastException. Null is returned when no
 * reference is held.
 */
package com.belbenex.common.remoteclient;

import com.belbenex.common.remoteservice.AbstractClient;
import com.belbenex.common.remoteservice.ServerReference;
import com.belbenex.foundation.SynchronousUserService;

import java.io.Serializable;

@SuppressWarnings("serial")
public class SynchUserServiceClient
    extends AbstractClient
    implements Serializable
{
    public SynchUserServiceClient() {}

    public SynchronousUserService getUserServer() {
        return (SynchronousUserService)getServer();
    }

    public void stop() {
        super.stop();
    }
    
    /**
     * Only adopts a reference while not yet connected.
     */
    public void providerOnline(String name, ServerReference ref) {
        if(!connectedToServer()) {
            super.providerOnline(name, ref);
        }
    }

    public void providerOffline(String name) {
        super.providerOffline(name);
    }
}
