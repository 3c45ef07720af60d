/*
 * Synchronous preferences service that only inherits the blocking file-transfer operations.
 */
package com.belbenex.foundation;

public interface SynchronousPreferencesService extends SynchronousFileTransferService {
}
