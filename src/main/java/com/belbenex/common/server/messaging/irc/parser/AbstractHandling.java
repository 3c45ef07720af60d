/*
 * Callback contract for command handlers, which receive the listener, the raw input line and the
 * extracted parameters; UNKNOWN_HANDLER is one shared no-op instance returned when no handler
 * class can be loaded.
 */
package com.belbenex.common.server.messaging.irc.parser;

import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

public interface AbstractHandling {
	  static final AbstractHandling UNKNOWN_HANDLER = new UnknownHandler();
	  //==================
	  void handleCommandResponse(IRCAbstractHandlerListener hl, char[] inputCmdLine, String[] parsedCommands);
	  // handler for commands without an implementation; ignores them
	  public static class UnknownHandler implements AbstractHandling {
	    public void handleCommandResponse(IRCAbstractHandlerListener hl, char[] inputCmdLine, String[] parsedCommands) {
	    }
	  }//class
	}
