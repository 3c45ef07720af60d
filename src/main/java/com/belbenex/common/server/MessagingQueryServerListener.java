/*
 * A remote callback that receives MessagingQueryServerEvent objects, and its processEvent may
 * throw any Exception.
 */
package com.belbenex.common.server;

import java.rmi.Remote;

public interface MessagingQueryServerListener extends Remote {
    public void processEvent(final MessagingQueryServerEvent ev) throws Exception;
}
