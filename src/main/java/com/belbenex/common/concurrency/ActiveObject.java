package com.belbenex.common.concurrency;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.common.util.OperationTimer;

import java.util.LinkedList;
import java.util.ListIterator;

/**
* Abstract base class for active objects.
* An active object is an object with an attached thread that can receive
* queued messages, and process them asynchronously to the sending of
* the messages.
*/

public abstract class ActiveObject implements Runnable {
	private Logger logger;

	protected LinkedList queue = new LinkedList();
	protected Object mutex = new Object();
	protected Thread dispatchThread = new Thread(this);
	protected boolean shouldRun;
	protected Logger log;
    private OperationTimer timer;
    int priority;

	/**
	* Constructs an unstarted active object.
	*/
	public ActiveObject() {
		// Daemon so an unstopped dispatch thread does not keep the JVM alive.
		dispatchThread.setDaemon(true);
		log = LogFactory.getInstance("queue", getClass());
		// getName() is abstract and runs here before subclass fields are set, so an override must
		// not depend on its own instance state.
		logger = LogFactory.getInstance(getName(), getClass());
	}

   public void setPriorityVeryHigh(){
        priority = Thread.MAX_PRIORITY - 3;
        dispatchThread.setPriority(priority);
    }

    public void setPriorityHigh(){
        priority = Thread.NORM_PRIORITY + 1;
        dispatchThread.setPriority(priority);
    }

    public void setPriorityNormal(){
        priority = Thread.NORM_PRIORITY;
        dispatchThread.setPriority(priority);
    }

    public int getPriority(){
        return dispatchThread.getPriority();
    }
    
    /**
     * The timer is created only in run(), so calling this before start() throws
     * NullPointerException.
     */
    public void setTimerMilestone(int milestone) {
    	timer.setMilestone(milestone);
    }

	public abstract String getName();
    
	/**
	* Called whenever a queued object has been received.
	*/
	protected abstract void handleQueuedObject(Object o);

	/**
	* Checks whether this object is being called from the active object's
	* dispatch thread.
	*/
	protected boolean isDispatchThread() {
		return Thread.currentThread() == dispatchThread;
	}

	/**
	* Checks if this active object is active.
	* @return	true if this active object is active.
	*/
	public boolean isActive() {
		return shouldRun && dispatchThread.isAlive();
	}

	/**
	* Starts this active object.
	*/
	public void start() {
		shouldRun = true;
		dispatchThread.start();
	}

	/**
	* Signals this object's thread to stop processing.
	*/
	public void stop() {
		log.debug("Stopping Active Object: " + getClass().getName());
		synchronized(mutex) {
			shouldRun = false;
			mutex.notifyAll();
		}
	}

	/**
	* Processes queued messages synchronously in a loop.
	*/
	public void run() {
		log.debug("Starting the active object: " + getClass().getName());
		// set the thread name to assigned name or make one from the class name.
		String name = (null == getName()) ? (getClass().getName() + "ActiveObject") : getName();
        timer = new OperationTimer("ActiveObject/" + name);
		dispatchThread.setName(name);

		// run() is public, so a direct call from another thread would drain the queue on the wrong
		// thread; it is refused here.
		if (!isDispatchThread()) {
			log.error("Active object exiting, invalid thread access by: "
			+ Thread.currentThread().getName() + "(" +
			Thread.currentThread().toString() + ")");
		    Thread.dumpStack();
			return;
		}
		try {
			while (shouldRun) {
				Object value = null;

				synchronized(mutex) {
					// A wait of 0 blocks until notified; a positive timeout wakes the loop
					// periodically without dequeuing anything.
					while (shouldRun && queue.isEmpty()) {
						mutex.wait(getMutexTimeOut());
					}
					if (!queue.isEmpty()) {
						value = queue.removeFirst();
					}
				}
				if (null != value) {
					try {
                        timer.begin();
						handleQueuedObject(value);
					} catch (Exception e) {
						log.warn("exception occured while handling queued object", e);
					} finally {
						// Read outside the mutex, so the size is only a rough snapshot for
						// logging; it reports at 50, 100, 150 and so on.
						int size = queue.size();
						if (size > 49 && (size % 50) == 0) { // report every 50 queued objects
							
							// Above 500 queued objects the report is raised from info to warning.
							if (size > 500) {
								logger.warn("QUEUE CONGESTED: " + getName() + " ** Queue Size = " + size);
							} else {
								logger.info(getName()+ " ** Queue Size = " + size);
							}
						}
					    timer.end();
					}
				}
			}

			// shutting down.  Clear up any queued objects.
			log.debug("Active object shutting down.  Clearing queue: " +
				getClass().getName());
			// Objects left after stop() are still handled here, on the dispatch thread, before it
			// exits.
			clearQueue();

		} catch (Exception e) {
			if (shouldRun) {
				log.error(
					"Abnormal exit of active object " + getClass().getName(), e);
			} else {
				log.warn("exception occured while shutting down active object", e);
			}
		}

		// Cleared on exit, so start() cannot be called again on this object.
		dispatchThread = null;
	}

	/**
	* Enqueues an object for processing in the active object's thread.
	*/
	public void enqueueObject(final Object o) {
		// check object type
		if (!isValidType(o)) {
			return;
		}
		synchronized(mutex) {
			// check if accepting due to shutdown.
			if (!shouldRun) {
				// Enqueueing before start() or after stop() throws, because shouldRun is false in
				// both states.
				throw new RuntimeException(getName() + " queue closed.");
			}

			queue.addLast(o);
			mutex.notifyAll();
		}
	}

	/**
	 * Check validity of object type.
	 * Accepts any object by default.
	 * This may be overridden to perform stricter type check.
	 * @param o Object to check for type.
	 * @return true if type is valid, else false.
	 */
	protected boolean isValidType(final Object o) {
		return true;
	}

	/**
	* Returns the timeout used for waking the mutex.  If an active
	* object does not require waketimes of its mutex, this should
	* return 0.  If an active object requires waketimes for its mutex,
	* override this and return the wake interval in milliseconds.  This
	* is useful if an active object is trying to perform an action that
	* needs to be performed at regular periods of time.
	* @return	the wake interval in milliseconds
	*/
	protected long getMutexTimeOut() {
		return 0;
	}

	/**
	 * Please note that the default implementation
	 * does call 'handleQueuedObject' for each object
	 * in the queue.  Override this if necessary.
	 */
	protected void clearQueue() {
		// This iterates without the mutex and does not remove the handled objects.
		if (!queue.isEmpty()) {
			ListIterator iter = queue.listIterator();
			while (iter.hasNext()) {
				handleQueuedObject(iter.next());
			}
		}
	}
}
