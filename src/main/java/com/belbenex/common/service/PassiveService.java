package com.belbenex.common.service;

/**
 * Lifecycle without start or stop: only initialize, then destroy.
 */
public interface PassiveService extends Service
{
	/*
	 * A PassiveService is only initialized and destroyed;
	 * it is never started or stopped.  The service enters
	 * the destroyed state after destroy() is called
	 * and the implementer should perform any 
	 * necessary 'close-up shop' activities.
	 */

	/**
	 * <code>initialize</code>
	 *
	 * @throws ServiceException
	 */
	public void initialize() throws ServiceException;

	/**
	 * <code>destroy</code>
	 *
	 * @throws ServiceException
	 */
	public void destroy() throws ServiceException;
}
