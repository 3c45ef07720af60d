/*
 * Tests two servlet filters. RequestFilter must answer 400 and stop the chain when a parameter
 * value holds a script tag. UserAgentFactoryFilter runs after UserAgentMappingServlet has been
 * initialized with the same context from the shipped factory selector. It must store in the
 * session the factory key chosen for the request's user agent, then pass the request on.
 */
package com.belbenex.common.web.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbenex.common.web.servlet.UserAgentMappingServlet;
import com.belbenex.common.web.util.Fakes;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Test;

public class RequestAndAgentFiltersTest {

    /**
     * Builds a filter config that answers getServletContext with the given context.
     */
    static Map filterConfig(ServletContext context) {
        Map config = new HashMap();
        config.put("getServletContext", context);
        return config;
    }

    @Test
    public void scriptInAParameterIsRejectedWith400() throws Exception {
        RequestFilter filter = new RequestFilter();
        filter.init((FilterConfig) Fakes.of(FilterConfig.class,
                filterConfig((ServletContext) Fakes.of(ServletContext.class, new HashMap()))));
        Map params = new HashMap();
        // getParameterNames and getParameterValues answer from the same map, so the one script
        // value is seen under the name "q".
        params.put("q", new String[] { "a<script>alert(1)</script>" });
        Map request = new HashMap();
        request.put("getQueryString", "q=...");
        request.put("getParameterNames", params);
        request.put("getParameterValues", params);
        Map response = new HashMap();
        Map chain = new HashMap();
        filter.doFilter((HttpServletRequest) Fakes.of(HttpServletRequest.class, request),
                (HttpServletResponse) Fakes.of(HttpServletResponse.class, response),
                (FilterChain) Fakes.of(FilterChain.class, chain));

        // A 400 must be sent and doFilter never called, so the request does not reach the rest of
        // the chain.
        assertTrue(((Map) response.get("getsendError")).containsKey(Integer.valueOf(400)));
        assertFalse(chain.containsKey("getdoFilter"));
    }

    @Test
    public void userAgentOfTheShippedMappingPicksItsTilesFactory() throws Exception {
        Map resources = new HashMap();
        // The resource path matches the servlet's "config" init parameter, so init loads the
        // shipped selector file.
        resources.put("/WEB-INF/factory-selector.xml",
                new File("src/main/webapp/WEB-INF/factory-selector.xml").toURI().toURL());
        Map contextAnswers = new HashMap();
        contextAnswers.put("getResource", resources);
        ServletContext context = (ServletContext) Fakes.of(ServletContext.class, contextAnswers);
        Map servletConfig = new HashMap();
        servletConfig.put("getInitParameter", Collections.singletonMap("config", "/WEB-INF/factory-selector.xml"));
        servletConfig.put("getServletContext", context);
        new UserAgentMappingServlet().init((ServletConfig) Fakes.of(ServletConfig.class, servletConfig));

        UserAgentFactoryFilter filter = new UserAgentFactoryFilter();
        filter.init((FilterConfig) Fakes.of(FilterConfig.class, filterConfig(context)));
        HttpSession session = (HttpSession) Fakes.of(HttpSession.class, new HashMap());
        Map request = new HashMap();
        request.put("getRequestURI", "/do/protect/display");
        request.put("getContextPath", "");
        request.put("getSession", session);
        // The filter chooses the factory from this User-Agent header.
        request.put("getHeader", Collections.singletonMap("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)"));
        Map chain = new HashMap();
        filter.doFilter((HttpServletRequest) Fakes.of(HttpServletRequest.class, request),
                (HttpServletResponse) Fakes.of(HttpServletResponse.class, new HashMap()),
                (FilterChain) Fakes.of(FilterChain.class, chain));

        assertEquals("belbenex_ie", session.getAttribute("MappingFactorySet.factorySelectorKey"));
        // Choosing a factory does not stop the request; the chain still runs.
        assertTrue(chain.containsKey("getdoFilter"));
    }
}
