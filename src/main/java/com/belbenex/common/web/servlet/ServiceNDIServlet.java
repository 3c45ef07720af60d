/*
 * Boots the back-end services when the container initializes this servlet. init configures the
 * database pool from init parameters, decoding the password with a key file. It then registers the
 * services listed in the resource named by the config parameter, hands group-server parameters to
 * the registry, and initializes and starts each registered service. The synchronous authentication
 * service, if registered, comes up first and is skipped in the later loop. initializeService and
 * startService each make one attempt; on a retryable failure they pause five seconds and return
 * false so init loops. Requests only write a log line.
 */
package com.belbenex.common.web.servlet;

import com.belbenex.common.database.DAOFactory;
import com.belbenex.common.database.DatabaseProperties;
import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.common.service.ServiceAlreadyInitializedException;
import com.belbenex.common.service.ServiceAlreadyRegisteredException;
import com.belbenex.common.service.ServiceException;
import com.belbenex.common.service.ServiceInitializationException;
import com.belbenex.common.service.ServiceNDI;
import com.belbenex.common.service.ServiceNotInitializedException;
import com.belbenex.common.service.ServiceNotRegisteredException;
import com.belbenex.common.service.ServiceNotStoppedException;
import com.belbenex.common.service.ServiceRegistrationException;
import com.belbenex.common.service.ServiceStateException;
import com.belbenex.foundation.util.CipherException;
import com.belbenex.foundation.util.FilePasswordEncryption;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class ServiceNDIServlet extends HttpServlet {

  private ServiceNDI sndi = null;

  private URL configurationURL = null;

  private static Logger logger = LogFactory.getInstance("services", ServiceNDIServlet.class);

  /**
   * Passed as maxTries to every attempt; checkMaxTries gives up only when maxTries is below zero,
   * so with this value no retryable failure ever ends the retry loops in init.
   */
  final int TRY_UNTIL_SUCCESS = Integer.MAX_VALUE;

  public ServiceNDIServlet() {
    super();
  }

  public void init() throws ServletException {

    // Load the database connection pool
    try {
      logger.info("ServiceNDI: database configuration.... ");
      // The pool is configured before any service is registered; a missing driver or an
      // SQLException aborts servlet startup.
      DatabaseProperties props = getDBProps(getServletConfig());
      DAOFactory.configureDatabase(props);
    }
    catch (DatabaseProperties.DatabaseDriverNotFoundException e) {
      throw new ServletException(e);
    }
    catch (SQLException e) {
      throw new ServletException(e);
    }

    try {
      logger.info("ServiceNDI: remote service configuration... ");
      String configurationString = getServletConfig().getInitParameter("config");
      // The config parameter is a context-relative resource path; getResource may return null when
      // nothing is mapped there, and any exception here, such as a malformed path, fails init.
      configurationURL = getServletContext().getResource(configurationString);
    }
    catch (Exception e) {
      logger.error("SNDI: Error in config/init ", e);
      throw new ServletException("Invalid config init parameter.", e);
    }

    // Configure services
    sndi = ServiceNDI.getInstance();

    // Register all configured services
    try {
      // Registration comes before the steps below because they look up registered services by
      // class name.
      sndi.registerServices(configurationURL);
    }
    catch (ServiceAlreadyRegisteredException e) {
      logger.error("Error registering service configuration: ", e);
      throw new ServletException(e);
    }
    catch (ServiceRegistrationException e) {
      logger.error("Error registering service configuration: ", e);
      throw new ServletException(e);
    }

    //initialize GroupServerRR
    String groupServerHost = getServletConfig().getInitParameter("ma.group_server.host");
    String groupServerPort = getServletConfig().getInitParameter("ma.group_server.port");
    String backchatCacheSize = getServletConfig().getInitParameter("ma.group_server.backchatcache-size");
    // Any of these values is null when its parameter is absent; they are passed on without checks.
    sndi.setInitParamsForGroupServerRR(groupServerHost, groupServerPort, backchatCacheSize);

    // Initialize and start the sync authentication service before any other service.
    if (sndi.isRegisteredByClass("com.belbenex.foundation.SynchronousAuthenticationService")) {
      boolean success = false;
      while (!success) {
        success = initializeService(TRY_UNTIL_SUCCESS,
                                    "com.belbenex.foundation.SynchronousAuthenticationService");
        if (success) {
          success = startService(TRY_UNTIL_SUCCESS,
                                 "com.belbenex.foundation.SynchronousAuthenticationService");
        }
      }
    }

    // Initialize and start all other registered services
    String[] services = sndi.getRegisteredServiceClasses();
    for (int i = 0; i < services.length; i++) {
      String service = services[i];

      if (service.equals("com.belbenex.foundation.SynchronousAuthenticationService")) {
        // The sync authentication service has already been initialized and started above
        continue;
      }
      boolean success = false;

      // Services are handled one at a time in the order the registry returns, so a service that
      // keeps failing holds back every later one.
      while (!success) {
        // initialize the service. This puts the service in an INITIALIZED state
        success = initializeService(TRY_UNTIL_SUCCESS, service);

        if (success) {
          // start the service. This puts the service in a RUNNING state
          success = startService(TRY_UNTIL_SUCCESS, service);
        }
      }
    }
  }

  /**
   * Builds pool settings from the ma.database.* init parameters. If reading the key file or
   * decoding fails, the error is only logged and the initial password value is used. Pool policy
   * and sizes are applied only when present; a non-numeric size makes Integer.parseInt throw
   * NumberFormatException, which init does not catch.
   */
  private DatabaseProperties getDBProps(ServletConfig servletConfig) throws
      DatabaseProperties.DatabaseDriverNotFoundException {
    String host = servletConfig.getInitParameter("ma.database.host");
    String port = servletConfig.getInitParameter("ma.database.port");
    String name = servletConfig.getInitParameter("ma.database.name");
    String user = servletConfig.getInitParameter("ma.database.user");
    String filePasswordKey = servletConfig.getInitParameter("ma.filepassword.key");

    String password = "";

    try {
      // A null ma.filepassword.key makes the File constructor throw NullPointerException, which
      // neither catch clause below handles.
      File keyfile = new File(filePasswordKey);
      FilePasswordEncryption filePasswordEncryption = new
          FilePasswordEncryption(keyfile);

      password = filePasswordEncryption.decode(servletConfig.getInitParameter(
          "ma.database.password"));

    }
    catch (IOException io) {
      logger.error("Error decoding database password", io);
    }
    catch (CipherException ce) {
      logger.error("Error decoding database password", ce);
    }

    String type = servletConfig.getInitParameter("ma.database.type");
    String policy = servletConfig.getInitParameter("ma.database.exhaustedPolicy");
    String minPool = servletConfig.getInitParameter("ma.database.minPoolSize");
    String maxPool = servletConfig.getInitParameter("ma.database.maxPoolSize");

    DatabaseProperties props = null;

    props = new DatabaseProperties(host, port, name, user, password, type);

    if (policy != null) {
      props.setExhaustedPoolPolicy(policy);
    }
    if (minPool != null) {
      props.setMinPoolSize(Integer.parseInt(minPool));
    }
    if (maxPool != null) {
      props.setMaxPoolSize(Integer.parseInt(maxPool));
    }

    return props;
  }

  /**
   * One initialization attempt. Returns true on success or when the service is already
   * initialized, and false after a five-second pause on a retryable failure. It throws
   * ServletException only through checkMaxTries.
   */
  private boolean initializeService(int maxTries,
                                    String service) throws ServletException {

    try {
      logger.info("SNDI: Initializing service " + service);
      sndi.initializeServiceByClass(service);
      logger.info("SNDI: SUCCESS Initializing service " + service);
      return true;
    }
    catch (ServiceNotRegisteredException e) {
      checkMaxTries(maxTries, "SNDI: " + service + " not registered: " + e.getMessage(), e);
    }
    catch (ServiceAlreadyInitializedException e) {
      // Already initialized - ready to start
      return true;
    }
    catch (ServiceInitializationException e) {
      // may need to wait and retry
      checkMaxTries(maxTries, "SNDI: " + service + " not initialized properly: " + e.getMessage(), e);
    }
    catch (ServiceException e) {
      // may need to wait and retry
      checkMaxTries(maxTries, "SNDI: " + service + " encountered an error in initialization: " + e.getMessage(), e);
    }

    // sleep and try again later, if more tries are left
    logger.info("SNDI: Retry INIT of " + service + " service in 5 seconds ");
    try {
      // An interrupt only cuts the pause short; the method still returns false and the caller
      // tries again.
      Thread.sleep(5000);
    }
    catch (InterruptedException e) {
      ;
    }
    return false;
  }

  /**
   * One start attempt. ServiceStateException is fatal and ends init at once. The other service
   * exceptions are retryable and lead to a five-second pause and false. ServiceException is caught
   * after the specific types, so it handles only what they don't.
   */
  private boolean startService(int maxTries, String service) throws
      ServletException {
    try {
      logger.debug("SNDI: starting " + service + " service ");
      sndi.startServiceByClass(service);
      logger.info("SNDI: SUCCESS starting " + service + " service ");
      return true;
    }
    catch (ServiceStateException e) {
      logger.error("SNDI: Not an active service:  " + service +
                   "  service ");
      // Fatal error
      throw new ServletException(e);
    }
    catch (ServiceNotInitializedException e) {
      // try again later
      checkMaxTries(maxTries, "SNDI:  " + service + "  service not initialized.", e);
    }
    catch (ServiceNotStoppedException e) {
      // try again later
      checkMaxTries(maxTries, "SNDI:  " + service + "  service not stopped (?).", e);
    }
    catch (ServiceNotRegisteredException e) {
      // try again later
      checkMaxTries(maxTries, "SNDI:  " + service + "  service not registered.", e);
    }
    catch (ServiceException e) {
      // try again later
      checkMaxTries(maxTries, "SNDI:  " + service + "  service not started.", e);
    }

    logger.info("SNDI: Retry START of " + service + "  service in 5 seconds" );
    try {
      Thread.sleep(5000);
    }
    catch (InterruptedException e) {
      // An interrupt just ends the pause early; false is still returned.
      ;
    }
    return false;
  }

  /**
   * Throws ServletException, ending init, only when maxTries is negative; otherwise it returns and
   * the caller goes on to its retry pause. With TRY_UNTIL_SUCCESS (Integer.MAX_VALUE) it never
   * throws, since nothing in this class lowers the count.
   */
  private void checkMaxTries(int maxTries,
                             String msg,
                             Exception e) throws ServletException {
    if (maxTries < 0) {
      logger.error("Exceeded max attempts.  Giving up: " + msg, e);
      throw new ServletException(e);
    }
  }

  public void destroy() {
  }

  public void doGet(HttpServletRequest request, HttpServletResponse response) {
    processRequest(request, response);
  }

  public void doPost(HttpServletRequest request, HttpServletResponse response) {
    processRequest(request, response);
  }

  /**
   * GET and POST both land here; it writes to the servlet log and sends no response body.
   */
  protected void processRequest(HttpServletRequest request,
                                HttpServletResponse response) {
    log("ServiceNDIServlet() - processRequest()");
  }

}
