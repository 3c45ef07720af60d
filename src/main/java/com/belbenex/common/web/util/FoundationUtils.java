package com.belbenex.common.web.util;

import com.belbenex.common.service.ServiceNDI;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.MAGroup;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.SynchronousAdministrationService;
import com.belbenex.foundation.SynchronousGroupService;
import com.belbenex.foundation.SynchronousUserService;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAccountStatusAttribute;
import com.belbenex.foundation.UserAttribute;
import com.belbenex.foundation.UserAuthTypeAttribute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.FastArrayList;
import org.apache.commons.collections.FastHashMap;
import org.apache.commons.collections.Transformer;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Web utility methods for accessing and manipulating foundation-related objects
 * 
 */
public class FoundationUtils extends com.belbenex.common.foundation.FoundationUtils
{
	/**
	 * Shared by every caller for the life of the JVM. The static block fills it once, and
	 * getAuthTypes() hands out this same list, not a copy.
	 */
	private static List authTypes = null;
	private static List timeZones = null;
	/**
	 * Keys are account status names plus the literal "null". Each value is a list of
	 * LabelValueBeans for the states a user in that status may be moved to.
	 */
	private static Map accountStates = null;
	
	// Initialize the time-zones, account states and auth-types only once for the entire JVM.
	static
	{
		// Initialize the list of auth types
		
		authTypes = new FastArrayList();
		authTypes.add( new LabelValueBean( UserAuthTypeAttribute.AUTH_MA.getName(),
				UserAuthTypeAttribute.AUTH_MA.getName() ) );
		authTypes.add( new LabelValueBean( UserAuthTypeAttribute.AUTH_NT.getName(),
				UserAuthTypeAttribute.AUTH_NT.getName() ) );
		
		// Initialize a Map containing a mapping of Account State to a List of LabelValueBeans
		// each of which are the valid account states that the user can transistion to given
		// their current account state
		
		UserAccountStatusAttribute[] accountStatus = ( UserAccountStatusAttribute[] )UserAccountStatusAttribute.attributesList.toArray(
		    new UserAccountStatusAttribute[0] );
		// The same four bean instances are reused across several transition lists, so editing one
		// bean changes every list that holds it.
		LabelValueBean pending = new LabelValueBean( UserAccountStatusAttribute.PENDING.getName(),
		    UserAccountStatusAttribute.PENDING.getName() );
		LabelValueBean active = new LabelValueBean( UserAccountStatusAttribute.ACTIVE.getName(),
		    UserAccountStatusAttribute.ACTIVE.getName() );
		LabelValueBean denied = new LabelValueBean( UserAccountStatusAttribute.DENIED.getName(),
		    UserAccountStatusAttribute.DENIED.getName() );
		LabelValueBean disabled = new LabelValueBean( UserAccountStatusAttribute.DISABLED.getName(),
		    UserAccountStatusAttribute.DISABLED.getName() );

		accountStates = new FastHashMap();
		
		// Any status in attributesList that matches none of the four branches below still gets an
		// entry, mapped to an empty list.
		for( int i = 0; i < accountStatus.length; i++ )
		{
			FastArrayList list = new FastArrayList(); 

			// The current status is always listed first among its own targets, except DENIED and
			// DISABLED, which list ACTIVE first.
			if( accountStatus[i].equals( UserAccountStatusAttribute.PENDING ) )
			{
				list.add( pending );
				list.add( active );
				list.add( denied );
			}
			else if( accountStatus[i].equals( UserAccountStatusAttribute.DENIED ) )
			{
				list.add( active );
				list.add( denied );
			}
			else if( accountStatus[i].equals( UserAccountStatusAttribute.ACTIVE ) )
			{
				list.add( active );
				list.add( disabled );
			}
			else if( accountStatus[i].equals( UserAccountStatusAttribute.DISABLED ) )
			{
				list.add( active );
				list.add( disabled );
			}
			
			accountStates.put( accountStatus[i].getName(), list );

			// This runs only on the last pass. If attributesList is empty the loop never runs and
			// the "null" key is never registered, so getAccountStates(null) then returns null.
			if( accountStatus.length == i + 1 )
			{
				
				// After the last status, register the list for a missing (null) account
				// status under the Hash key "null"
				list = new FastArrayList();
				list.add( pending );
				list.add( active );
				list.add( denied );
				list.add( disabled );
				
				// The string "null" is a real key here, so a stored status whose name is exactly
				// "null" would collide with the missing-status entry.
				accountStates.put( "null", list );
			}			
		}
		
		// Initialize the list of time zones
		
		SynchronousAdministrationService adminService = null;
		// This stays null if the lookup fails or the service returns null. The fallback below
		// relies on that.
		TimeZone timeZoneObjects[] = null;
		boolean errorLoadingTimeZones = false;
		try
		{
			ServiceNDI sndi = ServiceNDI.getInstance();
			adminService = ( SynchronousAdministrationService )sndi.getServiceByClass(
			    "com.belbenex.foundation.SynchronousAdministrationService" );
			if( null == adminService )
			{
				// Report this error
				System.err.println( "Unable to retreive TimeZones from SynchronousAdministrationService because the service came back null" );
				errorLoadingTimeZones = true;
			}
			else
				timeZoneObjects = adminService.requestAllTimeZones( null );
	    }
		catch( Exception e )
		{
			System.err.println( 
			    "Unable to retreive TimeZones from SynchronousAdministrationService due to the following exception:" + e );
			errorLoadingTimeZones = true;
	    }
		
		// Any failure here, including a null result, falls back to the JVM's own zone list, so
		// timeZones is never left unset.
		if( true == errorLoadingTimeZones || null == timeZoneObjects )
		{
			// It is possible that an exception which occurred in the above code
			// left timeZoneObjects with a null value
			
			// Not being able to get the info from the admin service, use the standard java TimeZone class
			String[] ids = TimeZone.getAvailableIDs();
			timeZoneObjects = new TimeZone[ids.length];
			for( int i = 0; i < ids.length; i++ )
				timeZoneObjects[i] = TimeZone.getTimeZone( ids[i] );
		}

		timeZones = new FastArrayList();
		for( int i = 0; i < timeZoneObjects.length; i++ )
		{
			// The label puts the display name first, so the sort below groups zones by name and
			// not by ID. For example "Central European Time - Europe/Paris".
			timeZones.add( new LabelValueBean( 
				timeZoneObjects[i].getDisplayName() + " - " + timeZoneObjects[i].getID(), 
				timeZoneObjects[i].getID() ) );
		}			

		// Sort timezones on getLabel()
		
		Collections.sort( timeZones, new Comparator()
		{
			// Compares labels with plain String.compareTo, which is case-sensitive and not
			// locale-aware.
			public int compare( Object o1, Object o2 )
			{
				LabelValueBean lvb1 = ( LabelValueBean )o1;
				LabelValueBean lvb2 = ( LabelValueBean )o2;
				return( lvb1.getLabel() ).compareTo(
				    lvb2.getLabel() );
			}
		} );
	}		

