package com.belbenex.common;

/**
 * This exception is thrown when an invalid argument is encountered.
 */
public class ArgumentException extends Exception {

    // the name of the offending argument
    private String argument;

    /**
     * Construct with string argument (name) and detail message.
     */
    public ArgumentException(String argument, String message) {
        // The argument name may be null; it is only stored and returned by getArgument().
        super(message);
        this.argument = argument;
    }

    /**
     * Construct argument name, message and cause.
     */
    public ArgumentException(String argument, String message, Throwable cause) {
        // The cause stays reachable through getCause().
        super(message, cause);
        this.argument = argument;
    }

    /** Get the argument name */
    public String getArgument() {
        return argument;
    }

}
