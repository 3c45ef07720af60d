/*
 * Turns a SUBSCRIBE message into either a subscription request or a contact-add request for a
 * known user. params[0] is the requesting nick, params[1] a flag and params[2] the contact list.
 * The contacts are resolved to users and attached to the event before it is passed to the session.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.User;

import java.util.ArrayList;

public class HandleSUBSCRIBE extends IRCAbstractHandler {

	public HandleSUBSCRIBE() {}

	public void handleCommandResponse(IRCAbstractHandlerListener session, char[] data, String[] params) {
		int len = params.length;
		if (len < 3) {
			traceHandler.traceIncorrectNumOfParamsMessage(data);
			return;
		}
		String nick = params[0];
		boolean isTemp = false;
		String isTempStr = params[1].trim();
		// Only an exact "T" after trimming selects a temporary subscription; any other value,
		// including "t", is treated as a contact add.
		if ("T".equals(isTempStr)) isTemp = true;


		UserEndpoint userEP = session.getCache().getUserEndpoint(nick);
		if (userEP == null) {
			traceHandler.traceUnknownUserMessage(nick, data);
			return;
		} else {

			SMessagingEvent newEvent;

			if (isTemp)
				newEvent = new SMessagingEvent(SMessagingEvent.NEW_USER_SUBSCRIPTION_REQUESTED);
			else
				newEvent = new SMessagingEvent(SMessagingEvent.CONTACT_ADD_REQUEST);

			newEvent.setContextUserEndpoint(userEP);

			int i = 0;
			// Tabs are turned into spaces before the list is split, so tab-separated and
			// space-separated lists parse the same way.
			String[] contactList = getIDPrivs(params[2].replace("\t".charAt(0), " ".charAt(0)));

			if (contactList != null) {
				int numContacts = contactList.length;
				ArrayList newContactList = new ArrayList(numContacts);
				for (int x = 0; x < numContacts; ++x) {
					User newContact = this.getUser(session, contactList[x]);
					// Contacts that do not resolve are dropped. If the list is null, the event
					// gets no users but is still sent.
					if (newContact != null)	newContactList.add(newContact);
				}
				newEvent.setUsers((User[]) newContactList.toArray(EmptyUserArray));
			}

			session.serverMessagingEventCreated(newEvent);
		}
	}
}
