/*
 * Static helpers for the foundation types. They turn arrays into sets, maps, lists and
 * comma-joined strings, classify and parse URIs by substring and path segment, merge or subtract
 * typed arrays, match groups and users against name or ID strings, and parse token lifetimes. The
 * typed-array methods pair a Set-building step (arrayAdd, arrayDel) with a lookup of the target
 * array class, which loadClass resolves once and caches in static fields. getURI wraps a
 * java.net.URL in the private YouRI, whose equality and hash depend only on host, port and path.
 * On null or empty input some methods return null and others an empty array or string, as noted at
 * each.
 */
package com.belbenex.common.foundation;

import com.belbenex.foundation.Destination;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.PLObject;
import com.belbenex.foundation.URI;
import com.belbenex.foundation.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * A place for some useful functionality used in the Foundation package such as conversions
 * between object types.
 */
 public class FoundationUtils
{
	/**
	 * Shared zero-length array that the typed-array methods return when the class is unmatched or
	 * an exception is caught, so callers then get a plain Object[] rather than the requested
	 * element type.
	 */
	private static final Object[] EMPTY_ARRAY = new Object[0];

    /**
     * Single stateless instance returned by getUserComparator.
     */
    private static final Comparator USER_COMPARATOR = new UserComparator(); 
	
    private static final int USER_IS_MEMBER = 1;
    private static final int USER_IS_MANAGER = 2;
    private static final int USER_IS_RESTRICTED = 3;
    private static final int USER_IS_MEMBER_AND_MANAGER = 4;
	/**
	 *	Constructor
	 */
	protected FoundationUtils ()
	{
	}


	/**
	 *	Convert an array to a set.
	 */
	public static Set getSetFromArray (Object [] oArray)
	{
		// Duplicates collapse, so the set can be smaller than the array; a null array throws
		// NullPointerException on length.
		HashSet	set = new HashSet (oArray.length);

		for (int i = 0; i < oArray.length; i++)
			set.add (oArray [i]);

		return set;
	}
	
	/**
	 *	Convert an array to a map.
	 */
	public static Map getMapFromArray (Object [] oArray)
	{
		// Each element maps to itself, so the map works as a lookup from an element to a stored
		// equal instance; for equal elements the value is the last one put.
		HashMap	map = new HashMap (oArray.length);

		for (int i = 0; i < oArray.length; i++)
			map.put (oArray [i], oArray [i]);

		return map;
	}

	/**
	 *	Convert an array to a list.
	 */
	public static List getListFromArray (Object [] oArray)
	{
		// Keeps array order and duplicates, unlike the set and map forms.
		LinkedList list = new LinkedList ();

		for (int i = 0; i < oArray.length; i++)
			list.add (oArray [i]);

		return list;
	}
	
	/**
	 * Determine whether the given uri is a user uri, a group uri, or a message uri.
	 * @param uri the uri to resolve
	 * @return the type of uri as a String
	 */
	public static String getURIType (URI uri)
	{
		// The order of the checks decides ties: a string containing both "user" and "group"
		// reports "user", and null comes back when none match, including for a null URI.
		String returnTag = null;
		
		if (isUserURI(uri))
		{
			returnTag = "user";
		}
		else if (isGroupURI(uri))
		{
			returnTag = "group";
		}
		else if (isMessageURI(uri))
		{
			returnTag = "message";
		}
		
		return returnTag;

	}
	
	/**
	 *	Determine if this URI points to a valid user.
	 *
	 *	@param uri 	The URI to test.
	 *	@return true if this URI points to a user, otherwise false.
	 */
	public static boolean isUserURI (URI uri)
	{
		if (uri == null)
			return false;

		String	uriString = uri.toExternalForm ();

		boolean isUser = false;
		boolean hasUserTag = false;
		boolean hasMessageTag = false;		

		// Plain substrings are matched anywhere in the external form, host and scheme included,
		// and "message" takes precedence: ".../user/5" gives true, ".../message/user/5" gives
		// false.
		if (uriString.indexOf ("message") != -1)
			hasMessageTag = true;
			
		if (uriString.indexOf ("user") != -1)
			hasUserTag = true;

		if (!hasMessageTag && hasUserTag)
			isUser = true;

		return isUser;
	}
	
