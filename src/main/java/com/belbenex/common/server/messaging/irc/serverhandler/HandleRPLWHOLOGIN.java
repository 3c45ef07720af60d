/*
 * Declares no members of its own, so every behaviour comes from IRCAbstractHandler.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;

public class HandleRPLWHOLOGIN extends IRCAbstractHandler
{
}
