/*
 * Names the administration server as its admin interface and adds no methods.
 */
package com.belbenex.common.server;

public interface AdministrationServer extends AdministrationServerAdmin {
}
