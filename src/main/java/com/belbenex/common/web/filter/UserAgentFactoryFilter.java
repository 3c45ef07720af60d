/*
 * Picks a factory selector key for each HTTP session and stores it in the session before passing
 * the request on. init reads the debug level, an optional request attribute name and
 * whitespace-separated excluded path prefixes. doFilter skips excluded paths. Otherwise it takes
 * the key from the "factory" parameter or, on the first request of a session or when reset=true,
 * derives it from the client type and user agent through a UserAgentMapping found in the servlet
 * context. log writes to the servlet context only while a config is held and debug is above zero.
 */
package com.belbenex.common.web.filter;

import com.belbenex.common.web.mapping.UserAgentMapping;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public final class UserAgentFactoryFilter implements Filter {
    /**
     * Stored as the user agent when neither the "agent" parameter nor the User-Agent header gives
     * one.
     */
    public static final String UNKNOWN_USER_AGENT = "Unknown";

    private String             attribute                  = null;

    private int                debug                      = 0;

    /**
     * Path prefixes, relative to the context path, for which doFilter leaves the session
     * untouched; null when none are configured.
     */
    private String[]           exclude                    = null;

    /**
     * The filter configuration object we are associated with. If this value is null, this filter instance is not currently
     * configured.
     */
    private FilterConfig       filterConfig               = null;

    /**
     * Clears all configuration; afterwards log writes nothing because filterConfig is null.
     */
    public void destroy() {
        this.attribute = null;
        this.filterConfig = null;
        this.exclude = null;
        this.debug = 0;
    }

    /**
     * True when path begins with any entry of list; a null list or a null path gives false, and an
     * empty entry would match every path.
     */
    protected boolean startsWith(String[] list, String path) {
        if (null == list || null == path) return false;
        for (int i = 0; i < list.length; i++) {
            if (path.startsWith(list[i])) return (true);
        }
        return (false);
    }

    /**
     * Stores the factory selector key in the session, taken from the request or derived from the client type and user
     * agent, unless the path is excluded.
     **/
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        // When an "attribute" init parameter is set, the filter puts itself on every request under
        // that name, before any other check.
        if (null != this.attribute) request.setAttribute(attribute, this);

        // don't do anything if not running as a webapp
        if (!(request instanceof HttpServletRequest)) {
            chain.doFilter(request, response);
            return;
        }

        HttpServletRequest hrequest = (HttpServletRequest) request;

        String requestURI = hrequest.getRequestURI();
        String contextPath = hrequest.getContextPath();
        // Strips the context path, so "/app/static/a.css" under context "/app" becomes
        // "/static/a.css", which is what the exclude prefixes are compared against.
        String path = requestURI.substring(contextPath.length());
        if (null == path || startsWith(exclude, path)) {
            log(path + " is in an excluded namespace, processing filter");
            chain.doFilter(request, response);
            return;
        }
        // Creates the session if needed, so every request that is not excluded ends up with one.
        HttpSession session = hrequest.getSession();
        log("creating session if not already present");
        ServletContext context = this.filterConfig.getServletContext();
        String factoryKey = hrequest.getParameter("factory");
        String reset = hrequest.getParameter("reset");
        // With no key in the session yet, a reset is forced, so a new session goes through
        // derivation even without reset=true.
        if (null == session.getAttribute("MappingFactorySet.factorySelectorKey")) reset = "true";
        // A non-empty "factory" parameter wins over derivation and is stored as given; an empty
        // one counts as absent.
        if (null == factoryKey || factoryKey.length() == 0) {
            if (null != session && "true".equalsIgnoreCase(reset)) {
                log("Resetting client type and factory selector key.");
                String clientKey = hrequest.getParameter("client");
                String userAgent = hrequest.getParameter("agent");
                // An absent or empty "client" parameter falls back to the "belbenex" client type.
                if (null == clientKey || "".equals(clientKey)) clientKey = "belbenex";
                log("Using client type of '" + clientKey + "'");
                session.setAttribute("com.belbenex.common.web.mapping.UserAgentMapping.client", clientKey);
                // The mapping is looked up in the servlet context under its class name. If it is
                // absent, the client type is still stored but factoryKey stays null, so no key is
                // stored and the next request derives again.
                UserAgentMapping agentMapping = (UserAgentMapping) context.getAttribute("com.belbenex.common.web.mapping.UserAgentMapping");
                if (null != agentMapping) {
                    // A non-empty "agent" parameter takes precedence over the User-Agent header.
                    if (null == userAgent || "".equals(userAgent)) userAgent = hrequest.getHeader("User-Agent");
                    if (null == userAgent) userAgent = UserAgentFactoryFilter.UNKNOWN_USER_AGENT;
                    log("Using user agent of '" + userAgent + "'");
                    session.setAttribute("com.belbenex.common.web.mapping.UserAgentMapping.userAgent", userAgent);
                    factoryKey = agentMapping.getMapping(clientKey, userAgent);
                }
            }
        } else {
            log("User factory selector key set off the hook of: '" + factoryKey + "'");
        }
        // A null key, as when no reset happened and no parameter was given, leaves any earlier key
        // in the session unchanged.
        if (null != session && null != factoryKey) {
            session.setAttribute("MappingFactorySet.factorySelectorKey", factoryKey);
            log("Setting factory selector key to '" + factoryKey + "'");
        }

        chain.doFilter(request, response);
    }

    private void log(String message) {
        if (null != this.filterConfig) {
            if (this.debug > 0) this.filterConfig.getServletContext().log("UserAgentFactoryFilter - " + message);
        }
    }

    /**
     * Must run before doFilter, which reads filterConfig for the servlet context.
     */
    public void init(FilterConfig filterConfig) throws ServletException {
        this.filterConfig = filterConfig;
        String debugValue = filterConfig.getInitParameter("debug");
        if (null != debugValue) {
            try {
                // A non-numeric value such as "yes" falls back to 0, which turns logging off.
                this.debug = Integer.parseInt(debugValue);
            } catch (Exception e) {
                this.debug = 0;
            }
        } else {
            this.debug = 0;
        }
        log("debug set to: " + this.debug);
        this.attribute = filterConfig.getInitParameter("attribute");
        log("attribute set to: " + this.attribute);
        ArrayList tempExclude = new ArrayList();
        StringTokenizer st;
        String parameter = filterConfig.getInitParameter("exclude");
        if (null != parameter) {
            // Uses the default whitespace delimiters, so "/static /images" yields two prefixes; a
            // blank value leaves exclude null.
            st = new StringTokenizer(parameter);
            while (st.hasMoreTokens())
                tempExclude.add(st.nextToken());
            if (tempExclude.size() > 0) {
                this.exclude = (String[]) tempExclude.toArray(new String[0]);
                for (int i = 0; i < this.exclude.length; i++)
                    log("excluding from agent mapping: " + this.exclude[i]);
            }
        }
    }

    /**
     * Includes the config's own string form once init has run.
     */
    public String toString() {
        if (null == this.filterConfig) return ("UserAgentFactoryFilter()");
        StringBuffer sb = new StringBuffer("UserAgentFactoryFilter(");
        sb.append(this.filterConfig);
        sb.append(")");
        return (sb.toString());
    }
}