	/**
	 * Function to validate the provided array of group IDs or names.
	 * Any IDs or names that could not be found are reported
	 * in the provided ActionErrors object with the appropriate error message.
	 * The retrieved array of MAGroups is returned, or null if the parameters
	 * are missing or the lookup failed.
	 */
	public static MAGroup[] getValidGroups( RequestToken token, String[] groupStrings, SynchronousGroupService groupService, 
			boolean byID, ActionErrors errors )
	{
		// Check params
		if( null == token || null == groupStrings || groupStrings.length == 0 || null == groupService )
			return null;
		
		// Get access to groups.
		String groupErrors = "";
		// Stays null when any lookup step throws, because the catch below swallows the exception.
		MAGroup[] foundGroups = null;
		try
		{
			if( true == byID )
			{
				// A single non-numeric ID makes parseInt throw. The whole lookup is then dropped,
				// and every requested ID is reported as invalid.
				int[] intArr = new int[groupStrings.length];
				for( int i = 0; i < groupStrings.length; i++ )
					intArr[i] = Integer.parseInt( groupStrings[i] );
				foundGroups = groupService.getGroupsByID(token, intArr );
			}
			else
			{
				// This overwrites the caller's array in place. The cleaned names are also what
				// gets compared and reported below.
				for( int i = 0; i < groupStrings.length; i++ )
					groupStrings[i] = suppressHashInChannelName( groupStrings[i] );
				foundGroups = groupService.getGroupsByName(token, groupStrings );
			}
		}
		catch( Exception e ) {}
		
		// Make sure it succeeded
		if( null == foundGroups || foundGroups.length != groupStrings.length )
		{
			// Strings are compared with the lookup result and not by position, so a count mismatch
			// reports only the names or IDs that are actually missing.
			String[] _foundGroupStrings = 
	            FoundationUtils.getGroupStrings( foundGroups, byID );
			if( null == _foundGroupStrings )
	            _foundGroupStrings = new String[0];
			
			// Use a Transformer to lowercase Strings before comparing
			// so that the results aren't case-sensitive.
			Transformer toLowerTransformer = new Transformer() 
			{
	            public Object transform( Object o )
	            {
	            	return( o.toString().toLowerCase() );
	            }	            
			};
			Collection c = CollectionUtils.collect( Arrays.asList( groupStrings ), toLowerTransformer );
			// removeAll drops every copy of a matched value, but a requested value repeated and
			// not found is reported once per occurrence.
			c.removeAll( CollectionUtils.collect( Arrays.asList( _foundGroupStrings ), toLowerTransformer ) );
			for( Iterator i = c.iterator(); i.hasNext(); )
	        {
		        if( groupErrors.length() > 0 )
		        	groupErrors += ", ";
		        // Group names are reported with a leading "#" and IDs are reported bare. An
		        // example is "#sales, #ops".
		        if( true == byID )
		        	groupErrors += i.next(); 
				else
		        	groupErrors += "#" + i.next();
	        }
		}
			
		// Error checking
		if( null != errors && groupErrors.length() > 0 )
		{
			// Add to struts error array list
			errors.add( ActionErrors.GLOBAL_ERROR, new ActionError( 
			    "error.groups.invalid", groupErrors ) );
		}

		// Return
		return( foundGroups );
	}
	
