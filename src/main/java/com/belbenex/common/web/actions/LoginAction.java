package com.belbenex.common.web.actions;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.common.service.ServiceNotRegisteredException;
import com.belbenex.common.service.ServiceStateException;
import com.belbenex.common.web.WebException;
import com.belbenex.common.web.forms.LoginForm;
import com.belbenex.common.web.util.SavedRequest;
import com.belbenex.foundation.AuthenticationResponse;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.SynchronousAuthenticationService;
import com.belbenex.foundation.User;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * Authenticates a user against the authentication service, stores the
 * resulting request token on the session and in cookies, and navigates on.
 * Subclasses may hook in through the beforeLogin, loginSuccess, afterLogin
 * and loginErrorOccured callbacks.
 */
public class LoginAction extends PLAction {

    
    // Logger for this action
    private Logger logger = LogFactory.getInstance("actions", 
						   this.getClass());

	/**
	 * This is the main action called from the Struts framework.
     * @param token The RequestToken for this request
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm (optional) bean for this request
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
     * @see com.belbenex.common.web.actions.PLAction#processRequest
	 */
    public ActionForward processRequest(RequestToken token,
					ActionMapping mapping,
					ActionForm form,
					HttpServletRequest request,
					HttpServletResponse response)
	throws IOException, ServletException  {

        // Login is only processed over https. A plain request is redirected to the same URI on
        // https, and nothing else in this method runs.
        if (!(request.getScheme().equals("https"))) {
            
            String sslPort = getServlet().getInitParameter("tomcatSSLPort");

            String url = null;
            if (sslPort != null && !"".equals(sslPort) && !"443".equals(sslPort)) {
                url = new StringBuffer().append("https://")
                        .append(request.getServerName())
                        .append(":").append(sslPort)
                        .append(request.getRequestURI()).toString();
            } else {
                url = new StringBuffer().append("https://")
                .append(request.getServerName())
                .append(request.getRequestURI()).toString();
            }

            // The query string is carried into the redirect. A POSTed body is not, so form fields
            // sent over http are lost.
            if (null != request.getQueryString()) {
                url = new StringBuffer().append(url).append("?")
                    .append(request.getQueryString()).toString();
            }
        
            logger.debug(new StringBuffer().append("non-ssl login redirecting to ").append(url).toString());

            // Status and Location are set by hand instead of calling sendRedirect. A 301 may be
            // cached by browsers, so later http requests for this URI can go straight to https.
            // The null return ends Struts processing.
            response.setStatus(response.SC_MOVED_PERMANENTLY);
            response.addHeader("Location", url);
            return null;
        } else {
            logger.debug("secure login");
        }

        logger.debug(">>> LoginAction ");
        
        // Debug dump only. Any exception is swallowed so logging cannot stop a login; a null form
        // throws here and is ignored.
        if (logger.isDebugEnabled()) {
            try {
                logger.debug(new StringBuffer().append("form: ").append(form.toString()).toString());

                logger.debug(new StringBuffer().append("request: ").append(request.toString()).toString());

                logger.debug(new StringBuffer().append("req URL: ").append(request.getRequestURL().toString()).toString());
                
                logger.debug(new StringBuffer().append("req URI: ").append(request.getRequestURI()).toString());

                logger.debug("req Attrs:");
                for (Enumeration attrNames = request.getAttributeNames();
                     attrNames.hasMoreElements(); ) {
                    Object o = attrNames.nextElement();
                    logger.debug(new StringBuffer().append("    ").append(o).append(" = ").append(request.getAttribute(o.toString())).toString());
                }
                
                logger.debug(new StringBuffer().append("session: ").append(request.getSession(false)).toString());
                // getSession(false) never creates a session, so the dump does not start one.
                if (request.getSession(false) != null) {
                    HttpSession session = request.getSession(false);
                     logger.debug(new StringBuffer().append("    id = ").append(session.getId()).toString());
                    for (Enumeration attributeNames = session.getAttributeNames();
                         attributeNames.hasMoreElements(); ) {
                        Object o = attributeNames.nextElement();
                        logger.debug(new StringBuffer().append("    ").append(o).append(" = ").append(session.getAttribute(o.toString())).toString());
                    }
                }
            } catch (Exception ex) { /* ignored */ }
        }
        
        // Short circuit if I'm already logged in
        
        // Get any current session information about the session
        if (null != request.getSession(false)) {
            
            // If there is a session, get the request token off the session
            HttpSession session = request.getSession( );
            // The same key is written in loginSuccess and removed in LogoutAction. All three must
            // stay in step.
            RequestToken rt = (RequestToken)
                session.getAttribute("com.belbenex.foundation.RequestToken");
            
            // If there is a request token the user may already be logged in
            if (null != rt) {
                // Look up the authentication service
                SynchronousAuthenticationService authService =
                    (SynchronousAuthenticationService)
                    sndi.getServiceByClass(
                    "com.belbenex.foundation.SynchronousAuthenticationService");
                
                // Check that the user's still authenticated with the token
                if (null != authService) {
                    // A token on the session is not taken as proof. It is checked with the service
                    // again, and a null user (or no service) falls through to a normal login.
                    User user = authService.authenticateToken(rt);
                    if (null != user) {
                        // Already logged in,
                        // navigate to the myaccount page
                        ActionForward forward = new ActionForward(
                            "/do/protect/display?page=myaccount", true);
                        logger.debug(new StringBuffer().append("forwarding to: ").append(forward).toString());
                        // A redirect to the account page; the form is not looked at.
                        return forward;
                    }
                }
                
            }           
        }
        
        // Report any errors we have discovered back to the original form
        ActionErrors errors = new ActionErrors();
        
        // Did we even get the form (i.e. did the setup just break?)
        if (null == form) {
            logger.error("LoginAction in LoginForm was null.");
            errors.add(ActionErrors.GLOBAL_ERROR,
                   new ActionError("error.form.null", LoginAction.class.getName()));
            saveErrors(request, errors);
            
            // A null form means the mapping has no form bean configured.
            return mapping.findForward("generic.failure");
        }
        
        // Perform a cast (fails visibly if wrong object was passed in)
        LoginForm loginForm = null;
        try {
            // Any form type other than LoginForm or its subclasses fails here and goes to the
            // generic failure page.
            loginForm = (LoginForm) form;
        } catch (ClassCastException cce) {
            logger.error("LoginAction expects a LoginForm as the incoming form type.");
            errors.add(ActionErrors.GLOBAL_ERROR,
                   new ActionError("error.form.invalid", LoginAction.class.getName()));
            saveErrors(request, errors);
            return mapping.findForward("generic.failure");
        }

        // If no login name or password have been provided, navigate to the
        // login entry page
        if ((null == loginForm.getLogin()) &&
            (null == loginForm.getPassword())) {

            // Both fields null means the first display of the login page, so errors is still
            // empty. A subclass returning false ends processing with a null forward and must have
            // written the response itself.
            if (false == loginErrorOccured(token,(LoginForm) form, request,response,errors)) {
                logger.error("LoginAction an error of some kind occured, stopping processing");
                return null;                
            }

            logger.warn("LoginAction returning to input page");

            // Prefill the login name from the last-login cookie
            Cookie[] cookies = request.getCookies();

            if (null != cookies) {
                for (int i=0; i < cookies.length; i++) {
                    // The cookie written in loginSuccess. The name is matched ignoring case, and
                    // if several match, the last one wins.
                    if ("DMA_LAST_LOGIN".equalsIgnoreCase(cookies[i].getName())) {
                         loginForm.setLogin(cookies[i].getValue());
                    }
                }
            }

            // The input path is used as a forward, not a redirect, so the prefilled form reaches
            // the page.
            return new ActionForward(mapping.getInput());
        }            
        
        boolean serviceErrorOccured = false;
        User authUser = null;
        try {
            
            // Look up the authentication service
            SynchronousAuthenticationService authService =
                (SynchronousAuthenticationService) sndi.
                getServiceByClass("com.belbenex.foundation.SynchronousAuthenticationService");
            
            if (null != authService) {   
                // Let subclasses perform their own processing
                beforeLogin(token, mapping, loginForm, request, response);
                
                // Collect some data about who the caller is
                String authLogin = loginForm.getLogin();
                String password = loginForm.getPassword();

                logger.info(new StringBuffer().append("Login: authLogin = ").append(authLogin).toString());
                // Both-null was handled above, so only one missing field reaches here. For
                // example, a login with no password adds a "password" error.
                if (null == authLogin) {
                    errors.add("login",
                           new ActionError("error.login.failure"));
                } else {
                    if (null != password) {
                        
                        // Authenticate against the auth service
                        AuthenticationResponse results = authService.authenticateAuthLogin(authLogin, password);
                        // The key must match the one LogoutAction removes.
                        authUser = getUser(results);
                        RequestToken newRequestToken = results.getToken();
                        request.setAttribute("authenticated com.belbenex.foundation.User object", authUser);
                        
                        // Do processing with a valid user object
                        loginSuccess(newRequestToken, mapping, loginForm, request, response);
                        
                        // A successful login always leaves through afterLogin. An exception from
                        // beforeLogin, loginSuccess or afterLogin lands in the catch blocks below,
                        // possibly after the token was already put on the session.
                        return afterLogin(newRequestToken, mapping, loginForm, request, response, results);
                                                                         
                    } else {
                        // No password was provided
                        errors.add("password",
                               new ActionError("error.login.failure"));
                    }
                }                
            } else {
                logger.error("LoginAction for some reason the authentication service came back null.");
                serviceErrorOccured = true;
            }
            
        } catch (PLException pe) {
            // Status-code-specific handling follows. Every path through this block ends with a
            // global error and the error callback.
            logger.error(new StringBuffer().append("PLException was caught with the following status code (").append(pe.getStatusCode()).append(").").toString(), pe);
                
            
            PLService.StatusCode sc = pe.getStatusCode();

            String clientType = null;
            clientType = loginForm.getClientType();

            // Unless the client type is "5", check whether the password
            // has in fact expired.
            if (null == clientType || !clientType.trim().equals("5")) {
                if (sc != null) {
                    if (sc == PLService.USER_PASSWORD_EXPIRED) {

                        // Message resources from application scope under the Struts key. The URL
                        // comes from the "expired.password.url" entry, so it is configuration, not
                        // code.
                        MessageResources resources = (MessageResources) servlet.getServletContext().getAttribute(Globals.MESSAGES_KEY);
                        // With "/pw" and login "user1", the redirect goes to
                        // "/pw?authLogin=user1". An empty or missing entry falls through to the
                        // generic error.
                        String expiredUrl = resources.getMessage("expired.password.url");

                        //Pick up the expired password url
                        if (null != expiredUrl && !expiredUrl.equals(""))
                            return new ActionForward(new StringBuffer().append(expiredUrl).append("?authLogin=")
                                                     .append(loginForm.getLogin()).toString(), true);
                        else {
                            logger.error(new StringBuffer().append("LoginAction for some reason the Expired Password Url was returned from the applicatoin properties as (")
                                        .append(expiredUrl).append(").").toString());
                        }
                    }
                } else {
                    logger.error("LoginAction a PLException occurred it is: ", pe);
                }
            } 
            // Notify that we ran into an error 
            errors.add(ActionErrors.GLOBAL_ERROR,
                   new ActionError("error.exception", pe));
            serviceErrorOccured = true;
            
            // Anything else is an exception
            
        } catch (Exception pe) {
            // Any non-PLException failure gets a fixed message, so no exception text reaches the
            // page.
            logger.error("LoginAction an exception occured talking to the services: ", pe);
            errors.add(ActionErrors.GLOBAL_ERROR,
                   new ActionError("error.exception", "error talking to the remote services."));
            serviceErrorOccured = true;
        }
        
        // If no service errors occurred and we haven't accumulated errors,
        // let them through
        if (!serviceErrorOccured &&
            (errors.size() <= 0)) {
           return mapping.findForward("success");
        } else {            
            // A subclass may stop here by returning false. It is then responsible for the
            // response.
            if (false == loginErrorOccured(token,(LoginForm) form, request,response,errors)) {
                logger.error("LoginAction an error of some kind occured, stopping processing");
                return null;                
            }
        }          
        
        // Store the errors...
        saveErrors(request, errors);
        // The errors are saved on the request so the failure page can show them.
        logger.error("LoginAction an error of some kind occured, returning to failure page");
        return mapping.findForward("failure");

    }


