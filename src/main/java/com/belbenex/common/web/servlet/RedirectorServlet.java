package com.belbenex.common.web.servlet;

import com.belbenex.common.web.redirector.Redirector;

import java.io.IOException;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The RedirectorServlet redirects old URLs to new URLs.
 */
public class RedirectorServlet extends HttpServlet {

    //
    // Members
    //

    private Redirector redirector = null;

    private URL configurationURL = null;

    //
    // Required methods
    //

    /**
     * Called by the web container to indicate to a servlet that the servlet is being placed into service.
     *
     * @throws ServletException if an exception has occurred that interferes with the servlet's normal operation
     */
    public void init() throws ServletException {
        // Setup the URL for the configuration file
        try {
            String configurationString = getServletConfig().getInitParameter("config");
            configurationURL = getServletContext().getResource(configurationString);
        } catch (Exception e) {
            throw new ServletException("Invalid config init parameter.", e);
        }

        // Get the Redirector object
        try {
            redirector = Redirector.getInstance();
            redirector.loadConfiguration(configurationURL);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServletException("Unable to load configurations.", e);
        }
    }

    /**
     * Called by the servlet container to indicate to a servlet that the servlet is being taken out of service.
     */
    public void destroy() {
    }

    /**
     * Called by the server (via the service method) to allow a servlet to handle a GET request.
     *
     * @param request  The servlet request to handle.
     * @param response The servlet response to generate.
     *
     * @throws IOException      if an I/O error occurs while handling the request
     * @throws ServletException if the servlet has a problem handling the request.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException, javax.servlet.ServletException {
        processRequest(request, response);
    }

    /**
     * Called by the server (via the service method) to allow a servlet to handle a POST request.
     *
     * @param request  The servlet request to handle.
     * @param response The servlet response to generate.
     *
     * @throws IOException      if an I/O error occurs while handling the request
     * @throws ServletException if the servlet has a problem handling the request.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException, javax.servlet.ServletException {
        processRequest(request, response);
    }

    /**
     * Transforms the requested path and query into their new form and redirects the client there.
     *
     * @param request  the original HTTP GET/POST request
     * @param response the servlet response
     *
     * @throws IOException      if an I/O error occurs while handling the request
     * @throws ServletException if no redirection matches the requested path
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        // Transform the old URL into a new URL
        String oldURL = request.getRequestURL().toString();
        String oldPath = request.getRequestURI();
        int index = oldURL.indexOf(oldPath);
        oldURL = oldURL.substring(0,index);
        String oldQuery = request.getQueryString();
        String newPath = redirector.transformPath(oldPath);
        String newQuery = redirector.transformQuery(oldPath, oldQuery);
        String newUrl = oldURL + newPath;
        if(newQuery != null) {
            newUrl += newQuery;
        }

        log("processRequest(): redirecting to " + newUrl);
        response.sendRedirect(newUrl);
    }

}
