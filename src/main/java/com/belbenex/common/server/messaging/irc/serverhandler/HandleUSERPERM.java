/*
 * Resolves a USERPERM message into an event linking an asking user to a target user. params[0]
 * must resolve both to an endpoint and to a user by nickname, and params[1] names the target by
 * numeric ID. Any failed lookup is traced and stops processing.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.User;

public class HandleUSERPERM extends IRCAbstractHandler {

	public void handleCommandResponse(IRCAbstractHandlerListener session, char[] data, String[] params) {
		if (params.length < 2) {
			traceHandler.traceIncorrectNumOfParamsMessage(data);
			return;
		} else {
			UserEndpoint asker = session.getCache().getUserEndpoint(params[0]);
			if(asker==null){
				traceHandler.traceUnknownUserMessage(params[0], data);
				return;
			}

			User srcUser=session.getCache().getUserByNickName(params[0]);
			if(srcUser==null){
				traceHandler.traceUnknownUserMessage(params[0], data);
				return;
			}

			// The first character of params[1] is skipped and the rest is parsed as the ID; a
			// parameter whose remainder is 42 looks up user 42.
			int targetUserID = Integer.parseInt(params[1].substring(1));
			User targetUser = session.getCache().getUserByID(targetUserID);
			if(targetUser==null){
				traceHandler.traceUnknownUserMessage(params[1], data);
				return;
			}

			session.serverMessagingEventCreated(new USERPERM_SMessagingEvent(asker, srcUser,targetUser));
		}
	}


	/**
	 * Event carrying the asker's endpoint as context plus the source and target users, which are
	 * read back through the getters.
	 */
	public class USERPERM_SMessagingEvent extends SMessagingEvent{
		private User source;
		private User target;
		private UserEndpoint uep;
		
		public USERPERM_SMessagingEvent(UserEndpoint uep, User source, User target){
			super(SMessagingEvent.USERPERM);
			this.source=source;
			this.target=target;
			this.setContextUserEndpoint(uep);
		}
		
		public User getSource(){
			return this.source;
		}
		
		public User getTarget(){
			return this.target;
		}		
	}
							  
}
