/*
 * Checked exception carrying only a message, declared by the configuration loading methods.
 */
package com.belbenex.common.xml;

public class ConfigurationException extends Exception {
    public ConfigurationException(String msg) {
        super(msg);
    }
}