	/**
	 * Parses the id out of a URI.
	 * @param uri the uri  we want to parse the id out of.
	 * @return the id
	 * @throws Exception if there is a problem parsing it. 
	 */
	public static int getIDfromURI(final String uri) throws Exception
	{
		// Text after the last slash is parsed: "x/y/42" gives 42, a string with no slash is parsed
		// whole, and a trailing slash leaves an empty string that makes parseInt throw
		// NumberFormatException.
		int index = uri.lastIndexOf("/");
		String idString = uri.substring(index + 1);
		return Integer.parseInt(idString);	
	}
	
	/**
	 *	Determine if this URI points to a valid group.
	 *
	 *	@param uri 	The URI to test.
	 *	@return true if this URI points to a group, otherwise false.
	 */
	public static boolean isGroupURI (URI uri)
	{
		if (uri == null)
			return false;

		String	uriString = uri.toExternalForm ();

		boolean isGroup = false;

		boolean hasGroupTag		= false;
		boolean hasMessageTag	= false;

		// Same substring rule as isUserURI with "group" in place of "user"; "message" anywhere
		// excludes the group result.
		if (uriString.indexOf ("message") != -1)
			hasMessageTag = true;

		if (uriString.indexOf ("group") != -1)
			hasGroupTag = true;

		if (!hasMessageTag && hasGroupTag)
			isGroup = true;

		return isGroup;
	}

	/**
	 *	Determine if this URI points to a valid message (history).
	 *
	 *	@param uri 	The URI to test.
	 *	@return true if this URI points to an archived message, otherwise false.
	 */
	public static boolean isMessageURI (URI uri)
	{
		if (uri == null)
			return false;

		String	uriString = uri.toExternalForm ();

		boolean isMessage = false;
		
		boolean hasMessageTag = false;		

		// Any occurrence of "message" is enough, so isUserURI and isGroupURI are both false
		// whenever this is true.
		if (uriString.indexOf ("message") != -1)
			hasMessageTag = true;

		if (hasMessageTag)
			isMessage = true;

		return isMessage;
	}
	
	/**
	 *	Create a new Belbenex uRI
	 */
	public static URI getURI (URL url)
	{
		// The URL is read once in the YouRI constructor; a null URL throws NullPointerException
		// there.
		return new YouRI (url);
	}
	
	/**
	 *	Create a new Belbenex uRI
	 */
	public static URI getURI (String url)
	{
		try
		{
			return new YouRI (url);
		}
		catch (MalformedURLException e)
		{
			// A malformed string yields null rather than an exception, so callers must check the
			// result.
			return null;
		}
	}
	
	/**
	 *	Add to an object array something of type Class c.
	 */
	public static Object [] addToTypedArray (Class	c, Object	oValue, Object nValue)
	{
		// c is compared by identity with each cached array class, loaded on first use, and the
		// union from arrayAdd is copied into an array of that element type. An unmatched class
		// returns EMPTY_ARRAY, and element order follows the HashSet, not the input. Example: c is
		// User[].class, oValue [u1,u2] and nValue u2 give a two-element User[].
		Object [] oa = EMPTY_ARRAY;

		try
		{
			if (c == (destinationArrayClass == null ? (destinationArrayClass = loadClass ("[Lcom.belbenex.foundation.Destination;")) : destinationArrayClass))
				oa = arrayAdd (oValue, nValue).toArray (new Destination [0]);
			else if (c == (groupArrayClass == null ? (groupArrayClass = loadClass ("[Lcom.belbenex.foundation.Group;")) : groupArrayClass))
				oa = arrayAdd (oValue, nValue).toArray (new Group [0]);
			else if (c == (messageArrayClass == null ? (messageArrayClass = loadClass ("[Lcom.belbenex.foundation.Message;")) : messageArrayClass))
				oa = arrayAdd (oValue, nValue).toArray (new Message [0]);
			else if (c == (userArrayClass == null ? (userArrayClass = loadClass ("[Lcom.belbenex.foundation.User;")) : userArrayClass))
				oa = arrayAdd (oValue, nValue).toArray (new User [0]);
			else if (c == (stringArrayClass == null ? (stringArrayClass = loadClass ("[Ljava.lang.String;")) : stringArrayClass))
				oa = arrayAdd (oValue, nValue).toArray (new String [0]);
			else if (c == (groupAttributeArrayClass == null ? (groupAttributeArrayClass = loadClass ("[Lcom.belbenex.foundation.GroupAttribute;")) : groupAttributeArrayClass))
				oa = arrayAdd (oValue, nValue).toArray (new GroupAttribute [0]);
			  
		}
		catch (Exception e)
		{
			// Exceptions such as ArrayStoreException from an element that does not fit the typed
			// array are printed and swallowed, leaving EMPTY_ARRAY.
			e.printStackTrace ();
		}

		return oa;
	}

