package com.belbenex.common.web.actions;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.foundation.RequestToken;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * Forwards the incoming request to the resource configured for the mapping.
 * <p>
 * <strong>Required Parameters</strong>
 * <dl>
 * <dt>parameter</dt>
 * <dd>Context-relative path of the resource to which we will forward
 * (must begin with a leading '/')</dd>
 * </dl>
 */
public class ForwardAction extends PLAction {


    // Defines the Logger for this Action
    private Logger logger =
        LogFactory.getInstance("actions", this.getClass());

	
	// ----------------------------------------------------- Manifest Constants

	
	/**
	 * The resources for this package.
	 */
	protected static MessageResources messages =
		MessageResources.getMessageResources(
			"org.apache.struts.actions.LocalStrings");


	// --------------------------------------------------------- Public Methods


   /**
     * Forward the request to the context-relative path given as the
     * mapping's parameter.
     * @param token The RequestToken for this request
     * @param mapping The ActionMapping used to select this instance
     * @param form The ActionForm (optional) bean for this request
     * @param request The HttpServletRequest for this request
     * @param response The HttpServletResponse for this request
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet exception occurs
     */
    public ActionForward processRequest(RequestToken token,
                                        ActionMapping mapping,                                        
                                        ActionForm form,
                                        HttpServletRequest request,
                                        HttpServletResponse response)
        throws IOException, ServletException {

        // Collect parameters needed to process this request
        String path = mapping.getParameter();

        // If no path was configured, send back a 500 error
        if (path == null) {
            // An unset mapping parameter is a configuration error, not a client error, so the
            // reply is a 500 with the Struts "forward.path" message.
            response.sendError(
                HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                messages.getMessage("forward.path"));
            // Returning null tells Struts the response has already been written, so it does no
            // further forwarding.
            return (null);
        }

        // Locate the RequestDispatcher for this path,
        // and perform the forward
        RequestDispatcher rd =
            servlet.getServletContext().getRequestDispatcher(path);
        // The container returns null when it cannot build a dispatcher for the configured path.
        // The path must be context-relative and begin with '/'.
        if (rd == null) {
            response.sendError(
                HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                messages.getMessage("forward.rd", path));
            return (null);
        }
        // The forward happens here instead of through a returned ActionForward. The null return
        // then keeps Struts from dispatching a second time.
        rd.forward(request, response);
        return (null);

    }


}
