package com.belbenex.common.web.redirector;

public class RedirectionURIException extends Exception {

    public RedirectionURIException() {
        super();
    }

    public RedirectionURIException(String message) {
        super(message);
    }

}
