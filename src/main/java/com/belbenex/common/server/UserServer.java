/*
 * Extends the user server admin interface with a single call that returns all available time
 * zones.
 */
package com.belbenex.common.server;

import java.util.TimeZone;

public interface UserServer extends UserServerAdmin {
    /**
     * get all available TimeZones
     */
    public TimeZone[] requestAllTimeZones() throws Exception;
}