    /**
     * Callback method provided to perform specific operations that may be
     * required prior to attempting to log the user in; the base
     * implementation does nothing.
     *
     * @param token The RequestToken for this request
     * @param mapping ActionMapping for this request
     * @param form Custom form on which methods should be invoked
     * @param request HttpServletRequest represented to user
     * @param response HttpServletResponse to use to navigate
     */
    public void beforeLogin(RequestToken token, ActionMapping mapping, 
                        LoginForm form, HttpServletRequest request, 
                            HttpServletResponse response) {
        
    }    

    /**
     * Callback method provided to perform specific operations that may be
     * required immediately after a successful login attempt has been made
     * but before navigation takes place.
     *
     * @param token The RequestToken for this request
     * @param mapping ActionMapping for this request
     * @param form Custom form on which methods should be invoked
     * @param request HttpServletRequest represented to user
     * @param response HttpServletResponse to use to navigate
     * @exception ServiceStateException If the group service cannot be reached
     */
    public void loginSuccess(RequestToken token, 
                             ActionMapping mapping, 
                             LoginForm form,
                             HttpServletRequest request, 
                             HttpServletResponse response)
        throws ServiceNotRegisteredException, 
               ServiceStateException, WebException {

        // Set request token on the session
        HttpSession session = request.getSession( );
        logger.debug(new StringBuffer().append("setting token on session: ").append(session.getId()).toString());
        // This is the attribute read at the top of processRequest to skip login for an existing
        // session.
        session.setAttribute("com.belbenex.foundation.RequestToken",token);

        // Read back to prefill the login field. Max age -1 keeps it only until the browser closes.
        // No path is set, so the browser sends it back only under the login request's path.
        Cookie loginCookie = new Cookie ("DMA_LAST_LOGIN", form.getLogin());
        loginCookie.setMaxAge(-1);
        response.addCookie(loginCookie);

        // Send the encoded token to the client as a session cookie
        Cookie tokenCookie = new Cookie ("DMA_TOKEN", new String(token.getEncodedData()));
        // Session cookie; LogoutAction overwrites it using the same name and path.
        tokenCookie.setMaxAge(-1);
        tokenCookie.setPath("/");
        tokenCookie.setSecure(true);
        response.addCookie(tokenCookie);
        
        try {
        	// Any failure, including a missing group service, becomes a ServiceStateException. By
        	// then the session token and both cookies are already set.
        	boolean lcsEnabled = bindGroupService().isLcsEnabled();
        	session.setAttribute("LCS_KEY", new Boolean(lcsEnabled));
        } catch(Exception e) {
        	throw new ServiceStateException("com.belbenex.foundation.SynchronousGroupService",
        										"Unable to connect with group server");
        }
        	
    }
    
