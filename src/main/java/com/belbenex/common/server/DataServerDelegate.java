package com.belbenex.common.server;

/**
 * <p>Method callbacks that export the capabilities of DataServer.</p>
 */
public interface DataServerDelegate {

    /**
     * This method is executed whenever a DataServer action occurs.
     *
     * @param ev The DataServerEvent that happened
     */
    public void processEvent(final DataServerEvent ev);

    /**
     * This method is executed when the DataServer is connected and available
     */
    public void serverOnline();

    /**
     * This method is executed when the DataServer has lost connection to the client
     */
    public void serverOffline();


}
