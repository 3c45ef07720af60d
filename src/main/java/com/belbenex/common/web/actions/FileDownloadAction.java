/*
 * Hands the request to the /download resource inside the same web application, which then produces
 * the response itself.
 */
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

/**
 *
 * This action forwards the request to the /download resource.
 *
 */
public class FileDownloadAction extends PLAction {
    private Logger logger = LogFactory.getInstance("actions", this.getClass());
 
    
    
    public ActionForward processRequest(RequestToken token, 
                                        ActionMapping mapping,
                                        ActionForm form,
                                        HttpServletRequest request,
                                        HttpServletResponse response )
        throws IOException, ServletException {
        
        
        // Forwarding means the /download target writes the response. Null is returned so that
        // Struts does not try to forward a second time after the response has been committed.
        servlet.log("forwarding action to /download");
        RequestDispatcher dispatcher = request.getRequestDispatcher("/download");  
        dispatcher.forward(request, response);       
        return null;
    }
    

}
