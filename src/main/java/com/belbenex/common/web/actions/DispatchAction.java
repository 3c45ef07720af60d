package com.belbenex.common.web.actions;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.foundation.RequestToken;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogSource;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * <p>An abstract <strong>Action</strong> that dispatches to a public
 * method of a subclass according to the value of a specified request
 * parameter.  This allows the consolidation of logically
 * related operations into a single Action, thereby simplifying the number
 * of classes you will need to create.</p>
 *
 * <p>The mapping's <code>parameter</code> names the request parameter
 * whose value selects the method to call.  If the request parameter is
 * missing, a method named "none" is used if it exists.</p>
 *
 * <p>Subclasses extend <code>DispatchAction</code> simply by providing
 * implementations of the method(s) to be dispatched to.  The signature
 * for methods to be dispatched to is:</p>
 *
 * <pre>
 * public ActionForward <em>methodName</em>(RequestToken token,
 *                                         ActionMapping mapping,
 *                                         ActionForm form,
 *                                         HttpServletRequest request,
 *                                         HttpServletResponse response)</pre>
 *
 */

public abstract class DispatchAction extends PLAction {
    
    
    // ---------------------------------------------------------- Instance Vars
    
    /**
     * Commons Logging instance.
     */
    private Log log = org.apache.commons.logging.LogSource.getInstance(this.getClass().getName());

    /**
     * The class whose methods are dispatched to.
     */
    protected Class clazz = this.getClass();
    
    /**
     * The MessageResources instance against which we will perform
     * all of our error and message string lookups.
     */
    protected static MessageResources messages =
        MessageResources.getMessageResources
        ("org.apache.struts.actions.LocalStrings");
    
    /**
     * Map of parameter/method type information, keyed by name.
     */
    protected HashMap methods = new HashMap();
    
    /**
     * The set of argument type classes for the reflected method call.
     */
    protected Class[] types =
    {
        (requestTokenClass==null) ?
            (requestTokenClass=classForName("com.belbenex.foundation.RequestToken")):
            requestTokenClass,
        (actionMappingClass == null) ?
            (actionMappingClass = classForName("org.apache.struts.action.ActionMapping")) :
            actionMappingClass,
        (actionFormClass == null) ?
            (actionFormClass = classForName("org.apache.struts.action.ActionForm")) :
            actionFormClass,
        (httpServletRequestClass == null) ?
            (httpServletRequestClass =
             classForName("javax.servlet.http.HttpServletRequest")) :
            httpServletRequestClass,
        (httpServletResponseClass == null) ?
            (httpServletResponseClass = classForName
             ("javax.servlet.http.HttpServletResponse")) :
            httpServletResponseClass        
    };
    
