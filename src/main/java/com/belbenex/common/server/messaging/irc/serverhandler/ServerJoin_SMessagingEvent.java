package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.foundation.Group;

/**
 * A SERVER_JOIN event for one group, with the user and admin endpoints whose subscriptions are
 * brought into the local cache.
 */
public class ServerJoin_SMessagingEvent extends SMessagingEvent
{

    // These are the subscribed users whose subscription we are bringing
    // into our local cache
    private UserEndpoint[] subscribedUsers;
    private UserEndpoint[] subscribedAdminUsers;
    private long tsVal;


    public ServerJoin_SMessagingEvent(Group aGroup, 
				      UserEndpoint[] users, 
		              UserEndpoint[] adminUsers, 
				      long ts_val)
    {
        super(SMessagingEvent.SERVER_JOIN);
        // The single group is wrapped in an array because events carry groups as arrays.
        setGroups(new Group[] { aGroup });

	// The caller's arrays are kept and handed back by the getters as is, so a change on either
	// side is seen by both.
	this.subscribedUsers = users;
	this.subscribedAdminUsers = adminUsers;
	this.tsVal = ts_val;
    } // ServerJoin_SMessagingEvent


    public UserEndpoint[] getSubscribedUserEndpoints()
    {
        return this.subscribedUsers;
    } // Users for whom we may have subscriptions in local cache

    public UserEndpoint[] getSubscribedAdminUserEndpoints()
    {
        return this.subscribedAdminUsers;
    } 

    public long getTSVal()
    {
	return this.tsVal;
    }

} //  ServerJoin_SMessagingEvent
