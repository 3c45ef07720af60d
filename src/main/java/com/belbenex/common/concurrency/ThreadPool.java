package com.belbenex.common.concurrency;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.common.util.OperationTimer;

import java.util.LinkedList;

public class ThreadPool extends ThreadGroup {
	public static final long DEFAULT_KEEP_ALIVE_TIME = 0; // Keep alive disabled by default.
	public static final int DEFAULT_MAXIMUM_POOL_SIZE = Integer.MAX_VALUE; // hard maximum.
	public static final int DEFAULT_MINIMUM_POOL_SIZE = 1; // ensure one thread is always alive.
	public static final int DEFAULT_MAXIMUM_QUEUE_SIZE = Integer.MAX_VALUE; // universal hard maximum capacity for backlog of runnables.
	public static final int DEFAULT_PRIORITY = 5;

	private static Logger logger = LogFactory.getInstance("threadpool", ThreadPool.class);

	private volatile int minPoolSize; // the minimum number of threads to maintain in the pool.
	private volatile int maxPoolSize; // the originally desired maximum number of threads in the pool.
	private volatile int maxQueueSize; // the maximum number of runnables that can be queued up at any moment (control throughput sensitivity)
	private volatile int priority; // the (initially) desired priority for the poolthreads.

	private volatile int poolSize; // the number of concurrently running threads in the pool.
	private static int threadIDCounter = 0; // thread unique ID.
	private long keepAlive = DEFAULT_KEEP_ALIVE_TIME;

	private Queue runnableQueue = new Queue(); // the queue that holds runnable entities.

	private BlockedExecutionHandler blockedExecutionHandler;

	private OperationTimer timer = new OperationTimer("threadpool");

	private ThreadPoolListener threadPoolListener;

	/**
		 * Constructs a new ThreadPool instance.
		 * Initalises a default set of variables.
		 */
	public ThreadPool() {
		this(DEFAULT_MINIMUM_POOL_SIZE, DEFAULT_MAXIMUM_POOL_SIZE, DEFAULT_MAXIMUM_QUEUE_SIZE, DEFAULT_PRIORITY,
			 Thread.currentThread().getName() + ".Thread_pool");
	}

	/**
		 * Constructs a new ThreadPool instance.
		 * Initalises a default set of variables and a set of variables that are user defined.
		 */
	public ThreadPool(int maxThreads) {
		this(DEFAULT_MINIMUM_POOL_SIZE, maxThreads, DEFAULT_MAXIMUM_QUEUE_SIZE, DEFAULT_PRIORITY,
			 Thread.currentThread().getName() + ".Thread_pool");
	}

	/**
		 * Constructs a new ThreadPool instance.
		 * Initalises a default set of variables and a set of variables that are user defined.
		 */
	public ThreadPool(int maxThreads, int priority) {
		this(DEFAULT_MINIMUM_POOL_SIZE, maxThreads, DEFAULT_MAXIMUM_QUEUE_SIZE, priority,
			 Thread.currentThread().getName() + ".Thread_pool");
	}

	/**
		 * Constructs a new ThreadPool instance.
		 * Initalises a default set of variables and a set of variables that are user defined.
		 */
	public ThreadPool(int minThreads, int maxThreads, int maxQueue) {
		this(minThreads, maxThreads, maxQueue, DEFAULT_PRIORITY,
			 Thread.currentThread().getName() + ".Thread_pool");
	}

	/**
		 * Constructs a new ThreadPool instance.
		 * Based on the supplied initilisation parameters, the new pool is created with those settings
		 * which are deemed to be sane. i.e. minPoolSize must be 1 or greater.
		 * Similarly, maxPoolSize must be 1 or greater and so forth.
		 * @param minThreads int that specifies the minimum number of threads needed in the pool.
		 * @param maxThreads int that specifies the maximum number of threads requested for the pool.
		 * @param maxQueue int that specifies the maximum number of runnables the pool can handle in it's backlog.
                 * @param priority int that specifies the (desired) priority of the pool threads.
		 * @param name java.lang.String that specifies the name associated with the threadgroup.
		 */
	public ThreadPool(int minThreads, int maxThreads, int maxQueue, int priority, String name) {
		super(name);
		// Values below 1 fall back to defaults: min becomes 1, while max threads and max queue
		// become Integer.MAX_VALUE, not 1.
		minPoolSize = minThreads < DEFAULT_MINIMUM_POOL_SIZE ? DEFAULT_MINIMUM_POOL_SIZE : minThreads;
		maxPoolSize = maxThreads < DEFAULT_MINIMUM_POOL_SIZE ? DEFAULT_MAXIMUM_POOL_SIZE : maxThreads;
		maxQueueSize = maxQueue < DEFAULT_MINIMUM_POOL_SIZE ? DEFAULT_MAXIMUM_QUEUE_SIZE : maxQueue;
                // Priorities below 1 become 5; values above Thread.MAX_PRIORITY are passed on to
                // setPriority and make it throw.
                this.priority = priority < DEFAULT_MINIMUM_POOL_SIZE ? DEFAULT_PRIORITY : priority;
                // Every new pool starts with the wait-when-blocked policy.
                waitWhenBlocked();
	}

