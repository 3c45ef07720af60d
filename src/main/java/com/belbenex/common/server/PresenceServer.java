/*
 * Names the presence server as its admin interface and adds no methods.
 */
package com.belbenex.common.server;

public interface PresenceServer extends PresenceServerAdmin {
}
