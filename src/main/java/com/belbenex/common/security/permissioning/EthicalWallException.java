package com.belbenex.common.security.permissioning;

/**
 * When an ethical ethwall error occurs, this exception should be thrown
 */

public class EthicalWallException extends PermissioningException {

    /**
     * @param s java.lang.String
     */
    public EthicalWallException(String s) {
        super(s);
    }
    /**
     * @param t java.lang.Throwable
     */
    public EthicalWallException(Throwable t) {
        // The message becomes the cause's toString(), as with Exception(Throwable).
        super(t);
    }
    /**
     * @param s java.lang.String
     * @param t java.lang.Throwable
     */
    public EthicalWallException(String s, Throwable t) {
        super(s, t);
    }
}
