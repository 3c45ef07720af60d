/*
 * Loads the site navigation configuration once at servlet startup and publishes it as a
 * servlet-context attribute keyed by the SiteNavigation class name, where other parts of the web
 * application can read it. The config init parameter names a context-relative resource; a bad path
 * or any failure while loading aborts init with a ServletException. GET and POST requests only
 * write a log line.
 */
package com.belbenex.common.web.servlet;

import com.belbenex.common.web.navigation.SiteNavigation;

import java.io.IOException;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class SiteNavigationServlet extends HttpServlet {

    private SiteNavigation navigation = null;
    private URL configurationURL = null;

    public SiteNavigationServlet() {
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
            navigation = new SiteNavigation();
            navigation.loadConfiguration(configurationURL);
            // The attribute is set only after loading succeeds, so a failed load leaves nothing in
            // the context.
            getServletContext().setAttribute("com.belbenex.common.web.navigation.SiteNavigation", navigation);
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
        log("SiteNavigationServlet() - processRequest()");
    }

}
