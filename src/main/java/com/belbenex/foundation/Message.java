/*
 * Read-only message: sender, target, text, long timestamp, URI, and lookups of its
 * MessageAttribute values.
 */
package com.belbenex.foundation;

public interface Message extends PLObject
{

	public User getSource();


	public Destination getTarget();


	public String getContent();


	public long getTimeStamp();


	public URI getURI();

	boolean hasAttribute(
		MessageAttribute type);

	Object getAttributeValue(
		MessageAttribute type);

	MessageAttribute[] getAllAttributes();
}
