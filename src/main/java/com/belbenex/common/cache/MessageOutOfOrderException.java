package com.belbenex.common.cache;

/**
 * Exception thrown if messages are not delivered in correct order.
 */
public class MessageOutOfOrderException extends Exception {
}