	/**
	 *	Add an object to an object array.
	 */
	public static Set arrayAdd (Object o1, Object o2)
	{
		// Each argument is normalized to an array: an array is used as is, a single object is
		// wrapped, and null becomes empty. A primitive array such as int[] throws
		// ClassCastException at the cast.
		Object[]	oa1 = EMPTY_ARRAY;
		Object[]	oa2 = EMPTY_ARRAY;

		if (o1 != null && o1.getClass ().isArray ())
			oa1 = (Object[]) o1;
		else if (o1 != null && !o1.getClass ().isArray ())
			oa1 = new Object [] { o1 };

		if (o2 != null && o2.getClass ().isArray ())
			oa2 = (Object[]) o2;
		else if (o2 != null && !o2.getClass ().isArray ())
			oa2 = new Object [] { o2 };

		// Both null returns the shared immutable Collections.EMPTY_SET, so callers must not add to
		// it; otherwise a new mutable HashSet is built.
		if (o1 == null && o2 == null)
			return Collections.EMPTY_SET;

		// The HashSet union drops duplicates both across and within the inputs: [a,b] and [b,c]
		// give {a,b,c}, in no set order.
		HashSet	newSet = new HashSet (oa1.length + oa2.length);

		for (int i = 0; i < oa1.length; i++)
			newSet.add (oa1[i]);

		for (int i = 0; i < oa2.length; i++)
			newSet.add (oa2[i]);
			
		return newSet;
	}
	
	/**
	 *	Del an object from an object array.
	 */
	public static Object [] delFromTypedArray (Class	c, Object	from, Object	val)
	{
		// Only Destination, Group, Message and User array classes are handled; the String[] and
		// GroupAttribute[] classes that addToTypedArray accepts fall through to EMPTY_ARRAY here.
		Object [] oa = EMPTY_ARRAY;

		try
		{
			if (c == (destinationArrayClass == null ? (destinationArrayClass = loadClass ("[Lcom.belbenex.foundation.Destination;")) : destinationArrayClass))
				oa = arrayDel (from, val).toArray (new Destination [0]);
			else if (c == (groupArrayClass == null ? (groupArrayClass = loadClass ("[Lcom.belbenex.foundation.Group;")) : groupArrayClass))
				oa = arrayDel (from, val).toArray (new Group [0]);
			else if (c == (messageArrayClass == null ? (messageArrayClass = loadClass ("[Lcom.belbenex.foundation.Message;")) : messageArrayClass))
				oa = arrayDel (from, val).toArray (new Message [0]);
			else if (c == (userArrayClass == null ? (userArrayClass = loadClass ("[Lcom.belbenex.foundation.User;")) : userArrayClass))
				oa = arrayDel (from, val).toArray (new User [0]);
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}

		return oa;
	}

	/**
	 *	Remove an object from an object's array.
	 */
	public static Set arrayDel (Object o1, Object o2)
	{
		// Arguments are normalized as in arrayAdd, then the first set minus the second is
		// returned. Example: from [a,b,c] and val b give {a,c}; a null from with a non-null val
		// gives an empty set.
		Object[]	oa1 = EMPTY_ARRAY;
		Object[]	oa2 = EMPTY_ARRAY;

		if (o1 != null && o1.getClass ().isArray ())
			oa1 = (Object[]) o1;
		else if (o1 != null && !o1.getClass ().isArray ())
			oa1 = new Object [] { o1 };

		if (o2 != null && o2.getClass ().isArray ())
			oa2 = (Object[]) o2;
		else if (o2 != null && !o2.getClass ().isArray ())
			oa2 = new Object [] { o2 };

		if (o1 == null && o2 == null)
			return Collections.EMPTY_SET;

		Set s1 = FoundationUtils.getSetFromArray (oa1);
		Set s2 = FoundationUtils.getSetFromArray (oa2);

		// removeAll uses the elements' equals and hashCode, so it removes equal objects, not only
		// the same instance.
		s1.removeAll (s2);

		return s1;
	}
	
