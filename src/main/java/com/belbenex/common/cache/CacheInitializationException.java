package com.belbenex.common.cache;

import com.belbenex.foundation.PLException;

/**
 * Cache initialization exception.
 */
public class CacheInitializationException extends PLException
{
	/**
	 * Constructor.
	 * 
	 * @param msg
	 * @param e
	 */
	public CacheInitializationException(String msg, Throwable e)
	{
		// Keeps the cause so the underlying failure is not lost.
		super(msg, e);
	}
}
