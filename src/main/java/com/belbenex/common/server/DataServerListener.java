/*
 * A remote callback that receives DataServerEvent objects, and its processEvent may throw any
 * Exception.
 */
package com.belbenex.common.server;

import java.rmi.Remote;

public interface DataServerListener extends Remote {
    public void processEvent(final DataServerEvent ev) throws Exception;
}
