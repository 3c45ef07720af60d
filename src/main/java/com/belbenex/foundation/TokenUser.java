package com.belbenex.foundation;

/**
 * Implemented by objects that hold a RequestToken, so the token can be swapped without rebuilding
 * the holder.
 */
public interface TokenUser {
	// replaces the request token held by this object
	public void updateToken(RequestToken t);
}
