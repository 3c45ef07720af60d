package com.belbenex.common.web.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Logs how long the rest of the filter chain and the target took for each request, to the servlet
 * context log.
 */
public final class PerformanceFilter implements Filter {
    
    // the name of the attribute to set on the Filter if one is desired.
    private String attribute = null;

    private int debug = 0;
    
    // The filter config for this filter so we can get at the servlet context log
    private FilterConfig filterConfig = null;

    
    /**
     * Take this filter out of service and destroy it, so
     * null everything out. 
     */
    public void destroy() {
        attribute = null;
        filterConfig = null;
        debug = 0;
    }

    
    public void doFilter(
            ServletRequest request,
            ServletResponse response,
            FilterChain chain)
        throws IOException, ServletException {
        
        // Set the attribute if requested
        if (null != attribute) {
            request.setAttribute(attribute, this);
        } 
        // The elapsed time covers everything downstream of this filter. If the chain throws,
        // nothing is logged for that request.
        long startTime = System.currentTimeMillis();
        
        // do the real work
        chain.doFilter(request, response);
        
        // time essential processing
        long stopTime = System.currentTimeMillis();
        // This cast assumes an HTTP request. It happens after the chain has already run.
        HttpServletRequest hrequest = (HttpServletRequest)request;
        // construct in a handy format.
        String out = "";
        // A positive debug level prefixes each entry with this filter's description.
        if (debug > 0) {
            out += this.toString() + "\n";
        }
        out += "Request URI " + hrequest.getRequestURI();
        if (hrequest.getQueryString() != null) {
            out += "?" + hrequest.getQueryString();
        }
        out += " processed in " + (stopTime - startTime) + " milliseconds";
        
        filterConfig.getServletContext().log(out); // send the message to the log.
    }

    
    public void init(FilterConfig filterConfig) throws ServletException {
        this.filterConfig = filterConfig;
        this.attribute = filterConfig.getInitParameter("attribute");
        String str = filterConfig.getInitParameter("debug");
        if (null != str) {
            // A non-numeric debug value throws NumberFormatException out of init.
            debug = Integer.parseInt(str);
        } else {
            debug = 0;
        }
    }  
    
   
    public String toString() {
        if (null == filterConfig) {
            return ("PerformanceFilter()");
        }
        StringBuffer sb = new StringBuffer("PerformanceFilter(");
        sb.append(filterConfig);
        sb.append(")");
        return (sb.toString());
        
    }
    
}
