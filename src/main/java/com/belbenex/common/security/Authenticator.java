package com.belbenex.common.security;

import com.belbenex.foundation.AuthenticationResponse;
import com.belbenex.foundation.PLException;

import java.net.UnknownHostException;

/**
 * Authenticates a user's login.
 *
 * @see SynchronousAuthenticator
 */
public interface Authenticator {

	/**
	 * Prepares the authenticator for use; called once before any login.
	 */
	public void initialize() throws InstantiationException, UnknownHostException;

	/**
	 * Per the interface contract, called only after initialize(); failures come back as
	 * PLException.
	 */
	public AuthenticationResponse authenticateAuthLogin(String login, Object credentials) throws PLException;
}
