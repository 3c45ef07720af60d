/*
 * Stand-in for the product's administration server (absent): the time zones this machine's Java
 * knows.
 */
package com.belbenex.stubs.web;

import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.SynchronousAdministrationService;
import com.belbenex.foundation.URI;

import java.util.Properties;
import java.util.TimeZone;

public class StandInAdministrationService extends StandInService implements SynchronousAdministrationService {

    public TimeZone[] requestAllTimeZones(RequestToken token) {
        String[] ids = TimeZone.getAvailableIDs();
        TimeZone[] zones = new TimeZone[ids.length];
        for (int i = 0; i < ids.length; i++) {
            zones[i] = TimeZone.getTimeZone(ids[i]);
        }
        return zones;
    }

    public URI[] requestAllServerURIs(RequestToken token) { throw unused(); }
    public String[] requestConfigurationByURI(RequestToken token, URI serverID) { throw unused(); }
    public Properties getGlobalProperties() { throw unused(); }
    public void updateServerProperty(String key, String value) { throw unused(); }
    public URI getDomain(RequestToken token) { throw unused(); }
}