	public static Group[] getCommonGroups(final String[] groupStrings, final Group[] groups, boolean byID)
	{
		// Null or empty input returns null rather than an empty array.
		if(null == groups || null == groupStrings || groups.length == 0 || groupStrings.length == 0)
		{
			return null;
		}
		// Keyed by group URI, so a group matched by several strings appears once; result order
		// follows the HashMap, not the input.
		HashMap commonGroups = new HashMap();
		for(int i = 0; i < groups.length; i++)
		{
			for(int j = 0; j < groupStrings.length; j++)
			{
				try
				{
					// In ID mode a non-numeric string throws NumberFormatException, caught below,
					// so that pair is skipped without a name check; a numeric string with a
					// different ID falls through to the name match. Names match after one leading
					// '#' is removed, so "#sales" matches a group named "sales".
					if(byID && groups[i].getID() == Integer.parseInt(groupStrings[j]))
					{
						commonGroups.put(groups[i].getURI(), groups[i]);
					}
					else if(groups[i].getName().equals(suppressHashInChannelName(groupStrings[j])))
					{
						commonGroups.put(groups[i].getURI(), groups[i]);						
					}
				} catch(Exception e)
				{}			  
			}
		}
		return (Group[])commonGroups.values().toArray(new Group[0]);
	}
	
	public static String suppressHashInChannelName(final String channelName)
	{
		// Null or empty gives null; only one leading '#' is removed, so "##a" becomes "#a".
		if(channelName == null || channelName.length() == 0)
		{
			return null;
		}
		if(channelName.startsWith("#"))
		{
			return channelName.substring(1, channelName.length());
		}
		else
		{
		  return channelName;
		}
	}
	
	public static String getGroupsString(Group[] groups, boolean withID)
	{
		if(null == groups || groups.length == 0)
		{
			return null;
		}
		// Built by string concatenation; names get a '#' prefix, the form
		// suppressHashInChannelName strips. Groups a and b give "#a,#b", IDs 3 and 7 give "3,7".
		String groupString = "";
		for(int i = 0; i < groups.length; i++)
		{
			if(i > 0)
			{
				groupString += ",";
			}
			if(withID)
			{
			  groupString += groups[i].getID();
			}
			else
			{
			  groupString += "#" + groups[i].getName();
			}
			
		}
		return groupString;
	}
	
	public static String[] getGroupStrings(final Group[] groups, boolean withID)
	{
		if(null == groups || groups.length == 0)
		{
			return null;
		}
		// Unlike getGroupsString, names come back without the '#' prefix; String.valueOf turns a
		// null name into the text "null".
		ArrayList array = new ArrayList();
		for(int i = 0; i < groups.length; i++)
		{
			if(withID)
			{
			  array.add(String.valueOf(groups[i].getID()));
			}
			else
			{
				array.add(String.valueOf(groups[i].getName()));
			}
		}
		return (String[])array.toArray(new String[0]);
	}
	
	public static Group[] removeSystemGroups(final Group[] grps)
	{
	  // Null or empty input gives a new empty array, not null.
	  if(null == grps || grps.length == 0)
	  {
	    return new Group[0];
	  }
      ArrayList list = new ArrayList(Arrays.asList(grps));
	  for(int i = 0; i < grps.length; i++)
	  {
	  	// Any group whose ID is 15 or less is dropped; list.remove(Object) removes the first
	  	// element equal to it, so each low-ID entry removes one equal copy.
	  	if(grps[i].getID() <= 15)
	  	{
	  	  list.remove(grps[i]);	
	  	}
	  }
 	  return (Group[])list.toArray(new Group[0]);
	}
	
	public static Group[] removeIntersectionOfGroups(final Group[] sourceGroups, final Group[] removeGroups)
	{
		// Null or empty input returns sourceGroups itself, not a copy.
		if(null == sourceGroups || null == removeGroups || sourceGroups.length == 0 || removeGroups.length == 0)
		{
			return sourceGroups;
		}
		ArrayList sourceList = new ArrayList(Arrays.asList(sourceGroups));
		for(int i = 0; i < removeGroups.length; i++)
		{
			// Each entry in removeGroups removes at most one equal element, so a group listed
			// twice in the source and once in removeGroups still appears once in the result.
			int indexOfGroup = sourceList.indexOf(removeGroups[i]);
			if(indexOfGroup > -1)
			{
			  sourceList.remove(indexOfGroup);	
			}
		}
		return (Group[])sourceList.toArray(new Group[0]);
	}
	
