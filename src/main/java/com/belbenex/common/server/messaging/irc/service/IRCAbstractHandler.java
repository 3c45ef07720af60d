/*
 * Base for IRC command handlers that resolves protocol strings into cached users and groups
 * through an IRCAbstractHandlerListener, and splits parameter strings into tokens. Group strings
 * that begin with "$" are numeric IDs and those that begin with "#" are names. User strings that
 * begin with "%" are numeric IDs and all others are names. Every lookup goes through the
 * listener's cache, so a handler keeps no user or group state beyond its trace logger. The default
 * handleCommandResponse only logs the raw message as unexpected.
 */
package com.belbenex.common.server.messaging.irc.service;

import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.parser.AbstractHandling;
import com.belbenex.common.server.messaging.irc.utility.TraceHandler;
import com.belbenex.common.text.CharTokenizer;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.MAGroup;
import com.belbenex.foundation.User;

import java.util.ArrayList;
import java.util.List;

public class IRCAbstractHandler implements AbstractHandling
{
	/**
	 * Zero-length arrays have no elements to change, so one instance of each is shared across all
	 * handlers.
	 */
	protected static final Group[]	EmptyGroupArray	= new Group[0];
	protected static final User[]	EmptyUserArray	= new User[0];

	/**
	 * Each handler gets its own TraceHandler, and all diagnostic output below goes through it.
	 */
	protected TraceHandler traceHandler;

	public IRCAbstractHandler()
	{
		this.traceHandler = new TraceHandler();
	}

	@Override
	public void handleCommandResponse(IRCAbstractHandlerListener listener, char[] data, String[] params)
	{
		traceHandler.traceUnexpectedMessage("This command is not handled by group server.", data);
	}

	protected boolean serverNameMatches(IRCAbstractHandlerListener listener, String paramString)
	{
		// Case-sensitive exact match against the configured server name; a null paramString yields
		// false.
		return listener.getServerMessagingConfig().serverName().equals(paramString);
	}

	public static boolean isGroup(String IRCGroupname)
	{
		boolean isGroup = false;
		// Null or empty names are never groups. Otherwise only the first character decides, so
		// "$12" and "#lobby" qualify while "lobby" does not.
		if (IRCGroupname != null && IRCGroupname.length() > 0)
		{
			String firstChar = IRCGroupname.substring(0, 1);
			if (firstChar.compareTo("$") == 0 || firstChar.compareTo("#") == 0)
			{
				isGroup = true;
			}
		}

		return isGroup;
	}

	protected boolean channelExists(IRCAbstractHandlerListener listener, String groupName)
	{
		// isGroup runs first and short-circuits, so a string without a group prefix never reaches
		// the cache.
		return isGroup(groupName) && getGroup(listener, groupName) != null;
	}

