package com.belbenex.common.service;

import java.util.Map;

/**
 * Per-service configuration supplied by its ServiceManager. Parameters must be added before
 * initialization to be seen during initialize().
 */
public interface ServiceContext
{
	/**
	 * <code>getName</code>
	 *
	 * @return a <code>String</code> value
	 */
	public String getName();

	/**
	 * <code>getServiceManager</code> Obtain the ServiceManager
	 * responsible for this service.
	 *
	 * @return a <code>ServiceManager</code> value
	 */
	public ServiceManager getServiceManager();

	/**
	 * <code>getInitParameter</code> Provide a String representation of the
	 * String paramName.
	 *
	 * @param param a String representing the parameter to obtain
	 * @return a <code>String</code> value
	 */
	public String getInitParameter(String param);

	/**
	 * <code>getInitParameters</code> Provide a Map representation of all the
	 * parameters associated with this service.
	 *
	 * @return a <code>Map</code> value
	 */
	public Map getInitParameters();

	/**
	 * <code>addInitParameter</code> Add a parameter to be obtained later via
	 * getInitParameter for passing initialization information to a service.
	 *
	 * @param paramName a <code>String</code> pair
	 * @param paramValue a <code>String</code> pair
	 */
	public void addInitParameter(String paramName, String paramValue);
}
