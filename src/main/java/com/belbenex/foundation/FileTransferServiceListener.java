package com.belbenex.foundation;

import java.rmi.Remote;

/**
 * <b>FileTransferServiceListener</b> is the observer that processes events
 * initiated by the FileTransferService.
 */
public interface FileTransferServiceListener extends Remote {

    /** process a ServiceEvent. May or may not be on EDT. Implement this method to drive GUI
     * through receipt of an event. Each ServiceEvent class will have a "get" method to retrieve data from
     * event.
     */
    public void processEvent(FileTransferServiceEvent event) throws Exception;
}
