/*
 * Holds one message for posting files: a prefix, sender, destination, alert flag and a creation
 * time in milliseconds. The first constructor stores an array of file posts and leaves content
 * null. The second stores text content and leaves the file posts null until setFilePosts is
 * called.
 */
package com.belbenex.mdk;

import com.belbenex.foundation.Destination;
import com.belbenex.foundation.User;

public class FilePostMessage {
	private String prefix;
	private FilePost[] elements;
	private Destination dest;
	private User sender;
	private long timestamp;
	private boolean alert;
	private String content;
	
	public FilePostMessage(String prefix, FilePost[] elements, User sender, Destination dest, boolean alert) {
		this.prefix = prefix;
		this.sender = sender;
		this.dest = dest;
		this.alert = alert;
		this.elements = elements;
		// Taken when the object is built.
		this.timestamp = System.currentTimeMillis();
	}
	
	public FilePostMessage(String content, String prefix, User sender, Destination dest, boolean alert) {
		this.prefix = prefix;
		this.sender = sender;
		this.dest = dest;
		this.alert = alert;
		this.content = content;
		this.timestamp = System.currentTimeMillis();
	}
	
	public void setFilePosts(FilePost[] elements) {
		this.elements = elements;
	}

	public Destination getDestination() {
		return dest;
	}

	public long getTimeStamp() {
		return timestamp;
	}
	
	public boolean isAlert() {
		return alert;
	}
	
	public User getSender() {
		return sender;
	}
	
	/**
	 * Returns the stored array itself, so the caller's changes to its elements show in this
	 * message.
	 */
	public FilePost[] getFilePosts() {
		return elements;
	}
	
	/*
	 * This is the content sent by the sender. This can be null.
	 */
	public String getContent() {
		return content;
	}

	public String getPrefix() {
		return prefix;
	}
}
