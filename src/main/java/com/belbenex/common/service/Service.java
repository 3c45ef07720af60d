package com.belbenex.common.service;

/**
 * setServiceContext is called before initialize, so implementations can read their parameters
 * during initialization.
 */
public interface Service
{

	/**
	 * <code>setServiceContext</code>
	 *
	 * @param sc a <code>ServiceContext</code> value
	 */
	public void setServiceContext(ServiceContext sc);
}
