package com.belbenex.common.web.servlet;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.common.security.auth.TokenValidator;
import com.belbenex.foundation.AuthenticationException;
import com.belbenex.foundation.PLException;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Priority;

/**
 * Base class for servlets.
 */
public class BaseServlet extends HttpServlet {

    /**
     * Version control identifier.
     */
    private static final String ID = "$Id: BaseServlet.java,v 1.11, 2005-08-09 23:07:00Z, $";

    protected final Logger logger = LogFactory.getInstance("website", getClass());

    // The universal status code descriptions.
    //
    public static final StatusHeader STATUS_OK = new StatusHeader("0", "Success");
    public static final StatusHeader STATUS_ERR_INVALID_TOKEN = new StatusHeader("1", "Invalid Or Expired Token");
    public static final StatusHeader STATUS_ERR_NOT_PERMITTED = new StatusHeader("3", "Permission Denied");
    public static final StatusHeader STATUS_ERR_DATABASE_ERROR = new StatusHeader("4", "Database Error");
    public static final StatusHeader STATUS_ERR_INVALID_OR_MISSING_PARAMETER = new StatusHeader("5", "Invalid Or Missing Parameter");
    public static final StatusHeader STATUS_ERR_INVALID_REQUEST = new StatusHeader("6", "Invalid Request");
    public static final StatusHeader STATUS_ERR_SERVLET_FAILED = new StatusHeader("7", "Servlet Failed");

    public static class StatusHeader {

        private String code;

        private String msg;

        public StatusHeader(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String toString() {
            return code + ":" + msg;
        }
    }

    /**
     * Initializes the servlet. All servlet configurations are accessible using a web.xml file.
     *
     * @param config A ServletConfig object containing the servlet's configuration and initialization parameters
     *
     * @throws javax.servlet.ServletException if an exception occurs that interferes with the servlet's normal operation
     */
    public void init(ServletConfig config) throws ServletException {

        logger.debug(config.getServletName() + " starting up.");

        super.init(config);

        logger.info(config.getServletName() + " started.");

    }

    /**
     * Called by the server (via the service method) to allow a servlet to handle a GET request.
     *
     * @param httpServletRequest  The servlet request to handle.
     * @param httpServletResponse The servlet response to generate.
     *
     * @throws javax.servlet.ServletException if the servlet has a problem handling the request.
     */
    protected void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
            throws ServletException, java.io.IOException {

        doPost(httpServletRequest, httpServletResponse);
    }

    /**
     * Generate a servlet failure response to the browser, including the standard error message format: <p/> error
     * detail message will be written to the logger.
     *
     * @param response An HttpServletResponse object to write to.
     * @param status   The error message status that was encountered.
     * @param details  Details of the error condition
     * @param priority what logging priority to use - DEBUG, INFO, WARN, ERROR
     *
     * @throws IOException If an I/O error occurred
     */
    protected final void reportError(HttpServletResponse response, StatusHeader status, String details, Priority priority) throws IOException {

        // Write the status headers and details to the HTTP response
        response.setHeader("MAStatusCode", status.code);
        response.addHeader("MAStatusDetails", details);
        response.getWriter().println(details);

        // And write the message to the log files
        logger.log(priority, "[" + status + "] " + details);

    }

    /**
     * Generate a servlet failure response to the browser, including the standard error message format: <p/> error
     * detail message will be written to the logger.
     *
     * @param response An HttpServletResponse object to write to.
     * @param status   The error message status that was encountered.
     * @param details  Details of the error condition
     *
     * @throws IOException If an I/O error occurred
     */
    protected final void reportError(HttpServletResponse response, StatusHeader status, String details) throws IOException {

        reportError(response, status, details, Priority.ERROR);
    }

    /**
     * Extracts the value of the DMA token cookie.
     *
     * @param request an HTTP servlet request
     *
     * @return a string representing the token, or null if the token not found
     *
     */
    protected final String getToken(HttpServletRequest request) {

        Cookie cookie = getCookie("DMA_Token", request);

        String token = null;

        if (cookie != null) {
            token = cookie.getValue();
        }

        return token;
    }

    /**
     * Extracts a cookie from the given HTTP servlet request.
     *
     * @param cookieName this name that the desired cookie is identified by.
     * @param request    an HTTP servlet request
     *
     * @return the requested cookie, or null if the cookie not found
     */
    protected final Cookie getCookie(String cookieName, HttpServletRequest request) {

        Cookie cookies[] = request.getCookies();

        Cookie theCookie = null;

        if (cookies != null) {

            for (int i = 0; i < cookies.length; i++) {

                Cookie cookie = cookies[i];

                if (cookieName.equalsIgnoreCase(cookie.getName())) {
                    theCookie = cookie;
                    break;
                }
            }
        }

        return theCookie;
    }

    /**
     * Validates the authentication token found in the specified request.
     *
     * @param httpServletRequest a servlet request
     *
     * @return the UID (user identifier) for the token
     *
     * @throws PLException             if an error occurs while checking the token
     * @throws AuthenticationException if the authentication token is not valid
     */
    protected int validateToken(HttpServletRequest httpServletRequest) throws PLException, AuthenticationException {

        String token = getToken(httpServletRequest);

        if (token == null) {
            throw new AuthenticationException("HTTP request had no DMA_TOKEN cookie");
        }

        try {
            TokenValidator result = TokenValidator.validate(token);
            return result.getUid();
        } catch (AuthenticationException e) {
            logger.debug("Bad token: ", e);
            throw e;
        }
    }
}
