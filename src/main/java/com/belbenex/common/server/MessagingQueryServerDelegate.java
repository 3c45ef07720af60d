package com.belbenex.common.server;

/**
 * Local callback counterpart to MessagingQueryServerListener, whose methods do not throw.
 */
public interface MessagingQueryServerDelegate {
    /**
     * This method is executed whenever a MessagingQueryServer action occurs.
     *
     * @param ev The MessagingQueryServerEvent that happened
     */
    public void processEvent(final MessagingQueryServerEvent ev);

    /**
     * This method is executed when the MessagingQueryServer is connected and available
     */
    public void serverOnline();

    /**
     * This method is executed when the MessagingQueryServer has lost connection to the client
     */
    public void serverOffline();
}
