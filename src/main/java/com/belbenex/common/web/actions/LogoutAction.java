package com.belbenex.common.web.actions;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.foundation.RequestToken;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Logs the user out by removing the request token from the session and
 * overwriting the token cookie.
 */
public class LogoutAction extends PLAction {

    // Logger for this action
    private Logger logger = LogFactory.getInstance("actions", this.getClass());    
    
    /**
     * Removes the user's credentials and navigates to the success forward.
     */
    public ActionForward processRequest(RequestToken token,
                                        ActionMapping mapping,
                                        ActionForm form,
                                        HttpServletRequest request,
                                        HttpServletResponse response)
        throws IOException, ServletException {        

        logger.debug(">>> LogoutAction");        

        // Remove the request token from the session
        HttpSession session = request.getSession( );
        // getSession() creates a session if none exists. The key must match the one LoginAction
        // writes.
        session.removeAttribute("com.belbenex.foundation.RequestToken");

        // This only affects the current request; the attribute never outlives it.
        request.removeAttribute("authenticated com.belbenex.foundation.User object");

        // Invalidate the token cookie
        Cookie tokenCookie = new Cookie ("DMA_TOKEN", "DEAD_TOKEN");
        tokenCookie.setMaxAge(-1);
        // Name and path must match the login cookie so the browser replaces it. The value is a
        // placeholder and the cookie is not deleted.
        tokenCookie.setPath("/");
        response.addCookie(tokenCookie); 

        return( mapping.findForward("success"));

    }        
    
}
