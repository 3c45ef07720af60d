/*
 * Remote exception that carries a PLService.StatusCode, which stays UNKNOWN unless a constructor
 * sets one.
 */
package com.belbenex.foundation;

import java.io.Serializable;
import java.rmi.RemoteException;

public class PLException
		extends
			RemoteException implements Serializable
{
	//####################################################################
	// fields
	//####################################################################
	private PLService.StatusCode code = PLService.UNKNOWN;
	static final long serialVersionUID = 1000L;

	//####################################################################
	// constructors
	//####################################################################

	public PLException()
	{

	}

	public PLException(String msg)
	{
		super(msg);
	}

	public PLException(String msg, Throwable t)
	{
		super(msg, t);
	}

	public PLException(String msg, PLService.StatusCode c)
	{
		super(msg);
		code = c;
	}

	public PLException(String msg, Throwable t, PLService.StatusCode c)
	{
		super(msg, t);
		code = c;
	}

	/**
	 * Copies t's message, so t must not be null.
	 */
	public PLException(Throwable t, PLService.StatusCode c)
	{
		super(t.getMessage(), t);
		code = c;
	}

	//####################################################################
	// public methods
	//####################################################################

	public PLService.StatusCode getStatusCode()
	{
		return code;
	}

	//####################################################################
	// overloaded methods
	//####################################################################

	public String getMessage()
	{
		// With a code other than null or UNKNOWN and no message, returns the code text, e.g. "
		// PLService.StatusCode=StatusCode: NOT_FOUND: 404" with its leading space; otherwise the
		// plain message.
		if (code != null && !PLService.UNKNOWN.equals(code))
		{
			String message = super.getMessage() != null ? super.getMessage() : " PLService.StatusCode=" + code;

			return message;
		}

		return super.getMessage();
	}

	public String getLocalizedMessage()
	{
		// Bypasses the code fallback of getMessage and never returns null: the NOT_FOUND example
		// above gives "" here.
		return super.getMessage() != null ? super.getMessage() : "";
	}

}
