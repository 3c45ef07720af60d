package com.belbenex.common.web.filter;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.common.service.ServiceNDI;
import com.belbenex.common.web.util.SavedRequest;
import com.belbenex.foundation.AuthenticationException;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.SynchronousAuthenticationService;
import com.belbenex.foundation.User;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p><strong>AuthenticationFilter</strong> takes a request carrying a token
 * (in an HTTP header, a cookie or the session) and checks whether that token
 * is still valid.</p>
 *
 * <p>Requests for paths outside the protected namespaces are let through even
 * without a token; requests for protected paths without a token are sent on
 * to the login page.</p>
 *
 */
public final class AuthenticationFilter implements Filter {

    /**
     * used to pass status to downstream clients
     */
    public static final String DMA_TOKEN_STATUS = "DMA_TOKEN_STATUS";

    /**
     * The name of our cookie which the filter is checking for in the request.
     */
    public static final String MAS_TOKEN = "MAS_TOKEN";
    
    /**
     * If this is set, we expect clients of type DMA to send over this the token. 
     */
    public static final String DMA_TOKEN = "DMA_TOKEN";

    /**
     * The name of the request attribute under which this filter stores
     * itself, if any.
     */
    private String attribute = null;

    private String[] welcomePages = null;
    private String[] login = null;
    private String[] admin = null;
    private String[] supportAdmin = null;
    private String[] protect = null;   //list of protect paths
    private String[] exclude = null;    //list of exclude paths

    private String serviceError = null;
    private String permissionError = null;

    //these member variables are saved so they do not have to be computed on
    //a per request basis

    /**
     * The debug level for the filter.  Currently not used.
     */
    private int debug = 0;
    
    private FilterConfig filterConfig = null;

    private Logger logger =
        LogFactory.getInstance("filters", this.getClass());


    /**
     * The ServiceNDI get instance.
     */
    public static ServiceNDI sndi = ServiceNDI.getInstance();

    /**
     * port number number of Tomcat which is handling the SSL, if any.  Null
     * if not set.
     */
    private String tomcatSSLPort;

    // Public Methods

    /**
     * Take this filter out of service and destroy it. AuthenticationFilter, so
     * null everything out. 
     */
     public void destroy() {
        attribute = null;
        filterConfig = null;
        debug = 0;

        welcomePages = null;
        login = null;
        admin = null;
        protect = null;
        exclude = null;

        permissionError = null;
        serviceError = null;

     }

     /**
      * Return true if the given string starts with one of the given strings
      * in the given array
      * 
      */
     protected boolean startsWith(String[] list, String s) {
         if( null == list || null == s) {
             return false;
         }

         for( int i=0; i < list.length; i++ ) {
             if( s.startsWith(list[i]) ) {
                 return true;
             }
         }

         return false;
     }
     