    /**
     * Callback method provided to perform every last operation that may be
     * required before navigation takes place.
     * @param token The RequestToken for this request
     * @param mapping ActionMapping for this request
     * @param form Custom form on which methods should be invoked
     * @param request HttpServletRequest represented to user
     * @param response HttpServletResponse to use to navigate
     * @param authresp The full authentication response
     * @return The action forward to navigate to
     */
    public ActionForward afterLogin(RequestToken token, 
                                    ActionMapping mapping, 
                                    LoginForm form,
                                    HttpServletRequest request, 
                                    HttpServletResponse response,
                                    AuthenticationResponse authresp) {
        HttpSession session = request.getSession();
        SavedRequest srequest = null;
        srequest = (SavedRequest)session.getAttribute("com.belbenex.common.web.util.SavedRequest");
        String url = form.getUrl();
        // Precedence: a local URL from the form, then the saved request, then the form's
        // successRedirect forward, then "success". Only the form URL is sent as a redirect.
        if (null != url && !url.equals("") && isLocalUrl(url, request)){ //forward to the url given on the form
            // The saved request is cleared even when the form URL wins, so it is not replayed on a
            // later login.
            session.removeAttribute("com.belbenex.common.web.util.SavedRequest");
            logger.debug(new StringBuffer().append("returning ActionForward for requested url [").append(url).append("]").toString());
            return new ActionForward(url, true);

        } else if (null == srequest) {      // no requested url and no saved request
            // successRedirect names a forward of the mapping. An unknown name falls back to
            // "success".
            if (null != form.getSuccessRedirect()) {

                ActionForward forward = mapping.findForward(form.getSuccessRedirect());
                if (null != forward) {
                    logger.debug(new StringBuffer().append("forwarding to: ").append(forward.getPath()).toString());
                    return forward;
                }
            }

            logger.debug(new StringBuffer().append("forwarding to success: ").append(mapping.findForward("success").getPath()).toString());
            return mapping.findForward("success");

        } else {                            // go back to the saved request's url

            // Removed before navigating so it is used once. The rebuilt URL is forwarded to, not
            // redirected.
            session.removeAttribute("com.belbenex.common.web.util.SavedRequest");
            srequest.reconstructURL();
            logger.debug(new StringBuffer().append("afterLogin returning ActionForward for saved user request [")
                        .append(srequest.reconstructURL()).append("]").toString());
            return new ActionForward(srequest.reconstructURL());
        }
    }