    /**
     * The method is called reflectively by name with the five arguments of types below, so it must
     * be public with exactly that signature.
     */
    private Logger logger = LogFactory.getInstance("actions", this.getClass());
    
    
    // --------------------------------------------------------- Public Methods
    
    
    /**
     * Dispatch to the specified method.
     *
     * @param token RequestToken of the user
     * @param mapping The ActionMapping used to select this instance
     * @param form The ActionForm bean for this request (if any)
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     * @param name The name of the method to dispatch to
     *
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet exception occurs
     */
    public ActionForward dispatchMethod( 
            RequestToken token, 
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response,
            String name 
    )
    throws IOException, ServletException{

        // Identify the method object to be dispatched to
        Method method = null;
        ActionForward forward = null;
        
        // A missing method is reported as a server error with the mapping path and name, and null
        // tells the caller the response is already complete.
        try {
            method = getMethod(name);
        } catch (NoSuchMethodException e) {
            String message =
                messages.getMessage("dispatch.method",
                mapping.getPath(), name);
            log.error(message, e);
            response.sendError(
                HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message);
            return (null);
        }
        
        // Any exception thrown inside the target method arrives wrapped as
        // InvocationTargetException and is turned into a 500 here, not sent further up.
        try {
            Object args[] = { token, mapping, form, request, response };
            forward = (ActionForward) method.invoke(this, args);
        } catch (ClassCastException e) {
            String message =
                messages.getMessage("dispatch.return",
                mapping.getPath(), name);
            log.error(message, e);
            response.sendError
            (HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message);
            return (null);
        } catch (IllegalAccessException e) {
            String message =
                messages.getMessage("dispatch.error",
                mapping.getPath(), name);
            log.error(message, e);
            response.sendError
            (HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message);
            return (null);
        } catch (InvocationTargetException e) {
            String message =
                messages.getMessage("dispatch.error",
                mapping.getPath(), name);
            log.error(message, e);
            response.sendError
            (HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message);
            return (null);
        }
        
        // Return the returned ActionForward instance
        return (forward);
        
    }
    
    
    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it).
     * Return an <code>ActionForward</code> instance describing where and how
     * control should be forwarded, or <code>null</code> if the response has
     * already been completed.
     *
     * @param token RequestToken of the user (now authenticated)
     * @param mapping The ActionMapping used to select this instance
     * @param form The ActionForm bean for this request (if any)
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     *
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet exception occurs
     */
    public ActionForward processRequest(RequestToken token, 
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
            throws IOException, ServletException {
        
        // Identify the request parameter containing the method name
        String parameter = mapping.getParameter();
        // The mapping must name a request parameter, otherwise no method can be chosen.
        if (parameter == null) {
            String message = 
                messages.getMessage("dispatch.handler", mapping.getPath());
            log.error(message);
            response.sendError
            (HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message);
            return (null);
        }
        
        // Identify the method name to be dispatched to
        String name = request.getParameter(parameter);
        // When the parameter is absent, "none" is tried. If it does not exist the client gets a
        // 400, not a 500.
        if (name == null) {
            try {
                name = "none";
                getMethod(name);
            } catch (NoSuchMethodException e) {
                String message =
                    messages.getMessage("dispatch.parameter", 
                    mapping.getPath(), parameter);
                log.error(message);
                response.sendError
                (HttpServletResponse.SC_BAD_REQUEST, message);
                return (null);
            }
        }
        // The entry method itself cannot be chosen as a dispatch target.
        if ("processRequest".equals(name)) {
            String message =
                messages.getMessage("dispatch.method",
                mapping.getPath(), name);
            log.error(message);
            response.sendError
            (HttpServletResponse.SC_BAD_REQUEST, message);
            return (null);
        }
        return dispatchMethod(token, mapping, form, request, response, name);
    }
    
    // -------------------------------------------------------- Protected Methods
    
    /**
     * Retrieve the requested <code>Method</code> object, either from
     * internal tracking or by introspection on our implementation class's
     * methods.
     *
     * @param name The method name to be retrieved
     *
     * @exception NoSuchMethodException if the method cannot be found in
     *  the implementation class
     */
    protected Method getMethod(String name)
            throws NoSuchMethodException {
        // Return any non-null method previously found
        Method method;
        // Lookups and caching share one lock so concurrent requests do not both write the map. A
        // missing method is not cached, so it is looked up again on every request.
        synchronized (methods) {
            method = (Method) methods.get(name);
            if (method == null) {
                // Identify and cache the corresponding method (if any)
                method = clazz.getMethod(name, types);
                methods.put(name, method);
            }
        }
        return (method);
    }
    
    
    static Class requestTokenClass;
    static Class actionMappingClass;
    static Class actionFormClass;
    static Class httpServletRequestClass;
    static Class httpServletResponseClass;


    /**
     * A missing class becomes an Error so the array initializer above needs no checked exception
     * handling.
     */
    static Class classForName(
        final String className)
    {
     try
     {
      return Class.forName(
       className);
     }
     catch(ClassNotFoundException e)
     {
      throw new NoClassDefFoundError(
       e.getMessage());
     }
    }
    
}
