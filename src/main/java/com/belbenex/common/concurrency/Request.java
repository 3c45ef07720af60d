/*
 * Contract for a unit of work handed to a RequestEngine. It carries a source and data, names a
 * processor for each of the two phases, and holds the exceptions each phase throws along with its
 * scheduling times.
 */
package com.belbenex.common.concurrency;

public interface Request {

	public Object getSource();
	public Object getRequestData();
	public Object getResponseData();
	public void setResponseData(Object o);
	public RequestProcessor getRequestProcessor();
	public ResponseProcessor getResponseProcessor();

	public Exception getRequestProcessorException();

	public void setRequestProcessorException(Exception e);

	public Exception getResponseProcessorException();

	public void setResponseProcessorException(Exception e);

	public String toString();

	public long getInitialExecutionTime();

	public void setInitialExecutionTime(long executionTime);

	public long getFrequencyPeriod();

	public void setFrequencyPeriod(long frequencyPeriod);


	/**
	 * May throw; BatchEngine catches the exception and stores it with
	 * setRequestProcessorException.
	 */
	public static interface RequestProcessor {
		public void processRequest(Request req) throws Exception;
	}

	public static interface ResponseProcessor {
		public void processResponse(Request req) throws Exception;
	}

}
