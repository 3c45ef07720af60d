/*
 * Accepts USER messages without acting on them: the handler body is empty, so no event is raised
 * and nothing is traced.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

public class HandleUSER extends IRCAbstractHandler {

	/**
	 * Built per instance; the Class object passed to the factory is resolved once by name and
	 * cached in the static field below.
	 */
	private  Logger logger = LogFactory.getInstance("irc",((handleUSERClass==null) ? (handleUSERClass=classForName("com.belbenex.common.server.messaging.irc.serverhandler.HandleUSER"))  : handleUSERClass));


	public void handleCommandResponse(IRCAbstractHandlerListener session, char[] data, String[] params){
	}

	

	static Class handleUSERClass;
	
	/**
	 * Turns the checked lookup failure into an error so it can be called inside a field
	 * initializer.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException exception) {
			throw new NoClassDefFoundError(exception.getMessage());
		}
	}
}
