package com.belbenex.common.remoteclient;

import java.io.Serializable;

/**
 * A kind of client, e.g. the MDK client, which gives its type as code "5".
 */
public class ClientType
implements Serializable
{
    private final String type;
    private final String suffix;

    /**
     * @param type the client type code sent to the server, e.g. "5"
     * @param suffix the file name suffix of this client's preferences file
     */
    public ClientType(String type, String suffix) {
        // Neither value is checked for null.
        this.type = type;
        this.suffix = suffix;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the file name suffix of this client's preferences file.
     */
    public String toString() {
        // Gives the preferences file suffix, not the type code; callers wanting the code use
        // getType().
        return suffix;
    }
}