	/**
	 * Get the valid users by ID or name based on the boolean provided.
	 * @param token token
	 * @param userStrings userStrings
	 * @param attributes attributes
	 * @param userService userService
	 * @param byID byID
	 * @param errors errors
	 * @return User []
	 */
	public static User[] getValidUsers( RequestToken token, String[] userStrings, UserAttribute[] attributes,
			SynchronousUserService userService, boolean byID, ActionErrors errors )
	{
		// Check params
		if( null == token || null == userStrings || 0 == userStrings.length || null == userService )
			return( null );
		
		// Get access to users.
		String userErrors = "";
		// Stays null when a lookup throws, because the catch swallows the exception. All requested
		// users are then reported invalid.
		User[] foundUsers = null;
		try
		{
			if( true == byID )
			{
				// One unparseable ID makes the whole ID lookup fail.
				int[] intArr = new int[userStrings.length];
				for( int i = 0; i < userStrings.length; i++ )
					intArr[i] = Integer.parseInt( userStrings[i] );
				foundUsers = userService.getUsersByID(token, intArr );
			}
			else
				foundUsers = userService.getUsersByName(token, userStrings );
		}
		catch( Exception e ) {}
		
		// Make sure it succeeded
		if( null == foundUsers || foundUsers.length != userStrings.length )
		{
			String[] _foundUserStrings = 
	            FoundationUtils.getUserStrings( foundUsers, byID );
			if( null == _foundUserStrings )
	            _foundUserStrings = new String[0];

			// Use a Transformer to lowercase Strings before comparing
			// so that the results aren't case-sensitive.
			Transformer toLowerTransformer = new Transformer() 
			{
	            public Object transform( Object o )
	            {
	            	return( o.toString().toLowerCase() );
	            }	            
			};
			// The comparison ignores case, so "Bob" requested and "bob" found counts as found. The
			// error list shows the lowercased forms.
			Collection c = CollectionUtils.collect( Arrays.asList( userStrings ), toLowerTransformer );
			c.removeAll( CollectionUtils.collect( Arrays.asList( _foundUserStrings ), toLowerTransformer ) );
			for( Iterator i = c.iterator(); i.hasNext(); )
	        {
		        if( 0 == userErrors.length() )
		        	userErrors += i.next();
		        else
		        	userErrors += ", " + i.next();
	        }
		}
			
		// Error checking
		if( null != errors && userErrors.length() > 0 )
		{
			// Add to struts error array list
			errors.add( ActionErrors.GLOBAL_ERROR, new ActionError( 
			    "error.users.invalid", userErrors ) );
		}

		// Return
		return( foundUsers );
	}

	
	/**
	 * Get the users whose names start with the given string.
	 * @param token token
	 * @param userString userString
	 * @param userService userService
	 * @param errors errors
	 * @return User []
	 */
	public static User[] getValidUsersByStartString( RequestToken token, String userString,
			SynchronousUserService userService, ActionErrors errors )
	{
		// Check params
		if( null == token || null == userString || null == userService )
			return( null );
		
		// Get access to users.
		String userErrors = "";
		// Stays null when the lookup throws. An empty array counts as success here.
		User[] foundUsers = null;
		try
		{
			foundUsers = userService.getUsersByNameStartString(token, userString );
		}
		catch( Exception e ) {}
		
		// Make sure it succeeded
		if( null == foundUsers )
		{
			// This block is reached only when foundUsers is null, so the found-name list is always
			// empty and the search string itself becomes the error text.
			String[] _foundUserStrings = 
	            FoundationUtils.getUserStrings( foundUsers, false );
			if( null == _foundUserStrings )
	            _foundUserStrings = new String[0];

			// Use a Transformer to lowercase Strings before comparing
			// so that the results aren't case-sensitive.
			Transformer toLowerTransformer = new Transformer() 
			{
	            public Object transform( Object o )
	            {
	            	return( o.toString().toLowerCase() );
	            }	            
			};
			Collection c = CollectionUtils.collect( Arrays.asList( new String[]{ userString } ), toLowerTransformer );
			c.removeAll( CollectionUtils.collect( Arrays.asList( _foundUserStrings ), toLowerTransformer ) );
			for( Iterator i = c.iterator(); i.hasNext(); )
	        {
		        if( 0 == userErrors.length() )
		        	userErrors += i.next();
		        else
		        	userErrors += ", " + i.next();
	        }
		}
			
		// Error checking
		if( null != errors && userErrors.length() > 0 )
		{
			// Add to struts error array list
			errors.add( ActionErrors.GLOBAL_ERROR, new ActionError( 
			    "error.users.invalid", userErrors ) );
		}

		// Return
		return( foundUsers );
	}
	
