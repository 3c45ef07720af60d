/*
 * Stand-in for the product's authentication server (absent): logs users of stubs/users.properties
 * in with their passwords and checks the request tokens it handed out.
 */
package com.belbenex.stubs.web;

import com.belbenex.foundation.AuthenticationException;
import com.belbenex.foundation.AuthenticationResponse;
import com.belbenex.foundation.AuthenticationServiceListener;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.SynchronousAuthenticationService;
import com.belbenex.foundation.URI;
import com.belbenex.foundation.User;

public class StandInAuthenticationService extends StandInService implements SynchronousAuthenticationService {

    public User authenticateToken(RequestToken security) throws AuthenticationException, PLException {
        return directory.userFor(security);
    }

    /** Callers pass the encoded token a client sent back (cookie or header). */
    public RequestToken createRequestToken(String encodedToken) {
        return directory.token(encodedToken);
    }

    /** The credentials are the password, or {login, password[, search root]}. */
    public AuthenticationResponse authenticateAuthLogin(String authenticator, Object credentials) throws PLException {
        String password = credentials instanceof String[] ? ((String[]) credentials)[1] : (String) credentials;
        RequestToken token = directory.login(authenticator, password);
        User user = directory.userFor(token);
        return new AuthenticationResponse(user.getID(), token, user.getFirstName(), user.getLastName(), user.getUserName());
    }

    public void addAuthenticationServiceListener(RequestToken token, AuthenticationServiceListener listener) { throw unused(); }
    public void removeAuthenticationServiceListener(RequestToken token, AuthenticationServiceListener listener) { throw unused(); }
    public int getTokenTimeoutSeconds() { throw unused(); }
    public URI getDomain(RequestToken token) { throw unused(); }
}
