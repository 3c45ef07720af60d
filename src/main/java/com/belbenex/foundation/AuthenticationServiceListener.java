/*
 * Remote callback that receives authentication events; processEvent may throw any exception.
 */
package com.belbenex.foundation;

import java.rmi.Remote;

public interface AuthenticationServiceListener
    extends Remote
{
    public void processEvent(AuthenticationServiceEvent event) throws Exception;
}
