/*
 * Remote service contract for messaging: opening and closing a user's session, creating and
 * fetching messages, editing their attributes, sending, history queries by date range, by date or
 * by neighbouring message, counts and attribute info, and listener registration. Every method
 * takes a RequestToken first and declares Exception. Every method returns void, so for the methods
 * that take a MessageServiceListener that listener is the only channel in the signature for
 * handing back results.
 */
package com.belbenex.foundation;

public interface MessageService extends PLService
{
	//===============================================================
	// session management

	void openSession(
		RequestToken token,
		User user,
		MessageServiceListener listener)
		throws Exception;

	void closeSession(
		RequestToken token, 
		User user,
		MessageServiceListener listener)
		throws Exception;

	//===============================================================
	// message creation

	void createMessage(
		RequestToken token, 
		User source,
		Destination[] destinations,
		String data,
		MessageServiceListener listener)
		throws Exception; 

	/**
	 * Fetches by URI, unlike getMessagesByID below, whose int ids are given together with one
	 * Destination; both take the attributes array as well.
	 */
	void getMessagesByURI(
		RequestToken token, 
		URI[] messages,
		MessageAttribute[] attributes,
		MessageServiceListener listener)
		throws Exception; 

	void getMessagesByID(
		RequestToken token, 
		Destination destination,
		int[] messages,
		MessageAttribute[] attributes,
		MessageServiceListener listener)
		throws Exception; 

	//===============================================================
	// message attributes

	void setAttribute(
		RequestToken token, 
		Message[] messages,
		MessageAttribute attribute,
		Object value)
		throws Exception;

	void addAttribute(
		RequestToken token, 
		Message[] message,
		MessageAttribute attribute,
		Object value)
		throws Exception;

	void removeAttribute(
		RequestToken token, 
		Message[] message,
		MessageAttribute attribute,
		Object value)
		throws Exception;

	//===============================================================
	// message delivery

	void sendMessage(
		RequestToken token, 
		Message[] messages)
		throws Exception; 

	/**
	 * Unlike the Message[] overload, takes raw source, destinations and text, like createMessage,
	 * but has no listener parameter.
	 */
	void sendMessage(
		RequestToken token, 
		User source,
		Destination[] destinations,
		String data)
		throws Exception; 

	//===============================================================
	// message delivery queries

	void requestMessagesWithinDateRange(
		RequestToken token, 
		Destination[] target,
		long start,
		long end,
		MessageServiceListener listener)
		throws Exception;

	/**
	 * Takes a single date and a count limit, unlike the start and end range above;
	 * requestMessagesAfterDate has the same shape.
	 */
	void requestMessagesBeforeDate(
		RequestToken token, 
		Destination[] target,
		long date,
		int limit,
		MessageServiceListener listener)
		throws Exception;

	void requestMessagesAfterDate(
		RequestToken token, 
		Destination[] target,
		long date,
		int limit,
		MessageServiceListener listener)
		throws Exception;

	/**
	 * Anchors the query on an existing Message instead of on a time and destination.
	 */
	void requestMessagesBeforeMessage(
		RequestToken token, 
		Message msg,
		int limit,
		MessageServiceListener listener)
		throws Exception;

	void requestMessagesAfterMessage(
		RequestToken token, 
		Message msg,
		int limit,
		MessageServiceListener listener)
		throws Exception;

	//===============================================================
	// message status and info queries

	void requestMessageCount(
		RequestToken token, 
		Destination target,
		MessageServiceListener listener)
		throws Exception;

	void requestMessageInfo(
		RequestToken token, 
		Message[] messages,
		MessageAttribute[] attributes,
		MessageServiceListener listener)
		throws Exception;

	//===============================================================
	// MessageServiceListener manipulation

	void addMessageServiceListener(
		RequestToken token, 
		MessageServiceListener l)
		throws Exception; 

	void removeMessageServiceListener(
		RequestToken token, 
		MessageServiceListener l)
		throws Exception; 
}
