/*
 * Turns an UNSUBSCRIBE message into a CONTACT_REMOVE_REQUEST event for a known user. params[0] is
 * the requesting nick and params[1] the contact list, which is resolved to users and attached to
 * the event. Parameters beyond the second are ignored.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.User;

import java.util.ArrayList;

public class HandleUNSUBSCRIBE extends IRCAbstractHandler {

	public HandleUNSUBSCRIBE() {}

	public void handleCommandResponse(IRCAbstractHandlerListener session, char[] data, String[] params) {
		int len = params.length;
		if (len < 2) {
			traceHandler.traceIncorrectNumOfParamsMessage(data);
			return;
		}
		String nick = params[0];
		UserEndpoint userEP = session.getCache().getUserEndpoint(nick);
		if (userEP == null) {
			traceHandler.traceUnknownUserMessage(nick, data);
		} else {
			SMessagingEvent newEvent = new SMessagingEvent(SMessagingEvent.CONTACT_REMOVE_REQUEST);
			newEvent.setContextUserEndpoint(userEP);
			// Tabs become spaces before splitting, the same handling SUBSCRIBE applies to its
			// list.
			String[] contactList = getIDPrivs(params[1].replace("\t".charAt(0), " ".charAt(0)));
			if (contactList != null) {
				int numContacts = contactList.length;
				ArrayList oldContactList = new ArrayList(numContacts);
				for (int x = 0; x < numContacts; ++x) {
					User oldContact = this.getUser(session, contactList[x]);
					// Unresolved contacts are skipped. If the list is null, the event is still
					// sent, just without users.
					if (oldContact != null)
						oldContactList.add(oldContact);
				}
				newEvent.setUsers((User[]) oldContactList.toArray(EmptyUserArray));
			}
			session.serverMessagingEventCreated(newEvent);
		}
	}

}