	public static String mergeStrings(String listOne, String listTwo)
	{
		// Either side null returns the other unchanged, and both null gives null; otherwise a
		// comma joins them, so "a,b" and "c" give "a,b,c".
		if(null == listOne)
		{
			return listTwo;
		}
		if(null == listTwo)
		{
			return listOne;
		}
		return (new StringBuffer()).append(listOne).append(",").append(listTwo).toString();
	}

	public static User[] getCommonUsers(String[] userStrings, User[] users, boolean byID)
	{
        // Matches as getCommonGroups does, except that names compare exactly with getUserName and
        // no '#' is stripped; null or empty input returns null.
        if(null == users || null == userStrings || users.length == 0 || userStrings.length == 0)
        {
        	return null;
        }
        HashMap commonUsers = new HashMap();
        for(int i = 0; i < users.length; i++)
        {
          for(int j = 0; j < userStrings.length; j++)
          {
          	try
          	{
          	  if(byID && users[i].getID() == Integer.parseInt(userStrings[j]))
          	  {
          	    commonUsers.put(users[i].getURI(), users[i]);
          	  }
              else if(users[i].getUserName().equals(userStrings[j]))
          	  {
          	  	commonUsers.put(users[i].getURI(), users[i]);		
          	  }
          	} catch(Exception e)
          	{}			  
          }
        }
        return (User[])commonUsers.values().toArray(new User[0]);
	}
	
	public static String getUsersString(User[] users, boolean withID)
	{
		if(null == users || users.length == 0)
		{
			return null;
		}
		// Comma-joined IDs or user names with no spaces, such as "4,9" or "u1,u2".
		String userString = "";
		for(int i = 0; i < users.length; i++)
		{
			if(i > 0)
			{
				userString += ",";
			}
			if(withID)
			{
			  userString += users[i].getID();
			}
			else
			{
			  userString += users[i].getUserName();
			}
			
		}
		return userString;
	}
	
	public static String[] getUserStrings(User[] users, boolean withID)
	{
		if(null == users || users.length == 0)
		{
			return null;
		}
		ArrayList array = new ArrayList();
		for(int i = 0; i < users.length; i++)
		{
			if(withID)
			{
			  array.add(String.valueOf(users[i].getID()));
			}
			else
			{
				array.add(String.valueOf(users[i].getUserName()));
			}
		}
		return (String[])array.toArray(new String[0]);
	}
	
	public static String getCommaDelimitedIDsFromArray(PLObject[] plobjects)
	{
		// Null or empty gives an empty string rather than null, unlike the other join methods
		// here.
		if(null == plobjects || plobjects.length == 0)
		{
			return "";
		}
		StringBuffer sbuf = new StringBuffer();
		for(int i = 0; i < plobjects.length; i++)
		{
			if(i > 0)
			{
				sbuf.append(",");
			}
			sbuf.append(plobjects[i].getID());
		}
		return sbuf.toString();
	}
	
	public static String getStringFromArray(String[] stringArray)
	{
		// Null or empty gives null; null elements appear as the text "null".
		if(null == stringArray || stringArray.length == 0)
		{
			return null;
		}
		String convertedString = "";
		for(int i = 0; i < stringArray.length; i++)
		{
			if(i > 0)
			{
				convertedString += ",";
			}
			convertedString += stringArray[i];
		}
		return convertedString;
	}

	public static String[] getArrayFromString(final String string)
	{
		if(null == string || string.length() == 0)
		{
			return null;
		}
		ArrayList array = new ArrayList();
		// The delimiter set is comma and space, so "a, b" gives [a, b], empty tokens as in "a,,b"
		// are skipped, and an element containing a space is split in two.
		StringTokenizer tokenizer = new StringTokenizer(string, ", ");
		while(tokenizer.hasMoreTokens())
		{
		  String nextString = tokenizer.nextToken();
		  array.add(nextString);
		}
		return (String[])array.toArray(new String[0]);
	}
		 
