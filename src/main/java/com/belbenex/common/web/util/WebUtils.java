package com.belbenex.common.web.util;

import com.belbenex.foundation.Destination;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.User;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.PageContext;

import org.apache.struts.util.RequestUtils;

/**
 * Utility methods for constructing webapp URLs.
 * 
 */
public class WebUtils
{
	/**
	 * Returns a String containing a URL based on the parameters provided.
	 * @param pageContext pageContext
	 * @param forward forward
	 * @param href href
	 * @param page page
	 * @param params params
	 * @param anchor anchor
	 * @param redirect redirect
	 * @param random random
	 * @param embedded embedded
	 * @return String
	 * @throws MalformedURLException exception
	 */
	public static String computeURL( PageContext pageContext, String forward, String href, String page,
			Map params, String anchor, boolean redirect, boolean random, boolean embedded )
		throws MalformedURLException
	{
		// Set parameters
		Map parameters = null;
		// Copies the map so that the "random" and "embedded" keys added below never change the
		// caller's map.
		if( null != params )
			parameters = new HashMap( params );
		else
			parameters = new HashMap();

		// Random?
		if( true == random )
		{
			// Get the User object if we have one
			String userID = "";
			// Reads the attribute under this exact literal key. With no authenticated user, only
			// the timestamp is used.
			User authUser = ( User )pageContext.getRequest().getAttribute( "authenticated com.belbenex.foundation.User object" );
			if( authUser != null )
				userID += authUser.getID();
			
			// Make the value be the current time plus the user id
			parameters.put( "random", System.currentTimeMillis() + userID );
		}

		// Embedded?
		if( true == embedded )
			parameters.put( "embedded", "true" );
		
		// Set the other parameters manually and call Struts's computeURL() method
		// explicitly
		return( RequestUtils.computeURL( pageContext, forward, href, page,
			parameters, anchor, redirect ) );
	}

	/**
	 * Returns a String containing a URL based on the parameters provided -- without a redirect.
	 * @param pageContext pageContext
	 * @param forward forward
	 * @param href href
	 * @param page page
	 * @param params params
	 * @param random random
	 * @param embedded embedded
	 * @return String
	 * @throws MalformedURLException excetpion
	 */
	public static String computeURL( PageContext pageContext, String forward, String href, String page,
			Map params, boolean random, boolean embedded )
		throws MalformedURLException
	{
		// Call the static computeURL() method with the appropriate null parameters
		return( computeURL( pageContext, forward, href, page, params, null, false, random, embedded ) );
	}

	/**
	 * Returns a String containing a URL based on the parameters provided -- without a 
	 * redirect, href, page, or anchor.
	 * @param pageContext pageContext
	 * @param forward forward
	 * @param params params
	 * @param random random
	 * @param embedded embedded
	 * @return String 
	 * @throws MalformedURLException excetpion
	 */
	public static String computeURL( PageContext pageContext, String forward, Map params, boolean random,
			boolean embedded )
		throws MalformedURLException
	{
		// Call the static computeURL() method with the appropriate null parameters
		return( computeURL( pageContext, forward, null, null, params, null, false, random, embedded ) );
	}
	
	/**
	 * Returns a String containing a URL based on the parameters provided -- without a 
	 * redirect, href, page, or anchor.
	 * @param pageContext pageContext
	 * @param forward forward
	 * @param dest dest
	 * @param params params
	 * @param random random
	 * @param embedded embedded
	 * @return String
	 * @throws MalformedURLException exception
	 */
	public static String computeURL( PageContext pageContext, String forward, Destination dest, Map params, boolean random,
			boolean embedded )
		throws MalformedURLException
	{
		// Set parameters
		Map parameters = null;
		// Copies the map so the destination parameters do not leak into the caller's map. The
		// overload called below copies it again.
		if( null != params )
			parameters = new HashMap( params );
		else
			parameters = new HashMap();

		// Append channel or user parameter if necessary
		if( null != dest )
		{
			// Append a userID, channelID or channelName parameter
			if( dest instanceof User )
			{
				User usr = ( User )dest;
				parameters.put( "userID", String.valueOf( usr.getID() ) );
			}
			else if( dest instanceof Group )
			{
				Group grp = ( Group )dest;
				// A negative ID makes the group be addressed by name instead of by ID.
				if( grp.getID() < 0 )
					parameters.put( "channelName", grp.getName() );
				else
					parameters.put( "channelID", String.valueOf( ( String.valueOf( grp.getID() ) ) ) );
			}
		}
		
		// Call the static computeURL() method with the appropriate null parameters
		return( computeURL( pageContext, forward, null, null, parameters, null, false, random, embedded ) );
	}
}