	/**
	 * Returns common users based on ID or name as a boolean.
	 * @param userStrings userStrings
	 * @param users users
	 * @param byID byID
	 * @param errors errors
	 * @return User []
	 */
	public static User[] getCommonUsers( String[] userStrings, User[] users,
			boolean byID, ActionErrors errors )
	{
		// Check params
		if( null == users || null == userStrings || 0 == users.length || 0 == userStrings.length )
			return( null );
		
		// Loop through each user, matching by name or ID
		HashMap commonUsers = new HashMap();
		// Each unmatched request string is reported as given, without lowercasing. Users are
		// matched by exact, case-sensitive name.
		String userErrors = "";
		for( int i = 0; i < userStrings.length; i++ )
		{
			boolean found = false;
			for( int j = 0; j < users.length; j++ )
			{
				// Wrap in try-catch to handle NumberFormatException if it occurs
				try
				{
					// Match
					if( true == byID && users[j].getID() == Integer.parseInt( userStrings[i] ) )
					{
						// Keyed by user name, so duplicate matches for the same name collapse into
						// a single entry. The order of the result is not defined.
						commonUsers.put( users[j].getUserName(), users[j] );
						found = true;
					}
					else if( users[j].getUserName().equals( userStrings[i] ) )
					{
						commonUsers.put( users[j].getUserName(), users[j] );
						found = true;
					}
				}
				catch( Exception e ) {}
			}
			
			// A non-numeric ID throws inside the try, so it stays unfound and is reported.
			if( false == found )
			{
		        if( 0 == userErrors.length() )
		        	userErrors += userStrings[i];
		        else
		        	userErrors += ", " + userStrings[i];
			}
		}

		// Error checking
		if( null != errors && userErrors.length() > 0 )
		{
			// Add to struts error array list
			errors.add( ActionErrors.GLOBAL_ERROR, new ActionError( 
			    "error.users.invalid", userErrors ) );
		}

		// Return
		return( (User[]) commonUsers.values().toArray( new User[0] ) );
	}
	