	public static User[] removeIntersectionOfUsers(final User[] sourceUsers, final User[] removeUsers)
	{
		// Same one-removal-per-entry rule as removeIntersectionOfGroups; null or empty input
		// returns sourceUsers itself.
		if(null == sourceUsers || null == removeUsers || sourceUsers.length == 0 || removeUsers.length == 0)
		{
			return sourceUsers;
		}
		ArrayList sourceList = new ArrayList(Arrays.asList(sourceUsers));
		for(int i = 0; i < removeUsers.length; i++)
		{
			int indexOfUser = sourceList.indexOf(removeUsers[i]);
			if(indexOfUser > -1)
			{
			  sourceList.remove(indexOfUser);	
			}
		}
		return (User[])sourceList.toArray(new User[0]);
	}
		 
	public static final String getStackTraceAsString(Throwable t)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The trace is printed into an in-memory buffer; closing a ByteArrayOutputStream has no
		// effect, and toString decodes the bytes with the platform default charset.
		t.printStackTrace(new PrintStream(baos));
		try
		{
			baos.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return baos.toString();
	}	
	
	/**
	 * Returns a UserComparator for comparing User Objects 
	 * @return a comparator used to compare Users
	 */
	public static Comparator getUserComparator()
	{
		return USER_COMPARATOR;
	}
	
	private static class UserComparator implements Comparator
	{
		public UserComparator()
		{
			super();
		}
		
		public int compare(Object o1, Object o2)
		{
			// Users order by ascending ID, a User sorts after any non-User, and two non-Users
			// compare equal.
			if (o1 instanceof User && o2 instanceof User)
			{
				return ((User)o1).getID() - ((User)o2).getID();
			}
			else if (o1 instanceof User)
			{
				return 1;
			}
			else if (o2 instanceof User)
			{
				return -1;
			}
			else
			{
				return 0;
			}
		}
		
		public boolean equals(Object o)
		{
			// Every UserComparator equals every other, since none holds any state.
			return o instanceof UserComparator;
		}
		
		
		
	}
	
	public static final int parseMessageIDFromMessageURI(final URI u)
	{
		// Anything isMessageURI rejects, null included, throws; otherwise the last path segment is
		// parsed, so path "/chan/7/31" gives 31.
		if (!isMessageURI(u))
		{
			throw new IllegalArgumentException("The given URI isnt a group uri. " + u);
		}
		
		String path = u.getPath();
		return Integer.parseInt(path.substring(path.lastIndexOf("/") + 1));
	}
		
	public static final int parseDestinationIDFromMessageURI(final URI u)
	{
		
		if (!isMessageURI(u))
		{
			throw new IllegalArgumentException("The given URI isnt a group uri. " + u);
		}
		
		// The first call treats ':' and '/' as delimiters and skips the first path segment; the
		// second switches to '/' and returns the next one. Path "/chan/7/31" gives 7, and fewer
		// than two segments throws NoSuchElementException.
		StringTokenizer stok = new StringTokenizer(u.getPath());
		stok.nextToken("://");
		String id = stok.nextToken("/");
		return Integer.parseInt(id);
	}
	
			
	public static final int parseUserIDFromUserURI(final URI u)
	{
		
		// Same last-segment parse as parseMessageIDFromMessageURI, gated by isUserURI.
		if (!isUserURI(u))
		{
			throw new IllegalArgumentException("The given URI isnt a group uri. " + u);
		}
		
		String path = u.getPath();
		return Integer.parseInt(path.substring(path.lastIndexOf("/") + 1));
	}

	
	public static final int[] getIDArrayFromPLObjects(final PLObject[] plobjects)
	{
		// Null or empty gives a new empty int array; otherwise IDs keep input order.
		if(null == plobjects || plobjects.length == 0)
		{
			return new int[0];
		}
		int[] retval = new int[plobjects.length];
		for(int i = 0; i < plobjects.length; i++)
		{
			retval[i] = plobjects[i].getID();
		}
		return retval;
	}

