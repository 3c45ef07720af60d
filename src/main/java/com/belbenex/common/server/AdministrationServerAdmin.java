/*
 * Combines the synchronous administration service with the PLService and ServerReference contracts
 * into one interface that declares nothing of its own.
 */
package com.belbenex.common.server;

import com.belbenex.common.remoteservice.ServerReference;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.SynchronousAdministrationService;

public interface AdministrationServerAdmin extends SynchronousAdministrationService, PLService, ServerReference
{
}
