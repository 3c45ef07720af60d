package com.belbenex.foundation;

/**
 * Blocking authentication calls.
 */
public interface SynchronousAuthenticationService extends PLService {
    /**
     * This is a String constant used as a special response to Authentication tokens that are declared invalid, but
     * could be used to reconnect if the server were restarted.
     */
    String BAD_TOKEN_STRING = "DEAD_TOKEN";
    /**
     * Turns a request token into its User, and throws AuthenticationException when the token is
     * rejected.
     */
    User authenticateToken(RequestToken security) throws AuthenticationException, PLException;
    /**
     * The resource type names the target, for example "Client".
     */
    RequestToken createRequestToken(String resourceType) throws Exception;

    /*
     * Use the authentication mechanism configured on the server to authenticate a user's credentials.
     *
     * If the server is configured to use a directory service, then credentials[1] should have a String array
     * defined as:
     * 
     * String[] userPass = {userID, password, (optional search root) }; 
     * 
     * User ID and password come from the username and password fields in a typical dialog presented for login.
     * The optional search root parameter is used to determine the location to look for the specified user.  For
     * servers with a properly configured GROUP.ROOT, this parameter will not be necessary.  For a local server based
     * authentication scheme this parameter should be omitted.
     */
    AuthenticationResponse authenticateAuthLogin(String authenticator, Object credentials) throws PLException;

    /**
     * The listener is registered with the caller's token, and removal takes the same pair.
     */
    void addAuthenticationServiceListener(RequestToken token, AuthenticationServiceListener listener) throws Exception;
    void removeAuthenticationServiceListener(RequestToken token, AuthenticationServiceListener listener) throws Exception;

    /*
     * Request the session timeout value in seconds for this server.
     */
    int getTokenTimeoutSeconds();
}
