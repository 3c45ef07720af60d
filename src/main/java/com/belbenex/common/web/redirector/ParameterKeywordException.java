package com.belbenex.common.web.redirector;

public class ParameterKeywordException extends Exception {

    public ParameterKeywordException() {
        super();
    }

    public ParameterKeywordException(String message) {
        super(message);
    }

}
