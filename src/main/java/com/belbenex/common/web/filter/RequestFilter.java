package com.belbenex.common.web.filter;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Rejects requests whose parameter values contain "<SCRIPT>" in any letter case, answering 400
 * instead of calling the chain.
 */
public class RequestFilter implements Filter {
    
	
	// The filter configuration object we are associated with.  If this value
	// is null, this filter instance is not currently configured. 
	private FilterConfig filterConfig = null;
	private ServletContext ctx;
	
	
	/**
	 * Take this filter out of service and destroy it.
	 */
	public void destroy() {
		filterConfig = null;
	}

	/**
	 * Decide if a request should be processed. If a request needs to be 
	 * stopped from being processed, an error message is sent to the client 
	 * and processing stops. If not, processing is continued.
	 */
	public void doFilter(ServletRequest request, ServletResponse response,
	    FilterChain chain) throws IOException, ServletException
   	  	{
        
        
        boolean block = false;
        String message = null;

        // Before init or after destroy the chain is not called and nothing is written.
        if (filterConfig == null) {
        	return;
        }

        // Block certain requests.
   	    if (request instanceof HttpServletRequest) {
   	        HttpServletRequest hrequest = (HttpServletRequest) request;

			// Parameters are scanned only when a query string is present. They then include form
			// body parameters, which the servlet API merges in.
			if(  hrequest.getQueryString()!=null){
                // Look for suspicious strings in the query
                Enumeration paramNames = hrequest.getParameterNames();
                while (paramNames.hasMoreElements()) {
                    String paramName = (String)paramNames.nextElement();
                    if (paramName != null) {
                        String paramValues[] = hrequest.getParameterValues(paramName);
                        
                        for(int count = 0; count < paramValues.length; count++){
                            // The uppercase comparison catches "<script>", "<Script>" and similar,
                            // but only this exact tag text.
                            int startIndex = paramValues[count].toUpperCase().indexOf("<SCRIPT>");
                            if (startIndex >= 0){
                                ctx.log ("send to Error Page-- Error Reported in Request Filter");
                                // Scanning continues after a match, so the same block outcome may
                                // be set several times.
                                message = new String("Request for resource rejected.");
                                block=true;
                            }
                        }
                    }
                }
			}
   	    }
   	    
   	    //-------- reject the request here ---------//
   	    
   	    if (block) {
   	    	HttpServletResponse res = (HttpServletResponse)response;
   	    	// sendError commits the response with the fixed message, and the chain is not invoked.
   	    	res.sendError(HttpServletResponse.SC_BAD_REQUEST,message);
   	    	
	    } else {
		    chain.doFilter(request, response);
	    }
	}

	/**
	 * Initialize the request filter.
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;
		this.ctx = filterConfig.getServletContext();
		
	}

	/**
	 * Get the filter configuration for this filter.
	 *
	 * @return Filter configuration object.
	 */
	public FilterConfig getFilterConfig() {
	    return(this.filterConfig);
	}

	/**
	 * Set the filter configuration for this filter.
	 */
	public void setFilterConfig(FilterConfig filterConfig) {
	    this.filterConfig = filterConfig;
	}
	
	
	
    
}
