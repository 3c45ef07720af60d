/*
 * Turns an SJOIN message into a single ServerJoin event for one group. It checks the parameter
 * count and parses the timestamp. It then finds or creates the target group and splits the
 * space-separated nick list into known user endpoints, marking nicks that start with "@" as
 * admins. Both endpoint lists and the timestamp go to the session as one event.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.Group;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class HandleSJOIN extends IRCAbstractHandler {

	/**
	 * Lazily filled cache of this class's Class object, used only to build the logger.
	 */
	static Class handleSJOINClass;

	private static final Logger logger = LogFactory.getInstance("irc", ((handleSJOINClass == null) ? (handleSJOINClass = classForName("com.belbenex.common.server.messaging.irc.serverhandler.HandleSJOIN"))  : handleSJOINClass));
	public static final UserEndpoint[] EMPTY_USER_EP_ARRAY = new UserEndpoint[0];

	public void handleCommandResponse(IRCAbstractHandlerListener session, char[] data, String[] params) {
		int len=params.length;
		long tsVal = 0;

		// the nick list at params[5] is required
		if (len < 6) {
			traceHandler.traceIncorrectNumOfParamsMessage(data);
			return;
		}

		try {
			// A non-numeric timestamp is traced but does not stop the join; processing continues
			// with a timestamp of 0.
			tsVal = Long.parseLong(params[1]);
		} catch (NumberFormatException nfe) {
			traceHandler.traceNANMessage(data);
			tsVal = 0;
		}

		int groupID = this.getGroupIDFromGroupIDString(params[2]);
		String groupName = params[3].trim();
		String modeString = params[4].trim();
		String userNickList = params[5];

		// With seven parameters the mode takes an argument in params[5] and the nick list moves to
		// params[6]. For example, "+l", "50", "@ann bob" gives mode "+l 50" and nick list "@ann
		// bob".
		if (len==7) {
			modeString += (" " + params[5]);
			userNickList = params[6];
		}

		// The group is looked up by its ID string first. A new ad hoc group is created only when
		// the group is unknown by both ID and name and its ID is 0 or below; any other miss is
		// logged and the join is dropped.
		Group group = getGroup(session,params[2]);
		if(group==null){
			group = getGroup(session,groupName);
			if(group!=null || groupID>0){
				logger.error("  SJOIN ERROR: Unknown group encountered, id="+groupID+", name="+groupName);
				return;
			}
			group = session.newAdhocGroup(groupName);
		}
		StringTokenizer st = new StringTokenizer(userNickList, " ");
		ArrayList userEPs = new ArrayList(st.countTokens());
		ArrayList adminUserEPs = new ArrayList();
		while (st.hasMoreTokens()) {
			String userName = st.nextToken().trim();
			// Admins appear in both lists, and the "@" is removed before lookup, so "@ann" is
			// looked up as "ann".
			boolean isAdmin= userName.startsWith("@");
			if(isAdmin) userName=userName.substring(1, userName.length());
			UserEndpoint endpoint = session.getCache().getUserEndpoint(userName);
			if (endpoint != null) {
				userEPs.add(endpoint);
				if(isAdmin) adminUserEPs.add(endpoint);
			} else {
				// Unknown nicks are skipped, so the event can carry fewer endpoints than the list
				// had tokens.
				traceHandler.traceUnknownUserMessage(userName, data);
			}
		}

		SMessagingEvent event = new ServerJoin_SMessagingEvent(group,(UserEndpoint[]) userEPs.toArray(EMPTY_USER_EP_ARRAY), (UserEndpoint[])adminUserEPs.toArray(EMPTY_USER_EP_ARRAY), tsVal);
		session.serverMessagingEventCreated(event);
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException exception) {
			// Wraps the checked exception so the static logger initializer can call this without a
			// try block.
			throw new NoClassDefFoundError(exception.getMessage());
		}
	}
}
