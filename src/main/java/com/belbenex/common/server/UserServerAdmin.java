/*
 * Combines the synchronous user service with the PLService and ServerReference contracts into one
 * interface that declares no members.
 */
package com.belbenex.common.server;

import com.belbenex.common.remoteservice.ServerReference;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.SynchronousUserService;

public interface UserServerAdmin extends SynchronousUserService, PLService, ServerReference
{
}
