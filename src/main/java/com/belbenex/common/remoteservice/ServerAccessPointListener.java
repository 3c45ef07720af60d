package com.belbenex.common.remoteservice;

/**
 * Gets called when servers and providers go down or come back up as far as the
 * ServerAccessPoint is concerned.
 *
 */
public interface ServerAccessPointListener {

    /**
     * Called with the name taken from the provider URL after its last slash.
     */
    public void providerOffline(String serverName);

    /**
     * server may be null when the RSM could not supply the provider in time.
     */
    public void providerOnline(String serverName, ServerReference server);
}
