/*
 * Exercises ThreadPool ordering, recovery after a failing task, shutdown and back-pressure, then
 * ActiveObject dispatch and BatchEngine error handling. Work runs on pool or dispatch threads, so
 * each test waits on CountDownLatches with a five-second limit. A hung worker then fails the test
 * instead of blocking the build.
 */
package com.belbenex.common.concurrency;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ConcurrencyTest {

	@Test
	public void singleThreadPoolRunsWorkInOrder() throws Exception {
		// With one worker, tasks run one after another in the order they were submitted.
		ThreadPool pool = new ThreadPool(1);
		// Synchronized, because the worker thread writes to the list while the test thread later
		// reads it.
		final List ran = Collections.synchronizedList(new ArrayList());
		final CountDownLatch done = new CountDownLatch(3);
		for (int i = 0; i < 3; i++) {
			final Integer n = Integer.valueOf(i);
			pool.run(() -> { ran.add(n); done.countDown(); });
		}
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// The autoboxed 0, 1 and 2 equal the Integer values the tasks added.
		assertEquals(Arrays.asList(0, 1, 2), ran);
	}

	@Test
	public void firstTaskThatThrowsDoesNotStopTheNextTask() throws Exception {
		ThreadPool pool = new ThreadPool(1);
		final CountDownLatch thrown = new CountDownLatch(1);
		final CountDownLatch ran = new CountDownLatch(1);
		// The listener is notified with the thread and the throwable from the failing task.
		pool.setListener((t, e) -> thrown.countDown());
		pool.run(() -> { throw new IllegalStateException("first task fails"); });
		assertTrue("the throw reaches the listener", thrown.await(5, TimeUnit.SECONDS));
		// This task is submitted only after the throw has reached the listener, so the pool must
		// still accept and run work after a failure.
		pool.run(ran::countDown);
		assertTrue("the next task runs", ran.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void closedPoolEndsItsIdleThreads() throws Exception {
		ThreadPool pool = new ThreadPool(1);
		final CountDownLatch ran = new CountDownLatch(1);
		pool.run(ran::countDown);
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		pool.closePool();
		// Polls up to 50 × 20 ms = 1 s for the worker threads to exit after closePool.
		for (int i = 0; i < 50 && pool.getPoolSize() > 0; i++) Thread.sleep(20);
		assertEquals(0, pool.getPoolSize());
	}

	@Test
	public void fullPoolQueueMakesCallerWait() throws Exception {
		// The first task blocks on release and the second is queued behind it. The test expects
		// the third run call to block its caller.
		final ThreadPool pool = new ThreadPool(1, 1, 1);
		final CountDownLatch release = new CountDownLatch(1);
		final CountDownLatch done = new CountDownLatch(3);
		pool.run(() -> { try { release.await(); } catch (InterruptedException e) { } done.countDown(); });
		pool.run(done::countDown);
		Thread caller = new Thread(() -> pool.run(done::countDown));
		caller.start();
		// After waiting up to 300 ms, a caller that is still alive shows that run is blocking
		// rather than returning.
		caller.join(300);
		assertTrue("caller should wait while the queue is full", caller.isAlive());
		// Releasing the first task drains the queue and unblocks the waiting caller, so all three
		// count down.
		release.countDown();
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void activeObjectHandlesQueueInOrderUntilStopped() throws Exception {
		final List handled = Collections.synchronizedList(new ArrayList());
		final CountDownLatch done = new CountDownLatch(2);
		// Records each handled object, tagged with whether it ran on the dispatch thread.
		ActiveObject ao = new ActiveObject() {
			public String getName() { return "testQueue"; }
			protected void handleQueuedObject(Object o) {
				handled.add(o + (isDispatchThread() ? "@dispatch" : ""));
				done.countDown();
			}
		};
		ao.start();
		ao.enqueueObject("a");
		ao.enqueueObject("b");
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(Arrays.asList("a@dispatch", "b@dispatch"), handled);
		// After stop, enqueueObject must throw a RuntimeException rather than silently drop the
		// object.
		ao.stop();
		try {
			ao.enqueueObject("c");
			fail("a stopped queue must refuse objects");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void batchEngineRunsResponseEvenWhenRequestFails() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		final Exception boom = new Exception("boom");
		AbstractRequest r = new AbstractRequest() {
			public Object getRequestData() { return null; }
			public Object getResponseData() { return null; }
			public void setResponseData(Object o) { }
			// The request processor throws; the response processor must still run and release the
			// latch.
			public RequestProcessor getRequestProcessor() { return req -> { throw boom; }; }
			public ResponseProcessor getResponseProcessor() { return req -> done.countDown(); }
		};
		RequestEngine engine = new BatchEngine();
		engine.runRequest(r);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// The engine stores the exact exception the processor threw on the request.
		assertSame(boom, r.getRequestProcessorException());
	}
}