	/**
	 * Gets the Group Object corresponding to the channel name string (from IRC)
	 * @param groupIDString the channel string from IRC
	 */
	protected MAGroup getGroup(IRCAbstractHandlerListener listener, String groupIDString)
	{
		MAGroup returnGroup = null;

		String groupName = null;
		int groupID = 0;

		// A "$" prefix marks a numeric ID, so "$42" is looked up by ID 42. If the rest is not a
		// number, the stack trace is printed and groupID stays 0, which skips both lookups and
		// returns null.
		if (groupIDString != null && groupIDString.startsWith("$"))
		{
			groupIDString = groupIDString.substring(1);
			try
			{
				groupID = Integer.parseInt(groupIDString);
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		} else if (groupIDString != null && (groupIDString.startsWith("#") || groupIDString.charAt(0) == '0'))
		{
			groupName = groupIDString.substring(1);
		}

		// The branches above set at most one of groupName and groupID, so at most one cache lookup
		// happens.
		if (groupName != null)
		{
			returnGroup = listener.getCache().getGroupByName(groupName);
		} else if (groupID != 0)
		{
			returnGroup = listener.getCache().getGroupByID(groupID);
		}

		return returnGroup;
	}

	/**
	 * @param userString This can be a username or a userIDString 
	 */
	protected User getUser(IRCAbstractHandlerListener listener, String userString)
	{
		User returnUser = null;
		int userid = 0;
		String username = null;

		if (null == userString)
		{
			return null;
		}
		// A "%" prefix marks a numeric ID: "%17" looks up user 17, while "%0" and "%abc" leave
		// returnUser null without touching the cache.
		if (userString.startsWith("%"))
		{
			try
			{
				userid = Integer.parseInt(userString.substring(1));
				if (userid != 0)
				{
					returnUser = listener.getCache().getUserByID(userid);
				}
			}
			catch (Exception e)
			{
				//it is not in fact a number
			}
		}
		else
		{
			// Any other string, including an empty one, is looked up as a user name.
			username = userString;
			returnUser = listener.getCache().getUserByName(username);
		}
		// Every failed resolution except a null input is traced, with the original string used as
		// both the nick and the message.
		if (null == returnUser)
		{
			traceHandler.traceUnknownUserMessage(userString, userString.toCharArray());
		}

		return returnUser;
	}

	/**
	 * Creates a new ad hoc group through the listener.
	 * @param name
	 */
	protected Group newAdhoc(IRCAbstractHandlerListener listener, String name)
	{
		return listener.newAdhocGroup(name);
	}

	protected User getUserForNickname(IRCAbstractHandlerListener listener, String nick)
	{
		//we need to get the user associated with this nick
		UserEndpoint endpoint = listener.getCache().getUserEndpoint(nick);
		if (endpoint != null)
		{
			return endpoint.getUser();
		}
		return null;

	}

	/**
	 * Returns the attribute names from a tab-separated attribute/value string. For the tokens a,
	 * tab, 1, tab, b, tab, 2, the loop adds "a" as the first token and skips "1" as a value after
	 * its tab. It then ignores the following tab, adds "b" because a tab precedes it, skips "2",
	 * and returns [a, b].
	 */
	protected String[] getAttributesFromAttributeValuePairString(String payload)
	{
		String[] values = getTokensUsingDelim(payload, "\t", true);

		List attList = new ArrayList();
		int numValues = values.length;
		String attribute;
		String previousValue = null;
		boolean isValue = false;
		for (int x = 0; x < numValues; x++)
		{
			attribute = values[x];

			// A tab right after a tab moves x past the next two tokens, on top of the loop's own
			// step.
			if (attribute.equals("\t") && previousValue != null && previousValue.equals("\t"))
			{ //"strip out double tabs
				x++;
				x++;
			}
			else
			{
				// A tab outside a value consumes the token after it as the value, so that token is
				// never added as a name.
				if (attribute.equals("\t") && !isValue)
				{
					x++;
					if (x < numValues)
					{
						attribute = values[x];
					}

					isValue = true;
				}
				else
				{
					if (previousValue == null || previousValue.equals("\t"))
					{
						isValue = false;
						attList.add(attribute);
					}
				}
			}

			previousValue = attribute;
		}

		return (String[]) attList.toArray(new String[0]);
	}

	/**
	 * Mirrors the attribute parser but keeps the values. The same tokens a, tab, 1, tab, b, tab, 2
	 * yield [1, 2]: each name at the start or after a tab sets isValue and skips its following
	 * tab, and the next token is recorded.
	 */
	protected String[] getValuesFromAttributeValuePairString(String payload)
	{
		String[] values = getTokensUsingDelim(payload, "\t", true);

		List attList = new ArrayList();
		int numValues = values.length;
		String attribute;
		String previousValue = null;
		boolean isValue = false;
		for (int x = 0; x < numValues; x++)
		{
			attribute = values[x];
			if (attribute.equals("\t") && previousValue != null && previousValue.equals("\t"))
			{ //"strip out double tabs
				x++;
				x++;
				// Unlike the attribute parser, a double tab records an empty string among the
				// values.
				attList.add(new String());
			}
			else
			{
				if (isValue)
				{
					attList.add(attribute);
					isValue = false;
				}
				else
				{
					if (previousValue == null || previousValue.equals("\t"))
					{
						isValue = true;

						x++;
						if (x < numValues)
						{
							attribute = values[x];
						}
					}
				}
			}

			previousValue = attribute;
		}
		return (String[]) attList.toArray(new String[0]);
	}

	protected String[] getTokensUsingDelim(String s, String delim, boolean includeDelimiter)
	{
		CharTokenizer charTok;
		ArrayList tokList;
		// A null s throws NullPointerException here.
		charTok = new CharTokenizer(s.toCharArray(), delim, includeDelimiter);

		charTok.reset();

		String tok;
		tokList = new ArrayList(5);
		while (charTok.hasMoreTokens())
		{
			tok = String.valueOf(charTok.getNextToken());
			tokList.add(tok);
		}
		// toArray allocates a correctly sized new array whenever there is at least one token, so
		// the shared empty template is never filled.
		return (String[]) tokList.toArray(STRING_ARRAY);
	}

	protected String[] getGroupNames(String s)
	{
		return getTokensUsingDelim(s, ",", false);
	}

	protected String[] getNicks(String s)
	{
		return getTokensUsingDelim(s, ",", false);
	}

	protected String[] getIDPrivs(String s)
	{
		// Splits on single spaces, unlike the comma-separated group and nick lists.
		return getTokensUsingDelim(s, " ", false);
	}

	protected boolean nickExists(IRCAbstractHandlerListener listener, String nick)
	{
		boolean nickExists = false;
		User localUser = listener.getCache().getUserByNickName(nick);

		if (localUser != null)
		{
			nickExists = true;
		}

		return nickExists;
	}

	private static final String[] STRING_ARRAY = new String[0];

	private long getCurrentUTCTime()
	{
		//the System.currentTimeMillis() returns timezone independent time
		return System.currentTimeMillis();
	}

	protected String getCurrentUTCTimeString()
	{
		// Decimal milliseconds since the epoch, with no fractional part or zone suffix.
		return Long.toString(getCurrentUTCTime());
	}

	protected int getGroupIDFromGroupIDString(String groupIDString)
	{
		int groupID = 0;
		// Only "$"-prefixed strings parse. "$7" gives 7, while "#7", "$x" or "$" give 0, and a
		// null argument throws NullPointerException.
		if (groupIDString.startsWith("$"))
		{
			try
			{
				groupID = Integer.parseInt(groupIDString.substring(1));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		return groupID;
	}
}