	/**
	 * Parses the given String and returns a long in milliseconds representing its value.
	 * The syntax is &lt;count&gt; &lt;timeunit&gt;
	 * Where count is an int and timeunit is one of D,H,M,S representing day, hours, miniutes, seconds
	 * respectively.
	 * e.g. 1 D would mean 1 day.
	 * @param lifetime the String to parse
	 * @return a long value in milliseconds
	 */
	public final static long parseRequestTokenLifetime(String lifetime)
	{
		if (lifetime == null)
		{
			throw new IllegalArgumentException("token lifetime param param is null");
		}
		
		lifetime = lifetime.trim();
			
		if (lifetime.length() == 0)
		{
			throw new IllegalArgumentException("token lifetime param param is an empty string");
		}
		
		
		int quantity;
		try
		{
			// The count is the text before the first space and the unit is the last character, so
			// "2 H" gives 2 and 'H'; with no space, indexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException, which is not converted.
			quantity = Integer.parseInt(lifetime.substring(0, lifetime.indexOf(' ')));	
		}
		catch (NumberFormatException nfe)
		{
			throw new IllegalArgumentException("NumberFormatException parsing token lifetime param: " + lifetime);
		}
		
		char unitChar = lifetime.charAt(lifetime.length() - 1);
		
		// Held as a long so no product overflows; even Integer.MAX_VALUE days stays well within
		// long range, and "1 D" reaches 86,400,000.
		long milliSeconds = quantity;
		
		// Cases fall through: D multiplies by 24, 60 and 60, H by 60 and 60, M by 60, S by
		// nothing, leaving seconds. "2 H" is 2*60*60 = 7200 seconds, then 7,200,000 ms after the
		// final multiply.
		switch(unitChar)
		{
			case 'D' :
			case 'd' : milliSeconds *= 24;
			case 'H' :
			case 'h' : milliSeconds *= 60;
			case 'M' :
			case 'm' : milliSeconds *= 60;
			break;
			case 'S' :
			case 's' : break; //nothing to do we are in seconds
			default: throw new IllegalArgumentException("token lifetime param must end with either S, M, H, or D");			
		}
		
		milliSeconds *= 1000;
		
		return milliSeconds;
	}

	
	/**
	 * This is identical to how javac treats your .class calls
	 */
	static Class loadClass (String className)
	{
		try {
			// ClassNotFoundException becomes NoClassDefFoundError, an Error that the catch blocks
			// for Exception in the typed-array methods do not catch.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Lazily filled loadClass results, compared by identity in addToTypedArray and
	 * delFromTypedArray; each starts null and is set on the first comparison that reaches it.
	 */
	static Class destinationArrayClass;
	static Class groupArrayClass;
	static Class messageArrayClass;
	static Class userArrayClass;
	static Class stringArrayClass;
	static Class groupAttributeArrayClass;

	private static final class YouRI implements URI
	{
		/**
		 * Every value is taken from the URL at construction, so later reads never touch the URL.
		 */
		private final int		hash;
		private final String	host;
		private final int		port;
		private final String	path;
		private final String	scheme;
		private final String	externalForm;

		static final long serialVersionUID = 1000L;

		public YouRI (URL url)
		{
			// The hash covers host, port and path joined as text, the same fields equals compares;
			// a URL with no explicit port contributes -1.
			if (null == url.getPath ())
				hash = (new StringBuffer ()).append (url.getHost ()).append (url.getPort ()).toString ().hashCode ();
			else
				hash = (new StringBuffer ()).append (url.getHost ()).append (url.getPort ()).append (url.getPath ()).toString ().hashCode ();

			this.host	= url.getHost ();
			this.port	= url.getPort ();
			this.path	= url.getPath ();
			this.scheme	= url.getProtocol ();
			this.externalForm = url.toExternalForm ();
		}

		public YouRI (String urlString) throws MalformedURLException
		{
			// The URL constructor throws MalformedURLException for unparseable strings, which
			// getURI(String) turns into null.
			this (new URL (urlString));
		}

		public final int hashCode ()
		{
			return hash;
		}

		public final boolean equals (Object o)
		{
			if (!(o instanceof URI))
				return false;

			URI	other = (URI) o;

			// Equality ignores scheme, so http and https URLs with the same host, port and path
			// are equal; any URI implementation is accepted, read only through its getters.
			return getPath ().equals (other.getPath ()) && getHost ().equals (other.getHost ()) && getPort () == other.getPort ();
		}

		public String getScheme ()
		{
			return scheme;
		}

		public String getPath ()
		{
			return path;
		}

		public String getHost ()
		{
			return host;
		}

		public int getPort ()
		{
			return port;
		}

		public String toExternalForm ()
		{
			return externalForm;
		}

		public String toString ()
		{
			return toExternalForm ();
		}
	}	
}
