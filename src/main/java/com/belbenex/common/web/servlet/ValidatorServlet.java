/*
 * Loads validation rules at servlet startup into the Validator returned by Validator.getInstance
 * and publishes it as a servlet-context attribute keyed by the Validator class name. The config
 * init parameter names a context-relative resource; a bad path or any loading failure aborts init
 * with a ServletException. GET and POST requests only write a log line.
 */
package com.belbenex.common.web.servlet;

import com.belbenex.common.validator.Validator;

import java.io.IOException;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class ValidatorServlet extends HttpServlet {

  private Validator validator = null;
  private URL configurationURL = null;

  public ValidatorServlet() {
    super();
  }

  public void init() throws ServletException {

    try {
      String configurationString = getServletConfig().getInitParameter("config");
      configurationURL = getServletContext().getResource(configurationString);
    }
    catch (Exception e) {
      throw new ServletException("Invalid config init parameter.", e);
    }

    try {
      validator = Validator.getInstance();
      // If loading throws, the attribute is never set and init fails, even though the instance was
      // already obtained from getInstance.
      validator.loadConfiguration(configurationURL);
      getServletContext().setAttribute("com.belbenex.common.validator.Validator", validator);
    }
    catch (Exception e) {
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
    log("Validator() - processRequest()");
  }

}
