/*
 * Combines the synchronous preferences service with the PLService and ServerReference contracts
 * into one interface that declares nothing of its own.
 */
package com.belbenex.common.server;

import com.belbenex.common.remoteservice.ServerReference;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.SynchronousPreferencesService;

public interface PreferencesServerAdmin extends SynchronousPreferencesService, PLService, ServerReference
{
}
