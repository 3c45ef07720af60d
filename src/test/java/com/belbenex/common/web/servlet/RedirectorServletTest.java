/*
 * Initializes RedirectorServlet from the shipped redirector configuration. The servlet finds the
 * file through the servlet context's getResource, under the path named by its "config" init
 * parameter. A GET on an old path must then answer a redirect to the new absolute URL with its
 * parameters renamed.
 */
package com.belbenex.common.web.servlet;

import static org.junit.Assert.assertEquals;

import com.belbenex.common.web.util.Fakes;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class RedirectorServletTest {

    @Test
    public void oldPathIsRedirectedToItsNewUriWithRenamedParameters() throws Exception {
        Map resources = new HashMap();
        resources.put("/WEB-INF/redirector-config.xml",
                new File("src/main/webapp/WEB-INF/redirector-config.xml").toURI().toURL());
        Map context = new HashMap();
        context.put("getResource", resources);
        Map params = new HashMap();
        params.put("config", "/WEB-INF/redirector-config.xml");
        Map config = new HashMap();
        config.put("getInitParameter", params);
        config.put("getServletContext", Fakes.of(ServletContext.class, context));
        RedirectorServlet servlet = new RedirectorServlet();
        servlet.init((ServletConfig) Fakes.of(ServletConfig.class, config));

        Map request = new HashMap();
        request.put("getMethod", "GET");
        // The request URL supplies the scheme, host and port of the redirect. The URI supplies the
        // path to rewrite, and the query string supplies the parameters to rename.
        request.put("getRequestURL", new StringBuffer("http://localhost:8080/login.cgi"));
        request.put("getRequestURI", "/login.cgi");
        request.put("getQueryString", "user=bob&pass=pw");
        Map response = new HashMap();
        servlet.service((HttpServletRequest) Fakes.of(HttpServletRequest.class, request),
                (HttpServletResponse) Fakes.of(HttpServletResponse.class, response));

        // The host and port are kept from the request URL, the path becomes "/do/login", and
        // "user" and "pass" are renamed to "login" and "password".
        assertEquals("http://localhost:8080/do/login?login=bob&password=pw", response.get("getsendRedirect"));
    }
}
