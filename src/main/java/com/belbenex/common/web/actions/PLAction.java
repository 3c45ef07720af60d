package com.belbenex.common.web.actions;

import com.belbenex.common.database.ADGroupDAO;
import com.belbenex.common.database.DAOFactory;
import com.belbenex.common.ldap.ADGroup;
import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.common.service.ServiceNDI;
import com.belbenex.common.service.ServiceNotRegisteredException;
import com.belbenex.common.service.ServiceStateException;
import com.belbenex.common.web.WebException;
import com.belbenex.common.web.util.FoundationUtils;
import com.belbenex.common.web.util.LabelValueBean;
import com.belbenex.foundation.AuthenticationResponse;
import com.belbenex.foundation.DynamicIntSet;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.SynchronousAdministrationService;
import com.belbenex.foundation.SynchronousAuthenticationService;
import com.belbenex.foundation.SynchronousGroupService;
import com.belbenex.foundation.SynchronousUserService;
import com.belbenex.foundation.User;
import com.belbenex.foundation.config.ADDomain;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.util.MessageResources;

public class PLAction extends Action {
    
    public static ServiceNDI sndi = null;
    
    protected static final String ERROR_INTERNAL 			= 	"error.internal";
    protected static final String MAPPING_UNRECOVERABLE_EXCEPTION 	=	"generic.failure";
    public static final String MAPPING_SERVICE_FAILURE		=	"service.failure";
    public static final String TILDE_SEPARATOR = "~";
    public static final String GROUP_NOSELECTION = "< Select a user group >";
    
    protected static final String ERROR_DATABASE = "error.database";
    protected static final String ERROR_LDAP = "error.ldap.search";
    protected static final String ERROR_EMPTY_GROUP = "error.channel.membership.UserGroupEmpty";
    protected static final String ERROR_NO_VALID_USERS = "error.no.valid.users";
    
    public static final String ALL_DOMAINS = "<ALL>";

    /**
     * The logger is created per action instance under the "actions" category, using the cached
     * PLAction class.
     */
    private Logger logger =
    	LogFactory.getInstance(
    		"actions",
    		(plActionClass != null) ? plActionClass:(plActionClass =classForName("com.belbenex.common.web.actions.PLAction")));

    public static final String ERROR_GROUP_NOSELECTION = "error.provision.groups.noselection";
    public static final String ERROR_INVALID_SEARCH_STRING = "error.provision.groups.name.invalid";
    
    static Class plActionClass;
    static Class syncGroupServiceClass;
    static Class syncAdministrationServiceClass;
    static Class syncUserServiceClass;
    static Class syncAuthenticationServiceClass;
    
    
    static {
    	// The service directory is looked up once when the class loads and shared by all actions
    	// and threads.
    	sndi = ServiceNDI.getInstance();
    }
    
    
    /**
     * A request counts as a submission when it carries at least one parameter outside the fixed
     * list below; a request with no parameters, or only listed ones, is treated as a first display
     * of the page.
     */
    protected boolean isSubmission(HttpServletRequest request) {
		List args = Arrays.asList(new String[] {"client", "factory", "reset", "agent", "successRedirect", "failureRedirect", "random", "embedded"});

		Map params = request.getParameterMap();
		Iterator keys = null;

		if (params != null) {
			keys = params.keySet().iterator();
		}

		if (keys != null) {
			while (keys.hasNext()) {
				String key = (String) keys.next();
				// Parameter names are matched exactly and case-sensitively against the list, so a
				// name differing only in case counts as a submission field.
				if (!args.contains(key)) {
					return true;
				}
			}
		}
		return false;
	}	

