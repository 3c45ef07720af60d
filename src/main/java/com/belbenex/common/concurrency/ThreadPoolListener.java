package com.belbenex.common.concurrency;

/**
 * Callback for exceptions raised in ThreadPool threads.
 */
public interface ThreadPoolListener {
	/**
	 * Called with the failing thread before the thread group's default handler also runs.
	 */
	public void uncaughtException(Thread t, Throwable e);
}
