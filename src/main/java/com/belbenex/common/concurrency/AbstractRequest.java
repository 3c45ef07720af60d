/*
 * Base implementation of the Request state that engines read and write: the source, the exceptions
 * captured from the request and response processors, and the scheduling times. Subclasses still
 * supply the data and the two processors.
 */
package com.belbenex.common.concurrency;

public abstract class AbstractRequest implements Request {
	private Object source;
	/**
	 * Filled in by an engine when the request processor throws, so a response processor or caller
	 * can check it afterwards.
	 */
	private Exception requestException;
	private Exception responseException;

	private boolean isPeriodFixedRate;

	//The initial execution time of the request.
	private long executionTime = System.currentTimeMillis();
	//The frequency period in which to execute the request.  0 means one-shot request.
	private long frequencyPeriod = 0L;

    protected AbstractRequest() {
    }

    public void setSource(Object o) {
    	source = o;
    }

	public Object getSource() {
		return source;
	}

	public Exception getRequestProcessorException() {
		return requestException;
	}

	public void setRequestProcessorException(Exception e) {
		this.requestException = e;
	}

	public Exception getResponseProcessorException() {
		return responseException;
	}

	public void setResponseProcessorException(Exception e) {
		this.responseException = e;
	}

	/**
	 * Unless set, this is the clock time at which the object was constructed.
	 */
	public long getInitialExecutionTime() {
		return executionTime;
	}

	public void setInitialExecutionTime(long executionTime) {
		this.executionTime = executionTime;
	}

	public long getFrequencyPeriod() {
		return frequencyPeriod;
	}

	public void setFrequencyPeriod(long frequencyPeriod) {
		this.frequencyPeriod = frequencyPeriod;
	}

}
