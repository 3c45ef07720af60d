/*
 * Follows a protected request that arrives without a login through AuthenticationFilter and
 * LoginAction.afterLogin. The filter answers 302 to the login page, with the asked URL in a url
 * parameter, and keeps the request in the session. Given that same session and no url of its own,
 * afterLogin forwards back to the saved path and query and removes the saved request. The shared
 * session object is what carries the request between the two steps.
 */
package com.belbenex.common.web.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belbenex.common.service.PassiveService;
import com.belbenex.common.service.ServiceContext;
import com.belbenex.common.service.ServiceNDI;
import com.belbenex.common.web.actions.LoginAction;
import com.belbenex.common.web.forms.LoginForm;
import com.belbenex.common.web.util.Fakes;
import com.belbenex.foundation.AuthenticationResponse;
import com.belbenex.foundation.AuthenticationServiceListener;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.SynchronousAuthenticationService;
import com.belbenex.foundation.User;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.Test;

public class SavedRequestLoginTest {

    /** Authentication service without tokens: every request arrives without a login. */
    public static class NoTokenAuthService implements SynchronousAuthenticationService, PassiveService {
        /**
         * Null for every token gives the filter no user, so each request is treated as not logged
         * in.
         */
        public User authenticateToken(RequestToken security) { return null; }
        public RequestToken createRequestToken(String resourceType) { return null; }
        public AuthenticationResponse authenticateAuthLogin(String authenticator, Object credentials) { return null; }
        public void addAuthenticationServiceListener(RequestToken t, AuthenticationServiceListener l) {}
        public void removeAuthenticationServiceListener(RequestToken t, AuthenticationServiceListener l) {}
        public int getTokenTimeoutSeconds() { return 0; }
        public com.belbenex.foundation.URI getDomain(RequestToken token) { return null; }
        public void setServiceContext(ServiceContext sc) {}
        public void initialize() {}
        public void destroy() {}
    }

    @Test
    public void savedRequestSurvivesLoginAndLeadsBackToTheAskedUrl() throws Exception {
        String auth = SynchronousAuthenticationService.class.getName();
        ServiceNDI sndi = ServiceNDI.getInstance();
        // The ServiceNDI instance may already hold a service for this interface from another test.
        // Registration and initialization happen only when it holds none, which avoids registering
        // twice.
        if (!sndi.isRegisteredByClass(auth)) {
            sndi.registerServices("<service-config><service><name>test-auth</name><class>"
                    + NoTokenAuthService.class.getName() + "</class><interface>" + auth
                    + "</interface></service></service-config>");
            sndi.initializeServiceByClass(auth);
        }

        Map init = new HashMap();
        Map params = new HashMap();
        // The "protect" prefix "/do/" covers the asked "/do/channels", and "login" is where
        // unauthenticated requests are sent.
        params.put("login", "/do/login");
        params.put("protect", "/do/");
        init.put("getInitParameter", params);
        AuthenticationFilter filter = new AuthenticationFilter();
        filter.init((FilterConfig) Fakes.of(FilterConfig.class, init));

        HttpSession session = (HttpSession) Fakes.of(HttpSession.class, new HashMap());
        Map asked = new HashMap();
        asked.put("getSession", session);
        // The filter rebuilds the asked URL from the scheme, server name, context path, request
        // URI and query string given here.
        asked.put("getScheme", "http");
        asked.put("getServerName", "mas.example");
        asked.put("getContextPath", "");
        asked.put("getRequestURI", "/do/channels");
        asked.put("getServletPath", "/do");
        asked.put("getPathInfo", "/channels");
        asked.put("getQueryString", "id=4");
        asked.put("getParameterMap", new HashMap());
        Map sent = new HashMap();
        filter.doFilter((HttpServletRequest) Fakes.of(HttpServletRequest.class, asked),
                (HttpServletResponse) Fakes.of(HttpServletResponse.class, sent),
                (FilterChain) Fakes.of(FilterChain.class, new HashMap()));

        assertEquals(Integer.valueOf(302), sent.get("getStatus"));
        // The login URL uses https on the same server. The url parameter is the plain scheme and
        // host followed by the URL-encoded path and query.
        assertEquals("https://mas.example/do/login?url=http://mas.example"
                + URLEncoder.encode("/do/channels?id=4"), ((Map) sent.get("getHeader")).get("Location"));

        // the user logs in from the login page without a url of its own
        Map login = new HashMap();
        // The login request answers only getSession, so the saved request can come only from the
        // session.
        login.put("getSession", session);
        ActionForward forward = new LoginAction().afterLogin(null, new ActionMapping(), new LoginForm(),
                (HttpServletRequest) Fakes.of(HttpServletRequest.class, login),
                (HttpServletResponse) Fakes.of(HttpServletResponse.class, new HashMap()), null);

        // The forward is the saved path with its query, and the saved request is removed so that
        // it is used only once.
        assertEquals("/do/channels?id=4", forward.getPath());
        assertNull(session.getAttribute("com.belbenex.common.web.util.SavedRequest"));
    }
}