    /**
     * Tells whether the given url points into this server, either as a
     * relative reference or as an http(s) url naming the requested host.
     */
    private boolean isLocalUrl(String url, HttpServletRequest request) {
        try {
            URI target = new URI(url);
            String scheme = target.getScheme();
            // A reference without a scheme is local only if it also has no authority. "/app/page"
            // passes; "//other/page" does not.
            if (null == scheme) {
                return null == target.getRawAuthority();
            }
            // Only http or https URLs whose host equals the server name, ignoring case, pass; the
            // port is not compared. Any other scheme or an unparsable string is not local.
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && request.getServerName().equalsIgnoreCase(target.getHost());
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * Callback method so subclasses can do something every time the action
     * is aware that an error has occured.
     * This gives a place to inspect in the Action Errors, or the FORM.
     * @param token The RequestToken for this request
     * @param form Custom form on which methods should be invoked
     * @param request HttpServletRequest represented to user
     * @param response HttpServletResponse to use to navigate
     * @param errors The action errors objects.
     * @return returns true if the default method should be continued,
     * false otherwise
     */
    public boolean loginErrorOccured(RequestToken token,
                                            LoginForm form,
                                            HttpServletRequest request,
                                            HttpServletResponse response,
                                            ActionErrors errors)
    {

        // With no errors this returns true at once. Callers treat false as "stop; the response is
        // handled".
        if (null != errors && errors.size( ) > 0) {
            MessageResources resources = (MessageResources) servlet.getServletContext().getAttribute(Globals.MESSAGES_KEY);

            // errors.get() walks the errors of every property, not only global ones.
            for (Iterator errorIterator = errors.get( ); errorIterator.hasNext(); ) {
                ActionError error = (ActionError) errorIterator.next( );
                Object[] values = error.getValues( );
                if (null != values && values.length > 0)
                    for (int i = 0; i < values.length; i++) {

                        // Replace with a generic login failure message
                        if (values[i] instanceof PLException) {
                            // The first PLException value found replaces every collected error
                            // with one "loginError" entry.
                            PLException ple = (PLException) values[i];
                            // A failure while building the replacement (for example, a null status
                            // code) is swallowed, and scanning goes on with the next value.
                            try {
                                PLService.StatusCode sc = ple.getStatusCode( );
                                ActionError ae = null;
                                String message = resources.getMessage("error.login.failure." + sc.getID( ));
                                if (null == message) {
                                    ae = new ActionError("error.login.failure");
                                } else {
                                    ae = new ActionError("error.login.failure");
                                }

                                // Wipe out all the errors
                                errors.clear( );

                                // Add back only this error
                                errors.add("loginError", ae);

                                // Return back true so I can continue processing
                                return true;


                            } catch (Exception e) { }
                        }
                    }
            }
        }

        // Return back true so I can continue processing
        return true;

    }
    

}
