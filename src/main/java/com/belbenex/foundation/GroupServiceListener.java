package com.belbenex.foundation;

import java.rmi.Remote;

/**
 * <b>GroupServiceListener</b> is the observer that processes GroupServiceEvent
 * instances initiated from a GroupService.
 */
public interface GroupServiceListener extends Remote {

    /** process a ServiceEvent. May or may not be on EDT. Implement this method to drive GUI
     * through receipt of an event. Each ServiceEvent class will have a "get" method to retrieve data from
     * event.
     */
    public void processEvent(GroupServiceEvent event) throws Exception;
}
