package com.belbenex.common.web.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * HTTPServletRequestWrapper extension that allows you to proxy a saved request.
 * 
 */
public class SavedRequestWrapper extends HttpServletRequestWrapper
{
	/**
	 * Source of every overridden value. Calls that are not overridden still go to the wrapped live
	 * request.
	 */
	private SavedRequest saved = null;
    
    /**
     * Proxied SavedRequest object provided during construction.
     * @param request request
     * @param saved saved.
     */
	public SavedRequestWrapper( HttpServletRequest request, SavedRequest saved )
	{
		super( request );
		this.saved = saved;
	}

    /**
     * Get all of the cookies.
     * @return Cookie
     */
	public Cookie[] getCookies()
	{
		// Unlike the servlet default, this never returns null when there are no cookies. It
		// returns an empty array.
		return( (Cookie[]) saved.getCookies().toArray( new Cookie[0] ) );
	}

    /**
     * Get the actual header.
     * @param name name
     */
	public String getHeader( String name )
	{
		// Returns the first saved value, and null when the header is absent or has no values.
		Collection values = saved.getHeaderValues( name );
		if( null == values || values.isEmpty() )
			return( null );
		else
			return( ( String ) values.iterator().next() );
	}

    /**
     * Get the headers.
     * @param name name
     * @return Enumeration 
     */
	public Enumeration getHeaders( String name )
	{
        // If the saved request returns null for an unknown header, Collections.enumeration throws
        // here.
        return Collections.enumeration( saved.getHeaderValues( name ) );
	}

    /**
     * Get the actual header names.
     * @return Enumeration
     */
	public Enumeration getHeaderNames()
	{
		return Collections.enumeration( saved.getHeaderNames() );
	}
	
	public String getMethod()
	{
		return( saved.getMethod() );
	}
	
	public String getPathInfo()
	{
		return( saved.getPathInfo() );
	}
	
	public String getQueryString()
	{
		return( saved.getQueryString() );
	}
	
	public String getRequestURI()
	{
		return( saved.getRequestURI() );
	}
	
	public StringBuffer getRequestURL()
	{
		return( saved.getRequestURL() );
	}
	
	public String getServletPath()
	{
		return( saved.getServletPath() );
	}
	
	public String getParameter( String name )
	{
		// Returns the first saved value, or null when the parameter is absent or empty, as the
		// servlet API does.
		String[] values = saved.getParameterValues( name );
		if( null == values || 0 == values.length )
			return( null );
		else
			return( values[0] );
	}
	
	public Map getParameterMap()
	{
		// Returns the saved map itself, so changes made by callers reach the saved request.
		return( saved.getParameters() );
	}
	
	public Enumeration getParameterNames()
	{
        return Collections.enumeration( saved.getParameterNames() );
	}
	
	public String[] getParameterValues( String name )
	{
		return saved.getParameterValues( name );
	}
	
	public Locale getLocale()
	{
		// This might be a bit of an approximation
		return( ( Locale ) saved.getLocales().get( 0 ) );
	}
	
	public Enumeration getLocales()
	{
        return Collections.enumeration( saved.getLocales() );
	}
}