	public void setListener(ThreadPoolListener listener) {
		threadPoolListener = listener;
	}

	public ThreadPoolListener getListener() {
		return threadPoolListener;
	}

	/**
		 * Override the default handling for exceptions that are raised in spawned threads.
		 * Pass them on to a registered listener if available.
		 */
	public void uncaughtException(Thread t, Throwable e) {
		System.err.println("ThreadPool: uncaughtException: " + e);
		if(threadPoolListener != null) {
			System.err.println("giving exception to listener:" + threadPoolListener);
			threadPoolListener.uncaughtException(t, e);
		}

		// pass through anyway if the listener needs the previous handler...
		super.uncaughtException(t, e);
	}

	/**
		 * Sets the minimum number of msecs for which an idle thread will be kept alive.
		 * @param msecs the number of milliseconds for which to keep idle threads alive. Default of 0 disables this behaviour.
		 */
	public synchronized void setKeepAliveTime(long msecs) {
		// A long is never greater than Long.MAX_VALUE, so only negative values are rejected.
		if (msecs > Long.MAX_VALUE || msecs < 0L) {
			throw new IllegalArgumentException(msecs + " is an invalid argument");
		}
		keepAlive = msecs;
	}

	/**
		 * Gets the minimum number of msecs for which an idle thread will be kept alive.
		 * @return The minimum number of msecs for which an idle thread will be kept alive.
		 * @see #setKeepAliveTime
		 */
	public synchronized long getKeepAliveTime() {
		return keepAlive;
	}

	/**
		 * Sets the maximum PoolThread capacity.
		 * The default is Integer.MAX_VALUE.
		 */
	public void setMaxThreadPoolSize(int maxThreads) {
		if (maxThreads > Integer.MAX_VALUE || maxThreads < DEFAULT_MINIMUM_POOL_SIZE) {
			throw new IllegalArgumentException(maxThreads + " is an invalid argument");
		}
		maxPoolSize = maxThreads;
	}

	/**
		 * Gets the maximum allowed PoolThread capacity.
		 * @return the current maximal allowed PoolThread capacity.
		 */
	public int getMaxThreadPoolSize() {
		return maxPoolSize;
	}

	/**
	 * Sets the minimum PoolThread capacity.
	 * The default is 1.
	 */
	public void setMinThreadPoolSize(int minThreads) {
		if (minThreads > Integer.MAX_VALUE || minThreads < DEFAULT_MINIMUM_POOL_SIZE) {
			throw new IllegalArgumentException(minThreads + " is an invalid argument");
		}
		minPoolSize = minThreads;
	}

	/**
	 * Gets the minimum allowed PoolThread capacity.
	 * @return the current minimum allowed PoolThread capacity.
	 */
	public int getMinThreadPoolSize() {
		return minPoolSize;
	}

	/**
		 * Gets the number of alive threads in the pool.
		 * @return the number of active PoolThread's currently in the pool.
		 */
	public int getPoolSize() {
		return poolSize;
	}

	/**
		 * Sets the upper bound for the backlog of Runnable's the ThreadPool can hold onto.
		 * Tuning this can be critical to throughput stability.
		 * param size the number of queued items allowed.
		 */
	public synchronized void setMaxQueueSize(int size) {
		if (size > Integer.MAX_VALUE || size <= 0) {
			throw new IllegalArgumentException(size + " is an invalid argument");
		}
		maxQueueSize = size;
	}

	/**
		 * Gets the number of Runnable items allowed to wait/backlog in the ThreadPool at once.
		 * @return the upper bound for the number of backlogged Runnables.
		 */
	public int getMaxQueueSize() {
		return maxQueueSize;
	}

	/**
	 * Open the pool for re-use, if it has been closed by a
	 * previous closePool() operation.
	 */
	public synchronized void openPool() {
		runnableQueue.dequeueing = true;
	}

	/**
	 * Check to see if the pool is open.
	 */
	public synchronized boolean isOpen() {
		return runnableQueue.dequeueing;
	}

	/**
	 * Close the pool to indicate that it will no longer be used.
	 * This will cause any waiting PoolThreads to shut down.
	 */
	public synchronized void closePool() {
		synchronized (runnableQueue.queue) {
			runnableQueue.dequeueing = false;
			runnableQueue.queue.notifyAll();
		}
	}

