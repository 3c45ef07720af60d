/*
 * Gives the messaging server the PLService and ServerReference contracts and declares no members.
 */
package com.belbenex.common.server;

import com.belbenex.common.remoteservice.ServerReference;
import com.belbenex.foundation.PLService;

public interface MessagingServerAdmin extends PLService, ServerReference {
}