    /**
     * AuthenticationFilters takes the request, checks if it is namespace to
     * protect, and if it is gets the token from the 'DMA_TOKEN' header, the
     * 'MAS_TOKEN'/'DMA_TOKEN' cookie or the session and creates a
     * RequestToken ensuring the token is valid.
     * 
     * @param request The servlet request we are processing
     * @param response The servlet response we are producing
     * @param chain The filter chain we are processing
     *
     * @throws IOException if an input-output error occurs
     * @throws ServletException if a servlet error occurs
     */
    public void doFilter(ServletRequest request, 
                         ServletResponse response, 
                         FilterChain chain) 
        throws IOException, ServletException { 

        logger.debug( ">>> AuthenticationFilter" );

        // Set the attribute if requested
        if (null != attribute) {
            request.setAttribute(attribute, this);
        }

        if( !( request instanceof HttpServletRequest ) ) {
            //non-HTTP requests are passed on unchecked
            chain.doFilter( request, response );
            return;
        }

        User authUser = null; /*this is used to indicate if an authenticated
                                user has done this request*/

        HttpServletRequest hrequest = (HttpServletRequest) request;
        HttpSession session = hrequest.getSession();
        String requestURI = hrequest.getRequestURI();
        String contextPath = hrequest.getContextPath();

        String path = hrequest.getServletPath() +
            (null == hrequest.getPathInfo() ? "" : hrequest.getPathInfo());

        //check to see if this namespace is an excluded namespace, if so just
        //get out of here now
        if( null == path || startsWith( exclude, path ) ) {
            logger.debug( path +
                          " is in an excluded namespace, " +
                          "processing filter" );
            
            chain.doFilter( request, response );
            return;
        }

        if( null == path || startsWith( login, path ) ) {
            chain.doFilter( request, response );
            return;
        }

        boolean isWelcomePage = startsWith( welcomePages,path );
        SynchronousAuthenticationService authService = null;
		try {
			authService = (SynchronousAuthenticationService) sndi.getServiceByClass(
					"com.belbenex.foundation.SynchronousAuthenticationService");
            if(authService == null) {
            	throw new PLException("SynchronousAuthenticationService not available",PLService.SERVICE_UNAVAILABLE);
            }
		} catch (Exception e) {
            logger.error( "Error in authentication filter ", e);
            if( isWelcomePage ) {
                handleWelcomePageError( request, response, session, chain );
            }
            else {
                handleServiceError( request, response, session );
            }
            return;
		}
        RequestToken token = null;
        try {
            String tokenString = hrequest.getHeader(DMA_TOKEN);
            token = getTokenForTokenString(tokenString, authService, hrequest);
            if (token != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("authentication filter: got token from HTTP header. ");
                }
                // put the token into a cookie
                HttpServletResponse hresponse = (HttpServletResponse)response;
                Cookie tokenCookie = new Cookie(DMA_TOKEN, new String(token.getEncodedData()));
                // session cookie: discarded when the browser closes
                tokenCookie.setMaxAge(-1);
                tokenCookie.setPath("/");
                hresponse.addCookie(tokenCookie);
            } else {
                token = getTokenFromCookie(hrequest, authService);
                if (logger.isDebugEnabled()) {
                    logger.debug("authentication filter: got token from cookie. ");
                }
            }
        } catch (Exception e) {
            logger.error( "Error in authenticationFilter ", e);
            if( isWelcomePage ) {
                handleWelcomePageError( request, response, session, chain );
            }
            else {
                handleServiceError( request, response, session );
            }
            return;
        }

        //If we've already extracted a token from from HTTP request, then we
        //won't attempt to get a token from the Session. Otherwise it is possible
        //for the DMA_TOKEN cookie to be set, but for the authentication to actually
        //occur using a stale token in session.
        if (null == token) {
        	// also try to get token from session before going to various pages
        	if (logger.isDebugEnabled()) {
        		logger.debug("authentication filter: trying to get token from session.");
        	}
        	token = (RequestToken) session.getAttribute("com.belbenex.foundation.RequestToken");
        	if (token != null) {
            	if (logger.isDebugEnabled()) {
            		logger.debug("authentication filter: got token from session. ");
            	}
        	}
        }
        
        if( null != token ) {
            try {
                logger.info("Authentication filter checking token....");
                authUser = authService.authenticateToken( token );
                hrequest.setAttribute( "authenticated com.belbenex.foundation.User object", authUser );
                if( null != session ) {
                    session.setAttribute( "com.belbenex.foundation.RequestToken", token );
                }
            }
            catch( AuthenticationException e ) {
                if( isWelcomePage ) {
                    handleWelcomePageError( request, response,  session, chain );
                }
                else {
                    forwardToLoginPage( request, response, session, path, true );
                }
                return;
            }
            catch( PLException e ) {

                PLService.StatusCode sc =  e.getStatusCode();

                if( PLService.INVALID_REQUEST_TOKEN.equals(sc) ) {
                    if( isWelcomePage ) {
                        handleWelcomePageError( request, response, session, chain );
                    }
                    else {
                        forwardToLoginPage( request, response, session, path, true );
                    }
                }
                else {
                    logger.error( "Error in AuthenticationFilter ", e);
                    if( isWelcomePage ) {
                        handleWelcomePageError( request, response, session, chain );
                    }
                    else {
                        handleServiceError( request, response, session );
                    }
                }
                return;
            }
        }

