/*
 * Runs LoginAction, AuthenticationFilter and LogoutAction against the services
 * StandInServices.start brings up once for the class. Servlet requests, responses, sessions and
 * configs are built by Fakes.of from maps: the tests put getter answers into a map by method name
 * and read results back from keys such as getCookie, getStatus, getAttribute and getdoFilter.
 * loginAction wires each action to the shared context. The third test orders its steps: login
 * stores a token in the session, the filter passes the protected page, logout ends the token, and
 * the filter then answers with a redirect.
 */
package com.belbenex.common.web.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belbenex.common.service.ServiceNDI;
import com.belbenex.common.web.filter.AuthenticationFilter;
import com.belbenex.common.web.forms.LoginForm;
import com.belbenex.common.web.util.Fakes;
import com.belbenex.common.web.util.SavedRequest;
import com.belbenex.common.web.util.StandInServices;
import com.belbenex.foundation.RequestToken;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;
import org.junit.BeforeClass;
import org.junit.Test;

/** Login and logout against the services that ServiceNDIServlet started from the stand-in configuration. */
public class LoginLogoutTest {

    /**
     * Session attribute under which login stores the RequestToken and logout removes it.
     */
    static final String TOKEN = "com.belbenex.foundation.RequestToken";
    /**
     * Set once by startServices and handed to every LoginAction through its servlet.
     */
    static ServletContext context;

    @BeforeClass
    public static void startServices() throws Exception {
        context = StandInServices.start();
    }

    static LoginAction loginAction() {
        LoginAction action = new LoginAction();
        // Overrides getServletContext so the action reaches the started services without the
        // servlet being initialised.
        action.setServlet(new ActionServlet() {
            public ServletContext getServletContext() { return context; }
        });
        return action;
    }

    static ActionMapping mapping() {
        ActionMapping mapping = new ActionMapping();
        // "success" is a redirect to the account page, "failure" a forward to the login page.
        mapping.addForwardConfig(new ActionForward("success", "/do/protect/display?page=myaccount", true));
        mapping.addForwardConfig(new ActionForward("failure", "/login.jsp", false));
        return mapping;
    }

    /**
     * Only the HTTPS scheme and the session are answered; sent is not used.
     */
    static Map post(HttpSession session, Map sent) {
        Map request = new HashMap();
        request.put("getScheme", "https");
        request.put("getSession", session);
        return request;
    }

    static LoginForm form(String login, String password) {
        LoginForm form = new LoginForm();
        form.setLogin(login);
        form.setPassword(password);
        return form;
    }

    @Test
    public void loginSetsTokenAndCookieAndLandsOnTheAskedPage() throws Exception {
        // A map-backed session, so attributes set during login can be read back afterwards.
        HttpSession session = (HttpSession) Fakes.of(HttpSession.class, new HashMap());
        Map asked = new HashMap();
        asked.put("getRequestURI", "/do/protect/display");
        asked.put("getQueryString", "page=home");
        // Saves a request for /do/protect/display?page=home under SavedRequest's class name, so a
        // login lands there instead of on the success path.
        session.setAttribute("com.belbenex.common.web.util.SavedRequest",
                SavedRequest.saveRequest((HttpServletRequest) Fakes.of(HttpServletRequest.class, asked), session));
        Map sent = new HashMap();

        ActionForward forward = loginAction().execute(mapping(), form("alice", "alice-pw"),
                (HttpServletRequest) Fakes.of(HttpServletRequest.class, post(session, sent)),
                (HttpServletResponse) Fakes.of(HttpServletResponse.class, sent));

        assertEquals("/do/protect/display?page=home", forward.getPath());
        RequestToken token = (RequestToken) session.getAttribute(TOKEN);
        // The cookie the action added to the response, read back from sent.
        Cookie cookie = (Cookie) sent.get("getCookie");
        assertEquals("DMA_TOKEN", cookie.getName());
        // The cookie carries the token's encoded bytes as its value.
        assertEquals(new String(token.getEncodedData()), cookie.getValue());
        // The stored token authenticates back to alice through the same auth service the action
        // used.
        assertEquals("alice", ServiceNDI.getInstance().getAuthService().authenticateToken(token).getUserName());
    }

    @Test
    public void wrongPasswordShowsTheLoginFailure() throws Exception {
        HttpSession session = (HttpSession) Fakes.of(HttpSession.class, new HashMap());
        // Kept so the errors the action stores on the request can be read back.
        Map request = post(session, null);
        ActionForward forward = loginAction().execute(mapping(), form("alice", "wrong"),
                (HttpServletRequest) Fakes.of(HttpServletRequest.class, request),
                (HttpServletResponse) Fakes.of(HttpServletResponse.class, new HashMap()));

        assertEquals("/login.jsp", forward.getPath());
        assertNull(session.getAttribute(TOKEN));
        // Errors are read from the request attributes under Struts' error key, filed under
        // loginError.
        ActionErrors errors = (ActionErrors) ((Map) request.get("getAttribute")).get(Globals.ERROR_KEY);
        assertEquals("error.login.failure",
                ((org.apache.struts.action.ActionError) errors.get("loginError").next()).getKey());
    }

