/*
 * Runs requests on one daemon ActiveObject thread started in the constructor, so requests run one
 * at a time in enqueue order. For each request, the request processor runs first and the response
 * processor second, and their exceptions are stored on the request instead of thrown.
 */
package com.belbenex.common.concurrency;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;

public class BatchEngine implements RequestEngine {

	private BatchRequester aoExecutor;

	public BatchEngine() {
		aoExecutor = new BatchRequester();
		aoExecutor.start();
	}

	public void runRequest(Request r) {
		// Null requests are dropped here; once the executor is stopped, enqueueObject throws a
		// RuntimeException instead.
		if (null != r) {
			aoExecutor.enqueueObject(r);
		}
	}

	/**
	 * Override finalize() to give the batch event processor a chance
	 * to shutdown gracefully.  Note that use of finalize is not
	 * reliable.
	 * @see java.lang.Object#finalize()
	 */
	public void finalize() {
		// stop ends the dispatch loop, after which ActiveObject.run passes anything still queued
		// through handleQueuedObject.
		if (aoExecutor != null) {
			aoExecutor.stop();
		}
	}

	public static class BatchRequester extends ActiveObject {
		private static Logger logger = LogFactory.getInstance("auth", BatchEngine.BatchRequester.class);
		public String getName() {
			return "RequestBatchRequester";
		}
		protected void handleQueuedObject(Object o) {
			// A non-Request object throws ClassCastException here, which ActiveObject.run logs as
			// a warning before moving to the next item.
			Request request = (Request) o;
			Request.RequestProcessor reqProcessor = request.getRequestProcessor();
			if (null != reqProcessor) {
				try {
					reqProcessor.processRequest(request);
				} catch (Exception e) {
					logger.error("Error in handleQueuedObject ", e);
					request.setRequestProcessorException(e);
				}
			}
			// Runs even when the request processor failed, so it can read
			// getRequestProcessorException to react to that failure.
			Request.ResponseProcessor respProcessor = request.getResponseProcessor();
			if (null != respProcessor) {
				try {
					respProcessor.processResponse(request);
				} catch (Exception e) {
					request.setResponseProcessorException(e);
				}
			}
		}
	}
}
