/*
 * Combines the synchronous file transfer service with the PLService and ServerReference contracts
 * into one interface that declares nothing of its own.
 */
package com.belbenex.common.server;

import com.belbenex.common.remoteservice.ServerReference;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.SynchronousFileTransferService;

public interface FileTransferServerAdmin extends SynchronousFileTransferService, PLService, ServerReference
{
}
