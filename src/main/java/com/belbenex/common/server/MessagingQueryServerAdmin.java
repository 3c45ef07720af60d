/*
 * Adds a listing of configuration strings to the PLService and ServerReference contracts of the
 * messaging query server.
 */
package com.belbenex.common.server;

import com.belbenex.common.remoteservice.ServerReference;
import com.belbenex.foundation.PLService;

public interface MessagingQueryServerAdmin extends PLService, ServerReference
{
    public String[] getConfigs() throws Exception;
}
