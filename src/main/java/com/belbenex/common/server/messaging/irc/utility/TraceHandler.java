package com.belbenex.common.server.messaging.irc.utility;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;

/**
 * Funnels IRC protocol diagnostics into the "irc" logger at levels chosen per kind of event.
 */
public class TraceHandler
{
	/**
	 * The Class object is looked up lazily and cached in the static traceHandlerClass field; a
	 * missing class surfaces as NoClassDefFoundError.
	 */
	private Logger                       log = LogFactory.getInstance(
			"irc", traceHandlerClass == null ? ( traceHandlerClass = classForName( "com.belbenex.common.server.messaging.irc.utility.TraceHandler")) : traceHandlerClass);

	public String toString()
	{
		return "TraceHandler";
	}

	/** Issue a debug log line.
	 @param msg message to be logged
	 */
	protected void traceMessage(Object anObject, String methodName, String msg)
	{
		log.debug(msg);
	}

	/** for traceing general error messages
	 @param err error string
	 */
	public void traceError(String err)
	{
		log.error(err);
	}

	/** Log received messages that don't have the correct number of parameters
	 @param data msg that is ignored
	 */
	public void traceIncorrectNumOfParamsMessage(char[] data)
	{
		log.error(
				"** WARNING: Incorrect num of params received: " + new String(data));
	}

	/** Log received messages so we know we recognized them
	 @param data msg that is recognized
	 */
	public void traceReceivedMessage(char[] data)
	{
		traceMessage(this, "handleCommandResponse", " << " + new String(data));
	}

	public void traceUnknownMode(char data)
	{
		log.error("** WARNING: Unknown mode  << " + String.valueOf(data));
	}

	public void traceUnknownAttribute(String data)
	{
		log.warn("** WARNING: Unknown Attribute or mode  << " + data);
	}

	public void traceUnknownAttributeValue(String data)
	{
		log.warn(
				"** WARNING: Unknown cant create attribute value from string  << " + data);
	}

	/** Log received messages that required a number but some argument was there wasn't a number that we can comprehend
	 @param data msg that is ignored
	 */
	public void traceNANMessage(char[] data)
	{
		log.warn("** ERROR: A number-type arg is not a number: " + new String(data));
	}

	/** Log received messages that are ignored but should probably be considered
	 @param data msg that is ignored
	 */
	public void traceIgnoredMessage(char[] data)
	{
		log.info(" Ignored: << " + new String(data));
	}

	/** Log received messages that are ignored along with an explanation
	 @param explanation explanation of why the message is being ignored
	 @param data msg that is ignored
	 */
	public void traceIgnoredMessage(String explanation, char[] data)
	{
		log.info(" Ignored: << " + new String(data) + "(" + explanation + ")");
	}

	/** Log received messages that are unexpected to us. They may or may not be errors
	 @param explanation explanation of why the message is being ignored
	 @param data msg that is ignored
	 */
	public void traceUnexpectedMessage(String explanation, char[] data)
	{
		log.error(explanation + " Ignored: << " + new String(data));
	}

	/** Log received messages from an unknown server
	 @param server name of this unknown server
	 @param data message
	 */
	public void traceUnknownServerMessage(String server, char[] data)
	{
		String s = new String("** WARNING: Unknown server: " + server
							  + " msg=" + new String(data));
		log.error(s);
	}

	/** Log received messages listing a server that is already known
	 @param server name of this duplicate server
	 @param data message
	 */
	public void traceDuplicateServerMessage(String server, char[] data)
	{
		String s = new String("** WARNING: Duplicate  server listed: " + server
							  + " msg=" + new String(data));
		log.warn(s);
	}

	/** Log received messages from an unknown user
	 @param nick nickname of this unknown user
	 @param data message
	 */
	public void traceUnknownUserMessage(String nick, char[] data)
	{
		String s = new String("** WARNING: Unknown user: " + nick + " msg="
							  + new String(data));
		log.warn(s);
	}

	/** Log received messages from an unknown channel
	 @param channel name of this unknown channel
	 @param data message
	 */
	public void traceUnknownChannelMessage(String channel, char[] data)
	{
		String s = new String("** WARNING: Unknown channel: " + channel + " msg="
							  + new String(data));
		log.warn(s);
	}

	/** Log received messages from a user that was supposed to be nonexistent at the state the message arrived
	 @param nick nickname of this duplicate user
	 @param data message
	 */
	public void traceDuplicateUserMessage(String nick, char[] data)
	{
		String s = new String("** WARNING: Duplicate user: " + nick + " msg="
							  + new String(data));
		log.warn(s);
	}

	/** Log received messages with a state that is unknown
	 @param state name of this state
	 @param data message
	 */
	public void traceUnknownStateMessage(String state, char[] data)
	{
		String s = new String("** WARNING: Unknown state: " + state
							  + " msg=" + new String(data));
		log.warn(s);
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, so it can be used in field
	 * initializers.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		} catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	static Class traceHandlerClass;

}
