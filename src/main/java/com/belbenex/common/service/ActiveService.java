package com.belbenex.common.service;

/**
 * Lifecycle: initialize, then start, then stop (restartable), then destroy. The ServiceManager
 * enforces these transitions.
 */
public interface ActiveService extends Service
{
	/*
	 * A Service must be careful 
	 * when it is initialized and only
	 * accept start()s from within the initialize 
	 * state.  started() move the service
	 * to the 'started' state.  It can 
	 * be stoped then moved back to
	 * the 'stopped' state.  If it is destroyed
	 * in the 'stopped' state, it will be in the 
	 * 'destroyed' state.
	 */

	/**
	 * <code>initialize</code>
	 *
	 * @throws ServiceException
	 */
	public void initialize() throws ServiceException;

	/**
	 * <code>start</code>
	 *
	 * @throws ServiceException
	 */
	public void start() throws ServiceException;

	/**
	 * <code>stop</code>
	 *
	 * @throws ServiceException
	 */
	public void stop() throws ServiceException;

	/**
	 * <code>destroy</code>
	 *
	 * @throws ServiceException
	 */
	public void destroy() throws ServiceException;
}