    /* (non-Javadoc)
     * @see org.apache.struts.action.Action#perform(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public final ActionForward perform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws IOException, ServletException {
        
        // The token is looked up on the request first and only then on the session; request
        // attributes take priority, and no new session is ever created here because
        // getSession(false) returns null when none exists.
        RequestToken token = (RequestToken) request.getAttribute("com.belbenex.foundation.RequestToken");

        if (null == token) {
            HttpSession session = request.getSession(false);
            
            if (null != session) {
                token = (RequestToken) session.getAttribute("com.belbenex.foundation.RequestToken");
            }
        }
        
        // The token may still be null when neither the request nor an existing session carries
        // one, so processRequest implementations must handle a null token.
        return processRequest(token, mapping, form, request, response);
    }
    
    /**
     * @param token the RequestToken
     * @param mapping the ActionMapping
     * @param form the ActionForm
     * @param request the HttpServletRequest
     * @param response the HttpServletResponse
     * @return the destination ActionForward
     * @exception IOException if an I/O exception happens
     * @exception ServletException if an error happens outside the scope of start the next JSP in the chain
     */
    public ActionForward processRequest(
        RequestToken token,
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws IOException, ServletException {
            return null;
    }
    
    /**
     * Returns the User object for the user that is logged into the web session.
     * @param response the AuthenticationResponse
     * @return the User object.
     * @exception Exception if an exception happens
     */
    protected User getUser(AuthenticationResponse response) throws Exception {
        SynchronousUserService userService = (SynchronousUserService) sndi.getServiceByClass("com.belbenex.foundation.SynchronousUserService");
        return userService.getUserByID(response.getToken(), response.getUserid());
    } 
    
    /**
    * When an error happens and we want to 'forward' to the given 
    * actionMapping.  Also logs the error to the servlet log.
    * @param request 
    * @param servlet 
    * @param mapping ActionMapping to use for the mapping lookup
    * @param message  additional client message
    * @param e Exception thrown (null if none)
    * @param error name of a resource to be placed in the &lt;html:error&gt;
    *   area of the jsp page. This argument is ignored if this is set to null.
    * @param forward name of a resource from which an ActionForwrad could be
    *   looked up. If the ForwardName couldn't find a match, then "failure"
    *   will be used first, and MAPPING_UNRECOVERABLE_EXCEPTION will be used
    *   second as the fallback mapping.
    * 
    * @return destination ActionForward
    */
    public ActionForward forwardError(
        HttpServletRequest request,
        ActionServlet servlet,
        ActionMapping mapping,
        String message,
        Exception e, String error, String forward) {
        
        //test the error parameter, forward the error if it's non-null
        if (error != null && error.trim().length() != 0) {
            ActionErrors errors = new ActionErrors();
            errors.add(
                ActionErrors.GLOBAL_ERROR,
                new ActionError(error, message));
            saveErrors(request, errors);
        }
        
        //log the error
        if (e == null) {
            // A null message is logged as "Unknown error" so the servlet log never receives a null
            // string.
            servlet.log((message == null) ? "Unknown error" : message);
        } else {
            servlet.log((message == null) ? "Unknown error" : message,  e);
        }
              
        // find the ActionForward by paramter "forward".  Return if a match found
        ActionForward af = mapping.findForward(forward);
        if (af == null) {
            // if not found, try to find AF by name FAILURE
            af = mapping.findForward("failure");
            if (af == null) {
                // if still not found, try hard coded default
                af = mapping.findForward(MAPPING_UNRECOVERABLE_EXCEPTION);
            }
        }
        return af;
    }
    
    /**
    * Same as forwardError(request, servlet, mapping, message, e, null, null)
    * @param servlet same as forwardError
    * @param mapping see forwardError
    * @param request see forwardError
    * @param message see forwardError
    * @param e see forwardError
    * @return destination ActionForward
    */
    public ActionForward forwardError(
        HttpServletRequest request,
        ActionServlet servlet,
        ActionMapping mapping,
        String message,
        Exception e) {
        return forwardError(
            request,
            servlet,
            mapping,
			message,
            e,
            null,
            null);
    }
    
    /**
     * Turns lookup failures and a missing registration into WebException, so callers never receive
     * a null service.
     */
    public SynchronousGroupService bindGroupService() throws WebException {
        SynchronousGroupService service = null;
        try {
            service = (SynchronousGroupService) sndi.getServiceByClass("com.belbenex.foundation.SynchronousGroupService");
        } catch (ServiceNotRegisteredException srne) {
            throw new WebException(srne);
        } catch (ServiceStateException sse) {
            throw new WebException(sse);
        }
        
        if (service == null) {
            // The class object is cached in a static field on first use; the exception message is
            // just the service class name.
            throw new WebException(((syncGroupServiceClass != null)?syncGroupServiceClass:(syncGroupServiceClass =classForName("com.belbenex.foundation.SynchronousGroupService"))).getName());
        }
        
        return service;
    }
    
    /**
     * Returns the administration service object. Will throw an
     * exception if the service is unavailable or not found.
     */
    
    public SynchronousAdministrationService bindAdminService() throws WebException {
    	SynchronousAdministrationService service = null;
        
        try {
            service = (SynchronousAdministrationService) sndi.getServiceByClass("com.belbenex.foundation.SynchronousAdministrationService");
        } catch (ServiceNotRegisteredException srne) {
            throw new WebException(srne);
        } catch (ServiceStateException sse) {
            throw new WebException(sse);
        }
        
        if (service == null) {
            throw new WebException(((syncAdministrationServiceClass != null)?syncAdministrationServiceClass:(syncAdministrationServiceClass =classForName("com.belbenex.foundation.SynchronousAdministrationService"))).getName());
        }
        
        return service;
    }
    
    public SynchronousUserService bindUserService() throws WebException {
        SynchronousUserService service = null;
        try {
            service = (SynchronousUserService) sndi.getServiceByClass("com.belbenex.foundation.SynchronousUserService");
        } catch (Exception e) {
            throw new WebException(e);
        }
        
        if (service == null) {
            throw new WebException(((syncUserServiceClass != null)?syncUserServiceClass:(syncUserServiceClass =classForName("com.belbenex.foundation.SynchronousUserService"))).getName());
        }
        
        return service;
    }
    
    public SynchronousAuthenticationService bindAuthService() throws WebException {
        SynchronousAuthenticationService service = null;
        try {
            service = (SynchronousAuthenticationService) sndi.getServiceByClass("com.belbenex.foundation.SynchronousAuthenticationService");
        } catch (Exception e) {
            throw new WebException(e);
        }
        
        if (service == null) {
            throw new WebException(((syncAuthenticationServiceClass != null)?syncAuthenticationServiceClass:(syncAuthenticationServiceClass =classForName("com.belbenex.foundation.SynchronousAuthenticationService"))).getName());
        }
        
        return service;
    }
    
    /**
     * Each call replaces any errors already saved on the request rather than adding to them.
     */
    protected void setSystemError (String key, HttpServletRequest request) {
        
        ActionErrors errors = new ActionErrors();
        
        ActionError e = new ActionError(key);
            
        errors.add (ActionErrors.GLOBAL_ERROR, e);
        
        saveErrors(request, errors);
        
    }
    
    protected void setUserError(String key, HttpServletRequest request) {
        
        // A null key falls back to a generic failure message so a page always has something to
        // show.
        if (key == null) {
            key = "error.generic.failure";
        }
        
        ActionErrors errors = new ActionErrors();
        
        ActionError e = new ActionError(key);
            
        errors.add (ActionErrors.GLOBAL_ERROR, e);
        
        saveErrors(request, errors);
        
    }
    
    protected void setUserError(String key, HttpServletRequest request, String option) {
        
        ActionErrors errors = new ActionErrors();
        
        ActionError e = new ActionError(key, option);
            
        errors.add (ActionErrors.GLOBAL_ERROR, e);
        
        saveErrors(request, errors);
    }
    
    /**
     * Each call replaces earlier saved messages on the request, so only the last message set is
     * shown.
     */
    protected void setUserMessage (String msg, HttpServletRequest request) {
        
        ActionMessages messages = new ActionMessages();
        
        messages.add (ActionMessages.GLOBAL_MESSAGE, new ActionMessage (msg));
        
        saveMessages(request, messages);
        
    }
    
    protected void setUserMessage (String msg, HttpServletRequest request, String option) {
        
        ActionMessages messages = new ActionMessages();
        ActionMessage actionMessage = new ActionMessage (msg, option);
        
        messages.add (ActionMessages.GLOBAL_MESSAGE, actionMessage);
        
        saveMessages(request, messages);
        
    }
    
    // returns the registration token for the web tier itself
    protected RequestToken getWebtierToken() throws Exception {
        AuthenticationResponse authResponse = null;
        // Credentials for the web tier come from the Struts message resources under
        // "webtier.login" and "webtier.password".
        MessageResources resources = 
        	(MessageResources) servlet
		    .getServletContext()
			.getAttribute("org.apache.struts.action.MESSAGE");
        SynchronousAuthenticationService authservice = bindAuthService();

        // If authentication fails the service response decides the outcome; a null response would
        // fail with NullPointerException on the next line.
        authResponse = authservice.authenticateAuthLogin(resources.getMessage("webtier.login"), 
                                                         resources.getMessage("webtier.password"));
     
        return authResponse.getToken();
    }

    /**
     * Log an internal error to the web tier and display a generic error message to the user.
     * @param request		HttpServletRequest object for current request
     */
    protected ActionForward sendInternalError(
        Logger log,
        Throwable e,
        HttpServletRequest request,
        ActionMapping mapping) {
        
        // The full exception goes only to the log; the user sees the generic internal error key.
        log.error("Error processing web page.", e);
        
        setSystemError(ERROR_INTERNAL, request);
        
        return mapping.findForward(MAPPING_UNRECOVERABLE_EXCEPTION);
    }
 
    /**
     * Convenience method to check for null or empty string arrays.
     */
    protected static boolean nullOrEmpty(String[] array) {
        return array == null || array.length == 0;
    }
    
    /**
     * Gets the timezones list and then filters that list using the timezones 
     * configured in the message resources.  Resulting list will be displayed to the user.
     */
    protected List populateTimeZones() {
        List list = FoundationUtils.getTimeZones();
        ArrayList newTimeZoneList = new ArrayList();
    	HashSet configuredTimeZones = new HashSet();
    	MessageResources resources = null;
    	String allTimeZones, tz;
    	LabelValueBean labelValueBean;
    	StringTokenizer strToken;
    	
        resources = (MessageResources) servlet
        	.getServletContext()
        	.getAttribute("org.apache.struts.action.MESSAGE");
    	allTimeZones = resources.getMessage("timezones");
    	
    	// The configured list is comma-separated; whitespace is not trimmed, so "A, B" keeps " B"
    	// with its leading space and it will not match.
    	strToken =new StringTokenizer(allTimeZones, ",");
    	while(strToken.hasMoreElements()){
    		tz = (String)strToken.nextElement();
    		configuredTimeZones.add(tz);
    	}
    	
    	Iterator it = list.iterator();
    	while(it.hasNext()) {
    		labelValueBean = (LabelValueBean)it.next();
    		// Time zones are kept in the order FoundationUtils returns them, not the order
    		// configured; a zone configured but absent from that list is silently dropped.
    		if(configuredTimeZones.contains(labelValueBean.getValue())) {
    			newTimeZoneList.add(labelValueBean);
    		}
    	
    	}
    	
        return newTimeZoneList;
    } 
    
    
    /**
     * 
     * @param searchType either endswith, contains or startswith
     * @param selectedDomain the domain to search (or <ALL> for all configured domains)
     * @param groupNameStartsWith search granularity obtained from radio button selection for domain
     * @return Returns a list of LabelValueBeans in which the value attribute contains the name of the 
     * sAMAccountName and the distinguished name of an usergroup separated by a tilde.  If no groups 
     * found just an empty list is returned.
     * @throws NamingException
     * @throws PLException
     */
    protected ArrayList getAvailableUserGroups(String searchType, String selectedDomain, String groupNameStartsWith) 
    	throws NamingException, PLException {
        ArrayList available = new ArrayList();  //ArrayList of LabelValue bean objects.
		LabelValueBean entry, nameBean;  //entry = sAMAccountName + ~ + distinguished Name
		String dn, sAMAccountName, nameAndDN;
		HashMap groups = ADGroup.listAllGroups(searchType, selectedDomain, groupNameStartsWith);
		Iterator availableIterator;
		
		// A null or empty search result yields an empty list with no no-selection entry, unlike
		// getProvisionedUserGroups.
		if(groups != null && groups.size() != 0){
		    TreeSet names = new TreeSet();
		    names.addAll(groups.keySet());
		    availableIterator = names.iterator();

			while(availableIterator.hasNext()){
				dn = (String) availableIterator.next();
				nameBean = (LabelValueBean) groups.get(dn);
				// Here the map values are LabelValueBeans whose value is the sAMAccountName, while
				// in getProvisionedUserGroups the values are plain strings.
				sAMAccountName = nameBean.getValue();
				nameBean.getLabel();
				nameAndDN = sAMAccountName + TILDE_SEPARATOR + dn;
				entry = new LabelValueBean(sAMAccountName, nameAndDN);
				available.add(entry);
			}
		}
		return available;
	}
    
    /**
     * Gets all the AD domain names configured in the system.  <ALL> is placed at the 
     * start of the Array List so that users may search all the domains from a dropdown list.
     * @return ArrayList consists of LabelValueBeans.  Value attribute is the distinquished name 
     * of the root of the AD domain and the label attribute is the domain name alias
     */
    protected ArrayList getConfiguredDomains(){
        ArrayList configured = new ArrayList();
        // The <ALL> entry is always first so the dropdown defaults to searching every configured
        // domain.
        configured.add(new LabelValueBean(ALL_DOMAINS, ALL_DOMAINS)); 
        ADDomain [] domains = ADGroup.adConfiguredDomains;
        LabelValueBean entry;
        String domainName, baseDN;
        
        // Throws NullPointerException if adConfiguredDomains is null; an empty array gives a list
        // holding only <ALL>.
        for(int i = 0;i < domains.length; i++){
            domainName = domains[i].getAddom();
            baseDN = domains[i].getBaseDN();
            entry = new LabelValueBean(domainName, baseDN);
            configured.add(entry);
        }
        return configured;
    }
    
    /**
     * Returns distinguised names of all user groups that have been provisioned.  To split 
     * the values for each element in the list use tilde as a separater then simple split("~")
     * command on the tilde.  The element at position 0 will be the usergroup's sAMAccountName and 
     * the element at position 1 will be the usergroup's distinguished name.
     * @return ArrayList containing LabelValueBean objects, starting with the no-selection entry.
     * Only that entry is returned if no groups were found.
     * @throws SQLException 
     */
    protected ArrayList getProvisionedUserGroups() throws SQLException {
        ArrayList provisioned = new ArrayList();
        provisioned.add(new LabelValueBean(GROUP_NOSELECTION, GROUP_NOSELECTION)); 
        
        
        HashMap groups;
		String dn, name, nameAndDN;
		ADGroupDAO dao = DAOFactory.getInstance().getADGroupDAO();
		Iterator existingIterator;
		LabelValueBean entry;
		
		groups = dao.listProvisionedUsergroups();
        // groups.size() is called before the null check below, so a null result from the DAO
        // throws here rather than returning the no-selection entry alone.
        logger.debug("found " + groups.size() + " provisioned groups");
		
		if(groups != null && groups.size() != 0){
			// Keys are distinguished names; sorting them in a TreeSet gives a stable order by DN,
			// not by account name.
			TreeSet names = new TreeSet();
			names.addAll(groups.keySet());
			existingIterator = names.iterator();
			while(existingIterator.hasNext()){
				//value of an HashMap element will be the sAMAccountName of user group while
				//the key will be the distinquished name.
				dn = (String) existingIterator.next();
				name = (String) groups.get(dn);
				// Each value is "name~dn", split on the tilde by callers; for a name "Sales" and
				// dn "CN=Sales,DC=x" the value is "Sales~CN=Sales,DC=x". A name holding a tilde
				// would split wrongly.
				nameAndDN = name + TILDE_SEPARATOR + dn;
				entry = new LabelValueBean(name, nameAndDN);
				provisioned.add(entry);
			}
		}
        return provisioned;
    }
    
    /**
     * Removes a user group from a channel and then revokes channel permission only for users who
     * no longer belong to any group still linked to it. The database link is removed before the
     * service call, so a failure in the service call leaves the link already gone.
     */
    protected void removeUserGroupFromChannel(RequestToken token, ADGroup ug, Group chan) 
    throws Exception {
        ADGroupDAO dao = DAOFactory.getInstance().getADGroupDAO();
        DynamicIntSet pendingRemovals = new DynamicIntSet();

        //Now remove the user group from the channel
        dao.removeUsergroupFromChannel(ug.id,chan.getID());

        //Get the user list for this user group
        int [] userids = dao.getMemberListForUsergroup(ug.groupDN);
        // Every member of the removed group starts as a candidate for losing channel permission;
        // the loop below takes out anyone still covered by another group.
        pendingRemovals.addAll(userids);
        
        //Go through all remaining user groups for the CR.  Get the userlist for 
        //each remaining user group.  userids that exist in the pendingRemovals set 
        //must not be removed from the channel.  The users are still in some other
        //user groups that are still tied to this CR.
        ADGroup [] remainingUserGroups = dao.getUsergroupsForChannel(chan.getID());
        
        for(int i = 0;i<remainingUserGroups.length;i++){
            ADGroup remainingUserGroup = remainingUserGroups[i];
            int [] pardonUserIDs = dao.getMemberListForUsergroup(remainingUserGroup.groupDN);
            // A user in both the removed group and any remaining group is pardoned; for example
            // members {1,2,3} with a remaining group of {2,5} leaves {1,3} to be removed.
            for(int j = 0;j<pardonUserIDs.length;j++){
                int pardonUserID = pardonUserIDs[j];
                pendingRemovals.remove(pardonUserID);
            }
        }
        
        // The group service is only called when at least one user is left, so removing a group
        // whose members are all covered elsewhere makes no service call.
        if(pendingRemovals.size() > 0){
            int [] removeUserIDs = pendingRemovals.toArray();
		    bindGroupService().removePermissionedUsers(token, new Group[]{chan}, GroupAttribute.PERMISSIONED_USERS, removeUserIDs);
        }
    }

    /**
     * Per-request helper holding the Struts call arguments; it is an inner class so it can use the
     * enclosing action's servlet for logging.
     */
    public class ActionProcessor {
		protected RequestToken token;
		protected ActionMapping mapping;
		protected ActionForm form;
		protected HttpServletRequest request;
		protected HttpServletResponse response;
		protected ActionErrors errors;
	
	
		protected final ActionForward FAIL_FORWARD;
	
	
		private SynchronousGroupService groupService;
		private SynchronousUserService userService;
	
		
		public ActionProcessor(
			RequestToken	token, 
			ActionMapping	mapping, 
			ActionForm	form, 
			HttpServletRequest	request, 
			HttpServletResponse	response){
	
			this.token = token;
			this.mapping = mapping;
			this.form = form;
			this.request = request;
			this.response = response;
			
			errors		= new ActionErrors();
			// Resolved once at construction; it is null if the mapping defines no generic failure
			// forward.
			FAIL_FORWARD	= mapping.findForward(PLAction.MAPPING_UNRECOVERABLE_EXCEPTION);
		}
	
		
	
		protected SynchronousUserService getUserService() throws StrutsActionException {
			
			// The service is looked up at most once per processor and then reused; a failed lookup
			// is retried on the next call.
			if ( userService != null )
				return userService;
				
			try {
				userService = (SynchronousUserService) sndi.getServiceByClass("com.belbenex.foundation.SynchronousUserService");
			}
			catch ( Exception e ) {
				servlet.log("Unable to bind to user service", e);
				throw new StrutsActionException( PLAction.this,
									"Unable to connect to user service",
									mapping.findForward( PLAction.MAPPING_SERVICE_FAILURE ),
									new ActionError(PLAction.MAPPING_SERVICE_FAILURE));
			}
			
			if (userService == null) {
			
				servlet.log("Unable to bind to user service");
				throw new StrutsActionException( PLAction.this,
									"Unable to connect to user service",
									mapping.findForward( PLAction.MAPPING_SERVICE_FAILURE ),
									new ActionError(PLAction.MAPPING_SERVICE_FAILURE) );
			}
			
			return userService;
		}
	 
	
		protected SynchronousGroupService getGroupService() throws StrutsActionException {
			
			if ( groupService != null )
				return groupService;
			
			try {
				groupService = (SynchronousGroupService) sndi.getServiceByClass("com.belbenex.foundation.SynchronousGroupService");
			}
			catch ( Exception e ) {
				// Unlike the user service, the null-service case below is not logged, and both
				// paths use the generic failure error rather than the service failure key.
				servlet.log("Unable to bind to group service", e);
				throw new StrutsActionException( PLAction.this,
									"Unable to connect to group service",
									mapping.findForward( PLAction.MAPPING_SERVICE_FAILURE ));
			}
			
			if (groupService == null) {	
			
				throw new StrutsActionException( PLAction.this,
									"Unable to connect to group service",
									mapping.findForward( PLAction.MAPPING_SERVICE_FAILURE ));
			}
			
			return groupService;
		}
	
	
		/**
		 * The default returns the generic failure forward, so a subclass that does not override
		 * this always fails.
		 */
		public ActionForward process() {
	
			return FAIL_FORWARD;
		}
		
	}

	/**
	 * Carries the forward and error to show when a processor step fails, so the caller can route
	 * without inspecting the message.
	 */
	public static class StrutsActionException extends Exception {
		private ActionForward forward;
		private ActionError error;
	
		private final PLAction owner;
		
		public StrutsActionException(PLAction owner, String message, ActionForward forward, ActionError error){
			super(message);
			this.owner = owner;
			this.forward = forward;
			this.error = error;
		}
		
		public StrutsActionException(PLAction owner, String message, ActionForward forward) {
			// Without an explicit error the generic failure message key is used.
			this(owner, message, forward, new ActionError("error.generic.failure"));
		}
		
		public ActionForward getForward(){ return forward; }
		public ActionError getError() { return error; }
	}
    
    
    /**
     * Turns a missing class into NoClassDefFoundError, an Error, so the lazy class-name lookups
     * above need no checked exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