	/**
	 * Starts idle threads with no first task; it stops at maxPoolSize, so fewer than howMany may
	 * be created.
	 */
	public int createThreads(int howMany) {
		int i = 0;
		while (poolSize < maxPoolSize &&
			   i < Math.min(maxPoolSize, howMany)) {
			new PoolThread(this, null, priority).start();
			i++;
		}
		return i;
	}

	/**
	 * Only allowed after closePool(), so idle threads are no longer taking items while the array
	 * is copied.
	 */
	public Runnable[] getPendingRunnables() {
		if (runnableQueue.dequeueing) {
			throw new RuntimeException("Cannot drain ThreadPool while it is possible to be dequeueing.");
		}
		return (Runnable[]) runnableQueue.queue.toArray(new Runnable[0]);
	}

	/**
	 * Runs an instance (or object) of the class that implements Runnable.
	 * If the pool size is below the maximum then this method will add a new thread
	 * to the ThreadGroup and run the instance immediately. Otherwise the runnable is
	 * added to the queue and run when a PoolThread becomes idle.
	 * <P>
	 * In the event that the pool is full (i.e. poolSize>=max) and must wait in the queue, the queue can only contain
	 * <i>maxQueueSize</i> elements before some other action must be specified (e.g. wait or skip action).
	 * </P>
	 * @param runnable java.lang.Runnable that specifies the object to be run.
	 */
	public void run(Runnable runnable) {

		// poolSize is read without a lock, so concurrent callers can start more threads than
		// maxPoolSize; PoolThread logs that case.
		if (poolSize < minPoolSize) {
			// we need to maintain a minimum pool size - run immediately.
			new PoolThread(this, runnable, priority).start();
		} else if (poolSize < maxPoolSize) {
			// there is capacity left in the pool - run immediately.
			new PoolThread(this, runnable, priority).start();
		} else if (runnableQueue.queue.size() < maxQueueSize) {
			// pool is full - maximum queue size not met - enqueue and return now.
			runnableQueue.enQueue(runnable);
		} else {
			// blocked action. (example: discardWhenBlocked, runWhenBlocked, waitWhenBlocked);
			logger.warn("ThreadPool queue is FULL (" + getName() + ").  Transfer control to " + getBlockedExecutionHandler().getClass().getName());
			getBlockedExecutionHandler().handleBlockedAction(runnable);
		}
	}

   public synchronized BlockedExecutionHandler getBlockedExecutionHandler() {
        return blockedExecutionHandler;
    }

    public synchronized void setBlockedExecutionHandler(BlockedExecutionHandler handler) {
        blockedExecutionHandler = handler;
    }

    public void runWhenBlocked() {
        setBlockedExecutionHandler(new RunWhenBlocked());
    }

    public void waitWhenBlocked() {
        setBlockedExecutionHandler(new WaitWhenBlocked());
    }

    public void discardWhenBlocked() {
        setBlockedExecutionHandler(new DiscardWhenBlocked());
    }

	private class DiscardWhenBlocked implements BlockedExecutionHandler {
        public void handleBlockedAction(Runnable runnable) {
            // nothing, discard.
        }
    }

	private class WaitWhenBlocked implements BlockedExecutionHandler {
        public void handleBlockedAction(Runnable runnable) {
            try {
                synchronized (runnableQueue.queue) {
                    // Waits while the queue is full, until a PoolThread takes an item.
                    while (runnableQueue.queue.size() >= maxQueueSize) {
                        runnableQueue.queue.wait();
                    }
                    runnableQueue.enQueue(runnable);
                }
            } catch (InterruptedException ex) {
                // Restores the interrupt flag; the runnable is then dropped and never queued.
                Thread.currentThread().interrupt();
            }
        }
    }

    private class RunWhenBlocked implements BlockedExecutionHandler {
        public void handleBlockedAction(Runnable runnable) {
            // Runs on the caller's thread, so the caller is slowed down until the task finishes.
            runnable.run();
        }
    }


	/**
		 * A unique exception that we know was thrown by our own code so that no one else can.
		 */
    private static class TimeOutException extends RuntimeException {
        private final ThreadPool pool;

        public TimeOutException(ThreadPool pool) {
            super("PoolThread timed out");
            this.pool = pool;
        }
    }

	/**
		 * Implementation of an abstract Queue data structure, which acts as a
		 * synchronization buffer between producers and consumers of Runnables.
		 * Used by the application to queue tasks, then by pool threads which de-queue
		 * and process.
		 * <p>
		 * Note that our implementation uses an object member rather than inheriting,
		 * onto the buffered linked-list.
		 */
	private class Queue {
		/**
			 * Producer/Consumer is active (true).
			 */
		boolean dequeueing = true;

		/**
			 * The core buffer with which we decouple producers from consumers.
			 */
		private final LinkedList queue = new LinkedList();

