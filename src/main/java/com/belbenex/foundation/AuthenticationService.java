package com.belbenex.foundation;

/**
 * Results are delivered through listener callbacks, not return values.
 */
public interface AuthenticationService
    extends PLService
{
    /**
     * Authenticate a user based on a request token.  The result is delivered
     * to the given listener.
     *
     * @param token
     * @param authListener
     */
    public void authenticateToken(String token, AuthenticationServiceListener authListener) throws Exception;

    public void authenticateAuthLogin(String authLogin, Object credentials, AuthenticationServiceListener authListener) throws Exception;

    public void authenticateUser(User user, Object credentials, AuthenticationServiceListener authListener) throws Exception;

    public void validateUser(User user, AuthenticationServiceListener authListener) throws Exception;

    /**
     * Listeners are registered for a single request token.
     */
    public void addAuthenticationServiceListener(RequestToken token, AuthenticationServiceListener authListener) throws Exception;

    public void removeAuthenticationServiceListener(RequestToken token, AuthenticationServiceListener authListener) throws Exception;
}
