/*
 * Gives typed access to a remote presence service. Failures are printed and produce null. Both
 * provider callbacks are empty, so the server reference comes only from start and is never
 * replaced or cleared by online or offline notices.
 */
package com.belbenex.common.remoteclient;

import com.belbenex.common.remoteservice.AbstractClient;
import com.belbenex.common.remoteservice.ServerReference;
import com.belbenex.foundation.SynchronousPresenceService;

import java.io.Serializable;

@SuppressWarnings("serial")
public class SynchPresenceServiceClient
    extends AbstractClient
    implements Serializable
{
    
    public SynchPresenceServiceClient() {}

    public SynchronousPresenceService getPresenceServer() {
        SynchronousPresenceService us = null;
        try {
            us = (SynchronousPresenceService)getServer();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return us;
    }

    public void stop() {
        super.stop();
    }
    
    public void providerOnline(String name, ServerReference ref) {
        // override to do nothing
    }

    public void providerOffline(String name) {
        // override to do nothing
    }

}
