package com.belbenex.foundation;

/**
 * Authentication failure that carries the same message, cause and alternate status options as
 * PLException.
 */
public class AuthenticationException
    extends PLException
{
    /**
     * Constructs a new AuthenticationException with no detailed message.
     */
    public AuthenticationException()
    {
        super();
    }
    
    /**
     * Constructs a new AuthenticationException with the specified detail.
     * @param message a String providing a detail message.
     */
    public AuthenticationException(String message)
    {
        super(message);
    }
    
    /**
     * Constructs a new AuthenticationException with the specified detail
     *   and nested exception.
     * @param msg a String providing a detail message.
     * @param cause the nested exception.
     */
    public AuthenticationException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
    
    /**
     * Constructs a new AuthenticationException with the specified detail and alternate serviceStatus
     * @param msg a String providing a detail message.
     * @param alternateStatus
     */
    public AuthenticationException(String msg, PLService.StatusCode alternateStatus)
    {
        super(msg, alternateStatus);
    }

    /**
     * Constructs a new AuthenticationException with the specified detail, alternate serviceStatus
     *   and nested exception
     * @param msg a String providing a detail message.
     * @param cause the nested exception.
     * @param alternateServiceStatus
     */
    public AuthenticationException(String msg, Throwable cause, PLService.StatusCode alternateServiceStatus)
    {
        super(msg, cause, alternateServiceStatus);
    }

    /**
     * Constructs a new AuthenticationException with the specified nested exception
     *   and alternate serviceStatus
     * @param cause the nested exception.
     * @param alternateServiceStatus
     */
    public AuthenticationException(Throwable cause, PLService.StatusCode alternateServiceStatus)
    {
        super(cause, alternateServiceStatus);
    }
}
