/*
 * Remote interface with one method that receives UserServiceEvent objects.
 */
package com.belbenex.foundation;

import java.rmi.Remote;

public interface UserServiceListener extends Remote {
    public void processEvent(UserServiceEvent event) throws Exception;
} // interface UserServiceListener
