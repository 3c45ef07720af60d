package com.belbenex.common.remoteservice;

import java.net.URL;

/**
 * You may register a callback listener extending RemoteServerManagerListener
 * with the RemoteServerManager object. It will be called back whenever the
 * provider goes offline or online.
 * 
 */
public interface RemoteServerManagerListener extends ServerReferenceListener
{
    /**
     * Called back with the URL of a provider that has come online.
     */
    public void providerOnline(URL url) throws Exception;

    /**
     * Called back with the URL of a provider that has gone offline.
     */
    public void providerOffline(URL url) throws Exception;
}
