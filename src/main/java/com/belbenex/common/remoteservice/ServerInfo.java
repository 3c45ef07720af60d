package com.belbenex.common.remoteservice;

import java.io.Serializable;

/**
 * Simple interface for server info. This may contain other properties as needed
 */
public interface ServerInfo extends Serializable {

    /**
     * 
     * @return the configuration files required by the server
     */
    public String[] getConfigs() throws Exception;
}