		void enQueue(Runnable r) {
			synchronized (queue) {
				queue.addLast(r);
				if (logger.isDebugEnabled()) { // optional logging diagnostic.
					int size = queue.size();
					if (size > 0 && (size % 100) == 0) {
						String name = getName();
						logger.info("Queue Size " + queue.size() + " for threadpool " + name);
					}
				}

				queue.notifyAll();
			}
		}

		/**
			 * This routine is called usually by PoolThreads trying to get some work via an inplementation of
			 * the Runnable instance. They do this by taking an instance of Runnable.
			 * <p>
			 * Please also note that the thread is blocked only in the keepAlive interval. Returns <B>null</B> if there
			 * are no Runnables to be processed.
			 * @return A Runnable implementation.
			 */
		Runnable deQueue() throws InterruptedException {
			final long waitUntil;
			long now = 0;
			synchronized (queue) {
				// With keepAlive 0 the wait below has no timeout, so idle threads never time out.
				waitUntil = System.currentTimeMillis() + keepAlive;
				while (queue.isEmpty() && dequeueing) {
					// First must make sure that the timout is reached
					if (keepAlive > 0 && now > waitUntil) {
						throw new TimeOutException(ThreadPool.this);
					}
					queue.wait(keepAlive);
					now = System.currentTimeMillis();
				}
				if (!queue.isEmpty()) {
					Runnable r = (Runnable) queue.removeFirst();
					// Wakes producers in WaitWhenBlocked that are waiting for space.
					queue.notifyAll();	//inform PoolThreads that the queue size is smaller than before
					return r;
				} else {
					// Returned when the pool has been closed and the queue is empty; the caller
					// then ends its thread.
					return null;
				}
			}
		}
	}


	/**
		 * Inner class which forms the core of the Thread Pool's load-balancing system.
		 * The Pool needs points of execution that are alive and ready and which are 
		 * alerted as new work becomes available for processing.
		 */
	private static class PoolThread extends Thread {
		private Runnable firstRunnable;
		protected Logger logger;

		/**
			 * The ThreadPool this PoolThread belongs to.
			 */
		private final ThreadPool pool;

		/**
		 * The Constructor instantiates this instance into the pool's thread group and increments the pool size.
		 */
		public PoolThread(ThreadPool argPool, Runnable r, int priority) {
			// threadIDCounter is static and incremented without a lock, so names may repeat across
			// concurrent constructions.
			super(argPool, "PoolThread " + (threadIDCounter++));
			pool = argPool;
			logger = LogFactory.getInstance("concur", getClass());
                        setPriority(priority);
			firstRunnable = r;
			// Counted in the constructor, not when the thread starts; ++ and -- are done while
			// holding the pool's lock.
			synchronized (pool) {
				pool.poolSize++;
			}
			if (pool.poolSize > pool.maxPoolSize) {
				logger.error("poolSize grew over MAX [" + pool.poolSize + " > " + pool.maxPoolSize + "]");
			}

			// PoolThreads are daemon threads so they do not keep the JVM alive.
			setDaemon(true);
		}

		/**
		 * Runs the first runnable, if any, then keeps taking runnables from the pool's queue
		 * until the pool is over its maximum size, the thread times out while the pool is above
		 * its minimum size, the pool is closed with an empty queue, or a runnable throws.
		 */
		public void run() {

			if (firstRunnable != null) {
				try {
                    pool.timer.begin();
					firstRunnable.run();
				} catch (Throwable e) {
					// The thread ends here, so it no longer counts; the throw still reaches uncaughtException.
					synchronized (pool) {
						pool.poolSize--;
					}
					throw e;
				} finally {
					pool.timer.end();
					firstRunnable = null;
				}
			}
			// The loop ends once poolSize exceeds maxPoolSize, for example after
			// setMaxThreadPoolSize lowers the limit.
			while (pool.poolSize <= pool.maxPoolSize) {
				try {
					Runnable runnable = pool.runnableQueue.deQueue();
					if (runnable != null) {
                        pool.timer.begin();
						runnable.run();
					} else {
						break;
					}
				} catch (TimeOutException cqe) {
					// At or below the minimum size a timed-out thread keeps waiting; above it the
					// thread exits.
					if (pool.poolSize <= pool.minPoolSize) {
						continue;
					}
					break;
				} catch (Throwable e) {
					logger.error("Queued Runnable threw exception.", e);
					// Any throw from a runnable ends this thread, even if that leaves the pool
					// below its minimum size.
					break;
				} finally {
					// This also runs after a timeout or a null result, when no timer.begin() was
					// called.
					pool.timer.end();
				}
			}
			synchronized (pool) {
				pool.poolSize--;
			}
		}
	}

    public interface BlockedExecutionHandler {
        /**
         * Method invoked when execution cannot be accepted for processing.
         * @param runnable the runnable requesting execution
         */
        public void handleBlockedAction(final Runnable runnable);
    }
}
