/*
 * Checked exception with only a message; validateInitParams wraps each validation failure in one.
 */
package com.belbenex.common.server.messaging;

public class ServerMessagingConfigException extends Exception
{
    /**
     * Constructor for ServerMessagingConfigException.
     */
    public ServerMessagingConfigException(String message)
    {
        super( message);
    }
}
