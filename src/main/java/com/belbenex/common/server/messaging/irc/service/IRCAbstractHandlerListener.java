/*
 * Callbacks through which a handler reaches its host: a read-only cache for user, group and
 * endpoint lookups, the messaging config that holds the server name, a sink for server events, and
 * creation of named ad hoc groups.
 */
package com.belbenex.common.server.messaging.irc.service;

import com.belbenex.common.cache.ReadOnlyCache;
import com.belbenex.common.server.messaging.ServerEvent;
import com.belbenex.common.server.messaging.ServerMessagingConfig;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.foundation.Group;

public interface IRCAbstractHandlerListener
{
	public ReadOnlyCache getCache();

	public UserEndpoint getUserEndpoint(String nick);

	public ServerMessagingConfig getServerMessagingConfig();

	public void serverMessagingEventCreated(ServerEvent event);

	public Group newAdhocGroup(String name);
}