	/**
	 * Returns common group arrays based on the IDs or names of the groups
	 * @param groupStrings groupStrings
	 * @param groups groups
	 * @param byID byID
	 * @param errors errors
	 * @return Group []
	 */
	public static Group[] getCommonGroups( String[] groupStrings, Group[] groups,
			boolean byID, ActionErrors errors )
	{
		// Check params
		if( null == groups || null == groupStrings || 0 == groups.length || 0 == groupStrings.length )
			return( null );
		
		// Loop through each group string, matching by name or ID
		HashMap commonGroups = new HashMap();
		// Only the first unmatched entry is left without the "#" prefix in name mode. For example
		// "a, #b".
		String groupErrors = "";
		for( int i = 0; i < groupStrings.length; i++ )
		{
			boolean found = false;
			for( int j = 0; j < groups.length; j++ )
			{
				// Wrap in try-catch to handle NumberFormatException if it occurs
				try
				{
					// Match
					if( true == byID && groups[j].getID() == Integer.parseInt( groupStrings[i] ) )
					{
						// Keyed by URI, so the same group requested twice appears only once in the
						// result.
						commonGroups.put( groups[j].getURI(), groups[j] );
						found = true;
					}
					else if( groups[j].getName().equals( suppressHashInChannelName( groupStrings[i] ) ) )
					{
						commonGroups.put( groups[j].getURI(), groups[j] );
						found = true;
					}
				}
				catch( Exception e ) {}
			}
			
			if( false == found )
			{
				if( 0 == groupErrors.length() )
					groupErrors += groupStrings[i];
				else if( true == byID )
					groupErrors += ", " + groupStrings[i];
				else
					groupErrors += ", #" + groupStrings[i];
			}
		}
		
		// Error checking
		if( null != errors && groupErrors.length() > 0 )
		{
			// Add to struts error array list
			errors.add( ActionErrors.GLOBAL_ERROR, new ActionError( 
			    "error.groups.invalid", groupErrors ) );
		}

		// Return
		return( (Group[]) commonGroups.values().toArray( new Group[0] ) );
	}
	
