package com.belbenex.foundation;

import java.io.Serializable;

/*
 * An object of type RequestToken can be used to authenticate and identify every request to a service.  This
 * interface allows clients to create their own implementation of security tokens, which may be specific to the type
 * of service or client involved.  These tokens will be passed into the server as part of each service request, where
 * they may be used to extract a principal name.  The principal name may then be used as the identity for access
 * control rules.
 */
public interface RequestToken extends Serializable {
    /*
     * Return the name of the application attempting to access service.  This string may be used for logging,
     * database queries, or any other use.  It is intended to identify who originates the request.
     */
    String getPrincipal();

    /*
     * Return the name of the target resource.  This may be the name of a client or server. If this token will be
     * sent to a client, use a value like "Client".  The Service will set this value to a relevant value.
     */
    String getResource();

    /*
     * Return the raw data this service will pass to a remote service for authentication.  This byte array may be
     * produced by whatever encoding algorithm the implementing class prefers.
     */
    byte[] getEncodedData();
}
