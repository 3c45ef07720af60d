package com.belbenex.common.web.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * A copy of the request a protected page saw before the user was sent to log in, kept in the
 * session so the request can be replayed (see {@link SavedRequestWrapper}) or its URL rebuilt
 * once the user has logged in.
 */
public class SavedRequest implements Serializable
{
	/**
	 * Saved cookies, in request order.
	 */
	private ArrayList cookies = new ArrayList();

	/**
	 * Header name to an ArrayList of its values; names are matched ignoring case, as in HTTP.
	 */
	private TreeMap headers = new TreeMap( String.CASE_INSENSITIVE_ORDER );

	/**
	 * Saved locales, the preferred one first.
	 */
	private ArrayList locales = new ArrayList();

	/**
	 * Parameter name to its String[] of values.
	 */
	private HashMap parameters = new HashMap();

	private String method = null;
	private String pathInfo = null;
	private String queryString = null;
	private String requestURI = null;
	private String requestURL = null;
	private String servletPath = null;

	/**
	 * Copy the given request.
	 * @param request request to save
	 * @param session session the saved request is kept in
	 * @return the saved request, or null when there is no request or no session to keep it in
	 */
	public static SavedRequest saveRequest( HttpServletRequest request, HttpSession session )
	{
		// Nothing is saved without a session to hold it, so callers must handle null.
		if( null == request || null == session )
			return( null );

		SavedRequest saved = new SavedRequest();

		Cookie[] cookies = request.getCookies();
		if( null != cookies )
		{
			// The same Cookie objects are kept, not copies.
			for( int i = 0; i < cookies.length; i++ )
				saved.cookies.add( cookies[i] );
		}

		Enumeration names = request.getHeaderNames();
		// getHeaderNames may return null when the container denies header access.
		while( null != names && names.hasMoreElements() )
		{
			String name = ( String ) names.nextElement();
			// All values are kept so a repeated header replays in full.
			ArrayList values = new ArrayList();
			Enumeration e = request.getHeaders( name );
			while( e.hasMoreElements() )
				values.add( e.nextElement() );
			// Names differing only in case share one entry; the last one read wins.
			saved.headers.put( name, values );
		}

		Enumeration locales = request.getLocales();
		while( null != locales && locales.hasMoreElements() )
			saved.locales.add( locales.nextElement() );

		// The String[] values are shared with the request's map, not copied.
		Map parameters = request.getParameterMap();
		if( null != parameters )
			saved.parameters.putAll( parameters );

		saved.method = request.getMethod();
		saved.pathInfo = request.getPathInfo();
		saved.queryString = request.getQueryString();
		saved.requestURI = request.getRequestURI();
		// Kept as a String; getRequestURL builds a new buffer on each call, so callers may append
		// to it.
		StringBuffer url = request.getRequestURL();
		saved.requestURL = ( null == url ) ? null : url.toString();
		saved.servletPath = request.getServletPath();

		return( saved );
	}

	/**
	 * The URL the user asked for, as seen from the server root: the request URI and, if there
	 * was one, the query string.
	 * @return String
	 */
	public String reconstructURL()
	{
		// The URI already holds the context path; scheme, host and port are left out.
		if( null == queryString )
			return( requestURI );
		else
			return( requestURI + "?" + queryString );
	}

	/**
	 * Get the values of a parameter.
	 * @param name name
	 * @return the values, or null when the parameter was not sent
	 */
	public String[] getParameterValues( String name )
	{
		return( ( String[] ) parameters.get( name ) );
	}

	/**
	 * Get the parameters, each name mapped to its String[] of values.
	 * @return Map
	 */
	public Map getParameters()
	{
		// The map itself is returned, so changes alter the saved request; the same holds for the
		// other collection getters.
		return( parameters );
	}

	public Collection getParameterNames()
	{
		return( parameters.keySet() );
	}

	public Collection getCookies()
	{
		return( cookies );
	}

	/**
	 * Get the values of a header.
	 * @param name name
	 * @return the values, or null when the header was not sent
	 */
	public Collection getHeaderValues( String name )
	{
		// Lookup ignores case, e.g. "accept" finds Accept.
		return( ( Collection ) headers.get( name ) );
	}

	public Collection getHeaderNames()
	{
		return( headers.keySet() );
	}

	public List getLocales()
	{
		return( locales );
	}

	public String getMethod()
	{
		return( method );
	}

	public String getPathInfo()
	{
		return( pathInfo );
	}

	public String getQueryString()
	{
		return( queryString );
	}

	public String getRequestURI()
	{
		return( requestURI );
	}

	public StringBuffer getRequestURL()
	{
		return( ( null == requestURL ) ? null : new StringBuffer( requestURL ) );
	}

	public String getServletPath()
	{
		return( servletPath );
	}
}
