/*
 * Combines the synchronous group service with the PLService and ServerReference contracts into one
 * interface that declares no members.
 */
package com.belbenex.common.server;

import com.belbenex.common.remoteservice.ServerReference;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.SynchronousGroupService;

public interface GroupServerAdmin extends SynchronousGroupService, PLService, ServerReference
{
}
