package com.belbenex.common.server;

import com.belbenex.common.server.messaging.ServerEvent;

/**
 * Local callback that does not extend Remote and throws no checked exceptions.
 */
public interface MessagingServerListener {
    /**
     * This method is executed whenever a message is received or a subscription update.
     *
     * @param ev The ServerEvent that happened
     */
    public void processMessagingEvent(final ServerEvent ev);
}
