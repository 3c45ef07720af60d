package com.belbenex.foundation;

import java.util.Properties;
import java.util.TimeZone;

/**
 * Blocking administration calls that return their results directly.
 */
public interface SynchronousAdministrationService extends PLService {
    URI[] requestAllServerURIs(RequestToken token) throws Exception;

    /**
     * This returns the configuration of the one server identified by serverID.
     */
    String[] requestConfigurationByURI(RequestToken token, URI serverID) throws Exception;

    /**
     * Get all the known TimeZones.
     */
    TimeZone[] requestAllTimeZones(RequestToken token) throws Exception;

    /**
     * Get the global properties.
     */
    Properties getGlobalProperties() throws Exception; 

    /**
     * Sets an individual property on the server.
     */
    void updateServerProperty(String key, String value) throws Exception;
}