	/**
	 * Function that returns a user's current invite list, given the group and user invited arrays
	 * @param joinedGroups joinedGroups
	 * @param inviteGroups inviteGroups
	 * @return Group []
	 */
	public static Group[] getCurrentInviteGroups( Group[] joinedGroups, Group[] inviteGroups )
	{
		// Check params
		if( null == inviteGroups || 0 == inviteGroups.length )
			return( null );
		
		// Build an initial arraylist
		ArrayList inviteList = new ArrayList( Arrays.asList( inviteGroups ) );
		
		// Start looking for matches to remove these entries from the invite group list
		for( int i = 0; i < inviteList.size(); i++ )
		{
			// A null joinedGroups means no groups are joined, so nothing is removed.
			for( int j = 0; null != joinedGroups && j < joinedGroups.length; j++ )
			{
				// Need to wrap in try-catch since we will have NullPointerExceptions here if one group is null
				try
				{
					Group inviteGroup = ( Group )inviteList.get( i );
					if( inviteGroup.getName().equals( joinedGroups[j].getName() ) )
					{
						// Revisit this index, which now holds the next entry
						inviteList.remove( i );
						// Removing the entry shifts later ones down, so the index steps back to
						// check the entry that moved into this slot.
						i--;
						break;
					}
				}
				catch( Exception e ) {}
			}
		}
		Group[] inviteArray = ( Group[] )inviteList.toArray( new Group[0] );
		return( inviteArray );
    }
	
	/**
	 * Returns uniquely identified groups.
	 * @param groups groups
	 * @return Group []
	 */
    public Group[] getUniqueGroups( Group[] groups )
	{
		// Sanity check
		if( null == groups || 0 == groups.length )
			return( groups );
	
		// Use a hashmap keyed off of group URI to uniquely identify each group
		HashMap groupHash = new HashMap();
		// When URIs repeat, the later group replaces the earlier one. The result order is not
		// defined.
		for( int i = 0; i < groups.length; i++ )
			groupHash.put( groups[i].getURI(), groups[i] );
		return( ( Group[] )groupHash.values().toArray( new Group[0] ) );
	}


	/**
	 * Returns uniquely identified users.
	 * @param users users
	 * @return User []
	 */
	public static User[] getUniqueUsers( User[] users )
	{
		// Sanity check
		if( null == users || 0 == users.length )
			return( users );
	
		// Use a hashmap keyed off of user URI to uniquely identify each user
		HashMap userHash = new HashMap();
		for( int i = 0; i < users.length; i++ )
			userHash.put( users[i].getURI(), users[i] );
		return( ( User[] )userHash.values().toArray( new User[0] ) );
	}
	
	/**
	 * Given an array of groups, this function returns only the entries that are not categories themselves.
	 * @param groups groups
	 * @return Group []
	 */
	public static Group[] getGroupsMinusCategories( Group[] groups )
	{
		// Sanity check
		if( null == groups || 0 == groups.length )
			return( groups );
	
		// Loop, and ensure that all root categories are excluded
		HashMap groupHash = new HashMap();
		for( int i = 0; i < groups.length; i++ )
		{
			Group parent = ( Group )groups[i].getAttributeValue( GroupAttribute.PARENT );
			// Groups with no parent are dropped, as are groups whose parent has ID 1 or 3.
			// Duplicates by URI collapse.
			if( null != parent && parent.getID() != 1 && parent.getID() != 3 )
				groupHash.put( groups[i].getURI(), groups[i] );
		}
		return( ( Group[] )groupHash.values().toArray( new Group[0] ) );
	}
	
	/**
	 * Accessor method for the List of LabelValueBean available auth types.
	 * @return List
	 */
	public static List getAuthTypes()
	{
		return( authTypes );
	}
	
	/**
	 * Accessor method for the List of LabelValueBean available time zones.
	 * @return List
	 */
	public static List getTimeZones()
	{
		return( timeZones );
	}
	
	/**
	 * Accessor method for the List of LabelValueBeans for available account 
	 * states given the current account state.
	 * @param accountStatus accountStatus
	 * @return List
	 */
	public static List getAccountStates( String accountStatus )
	{
		if( null == accountStatus )
		{
			// A missing status maps to the list that allows all four states.
			return( ( List )accountStates.get( "null" ) );
		}
		else
		{
			// An unknown status returns null and not an empty list.
			return( (List) accountStates.get( accountStatus ) );
		}
	}
}
