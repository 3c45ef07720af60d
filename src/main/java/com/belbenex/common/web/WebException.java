/*
 * Carries a web-layer failure in one of two forms: a message and/or root cause, or an error key
 * paired with a forward name that a caller can use to choose its error message and page.
 */
package com.belbenex.common.web;

public class WebException extends java.lang.Exception {

    /**
     * Filled only by the two constructors that take a message and root or a root alone; the root
     * passed with an error key reaches only the base Exception cause.
     */
    Throwable throwable;    
    private String errorKey;
    private String forwardName;

    public WebException(String message, Throwable root) {
        super(message, root);
        throwable = root;
    }

    public WebException(Throwable root) {
        super(root);
        throwable = root;
    }
    
    public WebException(String errorKey, String forwardName) {
        super();
        this.errorKey = errorKey;
        this.forwardName = forwardName;
    }
    
    public WebException(String errorKey, String forwardName, Throwable root) {
        super(root);
        this.errorKey = errorKey;
        this.forwardName = forwardName;
    }
    
    public WebException(String message) {
        super(message);
    }

    public WebException() {
        // With no arguments a fixed default message is used, so getMessage is never null for this
        // constructor.
        super("Unrecoverable error.");
    }

    public Throwable getThrowable() {
        return throwable;
    }
    
    public String getErrorKey() {
        return this.errorKey;
    }
    
    public String getForwardName() {
        return this.forwardName;
    }
    
    public void setErrorKey(String key) {
        this.errorKey = key;
    }
}
