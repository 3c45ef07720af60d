package com.belbenex.common.web.redirector;

public class RedirectionNameException extends Exception {

    public RedirectionNameException() {
        super();
    }

    public RedirectionNameException(String message) {
        super(message);
    }
}
