/*
 * Single entry point for handing a Request to an execution strategy.
 */
package com.belbenex.common.concurrency;

public interface RequestEngine {

	public void runRequest(Request r);

}
