/*
 * Loads the user-agent mapping configuration once at servlet startup and publishes it as a
 * servlet-context attribute keyed by the UserAgentMapping class name, where other parts of the web
 * application can read it. The config init parameter names a context-relative resource; a bad path
 * or any failure while loading aborts init with a ServletException. GET and POST requests only
 * write a log line.
 */
package com.belbenex.common.web.servlet;

import com.belbenex.common.web.mapping.UserAgentMapping;

import java.io.IOException;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class UserAgentMappingServlet extends HttpServlet {

    private UserAgentMapping mapping = null;
    private URL configurationURL = null;

    public UserAgentMappingServlet() {
        super();
    }

    public void init() throws ServletException {

        try {
            String configurationString = getServletConfig().getInitParameter("config");
            // getResource may return null for an unmapped path; that null reaches
            // loadConfiguration below.
            configurationURL = getServletContext().getResource(configurationString);
        } catch (Exception e) {
            throw new ServletException("Invalid config init parameter.", e);
        }

        try {
            mapping = new UserAgentMapping();
            mapping.loadConfiguration(configurationURL);
            // The attribute is set only after loading succeeds, so a failed load leaves nothing in
            // the context.
            getServletContext().setAttribute("com.belbenex.common.web.mapping.UserAgentMapping", mapping);
        } catch (Exception e) {
            throw new ServletException("Unable to load configurations.", e);
        }

    }

    public void destroy() {
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        processRequest(request, response);
    }


    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        processRequest(request, response);
    }

    protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        log("UserAgentMappingServlet() - processRequest()");
    }

}