        //we only enforce the protect paths and skip the welcome pages, if we
        //have any, because if they have a valid token then they are allowed
        //to proceed and we do not forwad them on to any other page.
        if( null != path && !isWelcomePage &&
            startsWith( protect,path ) ) {
            
            if( token == null ) {
                forwardToLoginPage( request, response, session, path, false );
                return;
            }
            else if( startsWith( admin,path ) && !authUser.isAdmin() ) {
                //admin paths require an admin user
                handleAdminPermissionError( request, response );
                return;
            }
            else if( startsWith( supportAdmin,path ) && !authUser.isSupportAdmin() ) {
                //supportAdmin paths require a support admin user
                handleAdminPermissionError( request, response );
                return;
            }
            else {
                chain.doFilter( request, response );
                return;
            }
        }
        else {
            //this means that the path is not in the protect list, therefore
            //let it through
            
            if( logger.isDebugEnabled() ) {
                logger.debug(
                    path +
                    " is not in a protected namespace, " +
                    "processing filter" );
            }

            chain.doFilter( request, response );
            return;
        }
    }

    /**
     * Get the session token from the cookie that was found in the request.
     * The cookie is presumed to be of the form:
     * 
     * cookieName=base64EncodedToken
     * 
     * @param hrequest the request carrying the cookies
     * @param service the authentication service creating the token
     * @return the token, or null if no usable cookie was found
     */
    private RequestToken getTokenFromCookie(
        HttpServletRequest hrequest,
        SynchronousAuthenticationService service)
        throws Exception {
        
        String tokenString = null;
        Cookie[] cookies = hrequest.getCookies();
        if (null != cookies) {
            for (int i = 0; i < cookies.length; i++) {
                String cookieName = cookies[i].getName();
                if ( MAS_TOKEN.equalsIgnoreCase(cookieName) ||
                	 DMA_TOKEN.equalsIgnoreCase(cookieName) ) {
                    if (logger.isDebugEnabled() ) {
                        logger.debug("getTokenFromCookie: cookieName = " + cookieName);
                    }
                    tokenString = cookies[i].getValue();
                    break;
                }
            }
        }
        return getTokenForTokenString(tokenString, service, hrequest);
    }

    private RequestToken getTokenForTokenString(
        String tokenString, 
        SynchronousAuthenticationService service, 
    	HttpServletRequest hrequest) throws Exception {
    	RequestToken token = null;
        // the value of the cookie - If "DEAD_TOKEN" then we don't want to create a new RequestToken.
        if (null != tokenString && !"DEAD_TOKEN".equals(tokenString)) {
            token = service.createRequestToken(tokenString);
            hrequest.setAttribute(
                    "com.belbenex.foundation.RequestToken", token);
        }
        return token;
    }


    private void handleServiceError(ServletRequest request,
                        ServletResponse response, HttpSession session)
        throws ServletException, IOException {

        if( null != session ) {
            session.removeAttribute( "com.belbenex.foundation.RequestToken" );

        }

        RequestDispatcher rd =
            filterConfig.getServletContext().
            getRequestDispatcher(serviceError);

        if (null == rd) {
            logger.error( "an error occured redirecting to the service " +
                          "error page: " + serviceError );
        }
        else {
            logger.error( "forwarding on to: " + serviceError );
            HttpServletResponse httpResponse = (HttpServletResponse) response;
            httpResponse.setStatus( HttpServletResponse.SC_FORBIDDEN );
            rd.forward(request, httpResponse );
        }
    }

    private void handleWelcomePageError(ServletRequest request,
                                        ServletResponse response,
                                        HttpSession session,
                                        FilterChain chain )
        throws ServletException, IOException {
        
        if( null != session ) {
            session.removeAttribute( "com.belbenex.foundation.RequestToken" );

        }

        chain.doFilter( request, response );

    }

    private void handleAdminPermissionError(ServletRequest request,
                                            ServletResponse response)
        throws ServletException, IOException {

        RequestDispatcher rd =
            filterConfig.getServletContext().
            getRequestDispatcher(permissionError);

        if (null == rd) {
            logger.error( "an error occured redirecting to the " +
                          "permission error page: " +
                          permissionError );
        }
        else {
            rd.forward(request, response );
        }

    }

    private void forwardToLoginPage(ServletRequest request, ServletResponse response,
            HttpSession session, String path, boolean tokenInvalid)
        throws ServletException, IOException {

        logger.debug("sLA and redirecting on to main login page");

        // set a status to be used by the client (if it is to proceed) or by pages which
        // show content but want to know there is no logged in user. 
        if (tokenInvalid && response instanceof HttpServletResponse) {
        	((HttpServletResponse)response).addHeader(DMA_TOKEN_STATUS, PLService.INVALID_REQUEST_TOKEN.getID() + " " + PLService.INVALID_REQUEST_TOKEN.getName()); 
        }
        // clear the invalid token from the session so it is not used again
        if (tokenInvalid) {
        	session.setAttribute( "com.belbenex.foundation.RequestToken", null );
        }

        //get the URL we were trying to access
        SavedRequest srequest = SavedRequest.saveRequest( (HttpServletRequest)request, session );
        if( null != srequest && null != session ) {
            session.setAttribute( "com.belbenex.common.web.util.SavedRequest", srequest );

        }


        String loginString = login[0] +
            "?url=" +
            request.getScheme() +
            "://" +
            request.getServerName();

        // if its URL has /do/external , it is internet users
        if(path.startsWith("/do/external")){
        	session.setAttribute("external_internet_user", "true");
            loginString = login[2] +
            "?url=";

        }
        //a url= parameter was passed in, lets give it to them
        String[] values = srequest.getParameterValues( "url" );
        if( null != values && 0 != values.length ) {
            loginString = loginString + URLEncoder.encode( values[0] );
        }
        else {
            loginString = loginString +
                URLEncoder.encode( srequest.reconstructURL() );
        }


        // if the request scheme is not https, redirect once with a 302 to the
        // https version of the login page. The port Tomcat uses for SSL comes
        // from the tomcatSSLPort init parameter.
        if (!request.getScheme().equals("https") && response instanceof HttpServletResponse) {
        	String location = null;
        	// the idea is to only include the port number if its (a) non-empty and (b) is not 443
        	if (tomcatSSLPort != null && !"".equals(tomcatSSLPort) && !"443".equals(tomcatSSLPort)) {
        		location = "https://" + request.getServerName()+ ":" + tomcatSSLPort + loginString;
        	} else {
        		location = "https://" + request.getServerName() + loginString;
        	}
        	((HttpServletResponse)response).setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY);
            ((HttpServletResponse)response).addHeader("Location", location);
        } else {
        	// forward to standard login page
        	RequestDispatcher rd =
                filterConfig.getServletContext().
                getRequestDispatcher( loginString );
        	
        	if (null == rd) {
                logger.error( "an error occured redirecting to the main " +
                              "login page: " +
                              login[0] );
            }
            else {
                HttpServletResponse httpResponse = (HttpServletResponse) response;
            	// if we're terminating the session token here, then
            	//report this to the client as a 403
            	if (tokenInvalid) {
            		httpResponse.setStatus( HttpServletResponse.SC_FORBIDDEN );
            	}
            	rd.forward(request, httpResponse );
            }
        }
    }


    /**
     * Place this filter into service.
     *
     * @param filterConfig The filter configuration object
     */
    public void init(FilterConfig filterConfig) {
        this.filterConfig = filterConfig;

        String str = filterConfig.getInitParameter("debug");
        if (null != str) {
            try {
                debug = Integer.parseInt(str);
            } catch (Exception e) {
                debug = 0;
            }
        }
        else {
            debug = 0;
        }

        logger.debug( "debug set to: " + debug );
        attribute = filterConfig.getInitParameter("attribute");
        logger.debug( "attribute set to: " + attribute );

        ArrayList tempWelcomePages = new ArrayList();
        String parameter = filterConfig.getInitParameter("welcomePages");
        if( null != parameter ) {
            StringTokenizer st = new StringTokenizer(parameter);
            while( st.hasMoreTokens() ) {
                tempWelcomePages.add( st.nextToken() );
            }

            if( tempWelcomePages.size() > 0 ) {
                welcomePages = (String[ ])
                    tempWelcomePages.toArray( new String[ 0 ] );

                //dbg
                for( int i=0; i < welcomePages.length; i++ ) {
                    logger.debug( "welcomePage: " + welcomePages[ i ] );
                }
            }
        }

        ArrayList tempLogin = new ArrayList();
        parameter = filterConfig.getInitParameter("login");
        if( null != parameter ) {
            StringTokenizer st = new StringTokenizer(parameter);
            while( st.hasMoreTokens() ) {
                tempLogin.add( st.nextToken() );
            }

            if( tempLogin.size() > 0 ) {
                login = (String[ ])
                    tempLogin.toArray( new String[ 0 ] );

                //dbg
                for( int i=0; i < login.length; i++ ) {
                    logger.debug( "login: " + login[ i ] );
                }
            }
        }

        ArrayList tempExclude = new ArrayList();
        parameter = filterConfig.getInitParameter("exclude");
        if( null != parameter ) {
            StringTokenizer st = new StringTokenizer(parameter);
            while( st.hasMoreTokens() ) {
                tempExclude.add( st.nextToken() );
            }
            if( tempExclude.size() > 0 ) {
                exclude = (String[ ])
                    tempExclude.toArray( new String[ 0 ] );

                //dbg
                for( int i=0; i < exclude.length; i++ ) {
                    logger.debug( "excluding from protection: " +
                                          exclude[ i ] );
                }
            }
        }


        ArrayList tempProtect = new ArrayList();
        parameter = filterConfig.getInitParameter("protect");
        if( null != parameter ) {
            StringTokenizer st = new StringTokenizer(parameter);
            while( st.hasMoreTokens() ) {
                tempProtect.add( st.nextToken() );
            }
        }


        ArrayList tempSupportAdmin = new ArrayList();
        parameter = filterConfig.getInitParameter("supportAdmin");
        if( null != parameter ) {
            StringTokenizer st = new StringTokenizer(parameter);
            while( st.hasMoreTokens() ) {
                String token=st.nextToken();
                tempSupportAdmin.add( token );
                //put all these on the protection list as well
                tempProtect.add(token);
            }
        }

        ArrayList tempAdmin = new ArrayList();
        parameter = filterConfig.getInitParameter("admin");
        if( null != parameter ) {
            StringTokenizer st = new StringTokenizer(parameter);
            while( st.hasMoreTokens() ) {
                String token=st.nextToken();
                tempAdmin.add( token );
                //put all these on the protection list as well
                tempProtect.add(token);
            }
        }

        if( tempAdmin.size() > 0 ) {
            admin = (String[ ])
                tempAdmin.toArray( new String[ 0 ] );

            //dbg
            for( int i=0; i < admin.length; i++ ) {
                logger.debug( "admin protecting: " +
                                              admin[ i ] );
            }
        }

        if( tempSupportAdmin.size() > 0 ) {
            supportAdmin = (String[ ])
                tempSupportAdmin.toArray( new String[ 0 ] );

            //dbg
            for( int i=0; i < supportAdmin.length; i++ ) {
                logger.debug( "supportAdmin protecting: " +
                                              supportAdmin[ i ] );
            }
        }

        if( tempProtect.size() > 0 ) {
            protect = (String[ ])
                tempProtect.toArray( new String[ 0 ] );

            //dbg
            for( int i=0; i < protect.length; i++ ) {
                logger.debug( "user protecting: " +
                                              protect[ i ] );
            }
        }



        serviceError = filterConfig.getInitParameter("error.service");
        logger.debug( "service error page set to: " +
                                      serviceError );

        permissionError = filterConfig.getInitParameter("error.permission");
        logger.debug( "permission error page set to: " +
                                      permissionError );
   	
       parameter = filterConfig.getInitParameter("tomcatSSLPort");
        if (null != parameter) {
            try {
            	Integer.parseInt(parameter);
            	tomcatSSLPort = parameter;
            } catch (NumberFormatException e) {
            	logger.error("Invalid value for tomcatSSLPort parameter in AuthenticationFilter config; defaulting to ");
            }
        }

    }

   /**
    * Return a String representation of this object.
    */
    public String toString() {
        if (null == filterConfig) {
            return ("AuthenticationFilter()");
        }
        StringBuffer sb = new StringBuffer("AuthenticationFilter(");
        sb.append(filterConfig);
        sb.append(")");
        return (sb.toString());

    }

}