    @Test
    public void logoutEndsTheTokenSoTheFilterAsksForLoginAgain() throws Exception {
        HttpSession session = (HttpSession) Fakes.of(HttpSession.class, new HashMap());
        // Bob logs in first, so the session holds a live token when the filter runs.
        loginAction().execute(mapping(), form("bob", "bob-pw"),
                (HttpServletRequest) Fakes.of(HttpServletRequest.class, post(session, null)),
                (HttpServletResponse) Fakes.of(HttpServletResponse.class, new HashMap()));
        // Init parameters give the login path, the protected prefix, the support-admin prefix and
        // the permission error page.
        Map filterParams = new HashMap();
        filterParams.put("login", "/do/login");
        filterParams.put("protect", "/do/protect");
        filterParams.put("supportAdmin", "/do/protect/support");
        filterParams.put("error.permission", "/error/permission.jsp");
        Map filterConfig = new HashMap();
        filterConfig.put("getInitParameter", filterParams);
        Map forwarded = new HashMap();
        Map context = new HashMap();
        // Forwards through this dispatcher are recorded in forwarded.
        context.put("getRequestDispatcher", Fakes.of(RequestDispatcher.class, forwarded));
        filterConfig.put("getServletContext", Fakes.of(ServletContext.class, context));
        AuthenticationFilter filter = new AuthenticationFilter();
        filter.init((FilterConfig) Fakes.of(FilterConfig.class, filterConfig));
        Map page = new HashMap();
        page.put("getSession", session);
        page.put("getScheme", "http");
        page.put("getServerName", "localhost");
        page.put("getContextPath", "");
        page.put("getRequestURI", "/do/protect/display");
        page.put("getServletPath", "/do");
        page.put("getPathInfo", "/protect/display");
        page.put("getParameterMap", new HashMap());

        Map chain = new HashMap();
        filter.doFilter((HttpServletRequest) Fakes.of(HttpServletRequest.class, page),
                (HttpServletResponse) Fakes.of(HttpServletResponse.class, new HashMap()),
                (FilterChain) Fakes.of(FilterChain.class, chain));
        // A getdoFilter entry shows the filter passed the request down the chain.
        assertTrue("the logged-in user reaches the page", chain.containsKey("getdoFilter"));

        // bob is no support admin: a supportAdmin path gives the permission error page
        page.put("getRequestURI", "/do/protect/support/tools");
        page.put("getPathInfo", "/protect/support/tools");
        Map refused = new HashMap();
        filter.doFilter((HttpServletRequest) Fakes.of(HttpServletRequest.class, page),
                (HttpServletResponse) Fakes.of(HttpServletResponse.class, new HashMap()),
                (FilterChain) Fakes.of(FilterChain.class, refused));
        assertFalse(refused.containsKey("getdoFilter"));
        // The refusal goes through the dispatcher's forward instead of the chain.
        assertTrue(forwarded.containsKey("getforward"));
        // Back to the ordinary page for logout and the final filter pass.
        page.put("getRequestURI", "/do/protect/display");
        page.put("getPathInfo", "/protect/display");

        Map sent = new HashMap();
        ActionMapping done = new ActionMapping();
        done.addForwardConfig(new ActionForward("success", "/logout.jsp", false));
        new LogoutAction().execute(done, null, (HttpServletRequest) Fakes.of(HttpServletRequest.class, page),
                (HttpServletResponse) Fakes.of(HttpServletResponse.class, sent));
        // Logout removes the token from the session.
        assertNull(session.getAttribute(TOKEN));
        // The cookie sent at logout is replayed as the request's only cookie.
        page.put("getCookies", new Cookie[] { (Cookie) sent.get("getCookie") });

        Map again = new HashMap();
        filter.doFilter((HttpServletRequest) Fakes.of(HttpServletRequest.class, page),
                (HttpServletResponse) Fakes.of(HttpServletResponse.class, again),
                (FilterChain) Fakes.of(FilterChain.class, new HashMap()));
        // Logout overwrites the cookie's value with DEAD_TOKEN.
        assertEquals("DEAD_TOKEN", ((Cookie) sent.get("getCookie")).getValue());
        // With the token ended, the filter answers with status 302 instead of passing the request
        // on.
        assertEquals(Integer.valueOf(302), again.get("getStatus"));
    }
}
