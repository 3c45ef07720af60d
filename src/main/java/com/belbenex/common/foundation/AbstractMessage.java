package com.belbenex.common.foundation;

import com.belbenex.foundation.Destination;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.MessageAttribute;
import com.belbenex.foundation.URI;
import com.belbenex.foundation.User;

import java.util.Map;

/**
 * The abstract implementation of a Message object
 *
 * @see Message
 */

public abstract class AbstractMessage implements Message {


    ///////////////////////////////////////////////////////
    // CLASS FIELDS
    ///////////////////////////////////////////////////////
	/**
	 * the message ID
	 */
	protected int messageID;
	
	/**
	 * the message content (usually text)
	 */
	protected String content;
	
	/**
	 * the message timeStamp
	 */
	protected long timeStamp;
	
	/**
	 * the message Source URI (User)
	 */
	protected User sourceURI;
	
	/**
	 * the message target URI (Destination)
	 */
	protected Destination targetURI;
	
	/**
	 * the Message URI
	 */
	protected URI messageURI;
	
	///////////////////////////////////////////////////////
	// abstract methods
	///////////////////////////////////////////////////////
	protected abstract Map getAttributeMap();

	 	    
    ///////////////////////////////////////////////////////
    // CONSTRUCTORS
    ///////////////////////////////////////////////////////
	
	/**
	 * Constructs a new blank Message object
	 */
	protected AbstractMessage() {
	}
	
	/**
	 * Constructs one with all data fields
	 */
	protected AbstractMessage(int id, Destination d, User usr, long time, String msg)
	{	
		// messageURI derives every part from targetURI at call time, so a null destination makes
		// all URI methods throw.
		messageID = id;
		targetURI = d;
		sourceURI = usr;
		timeStamp = time;
		content = msg;
		messageURI = new URILight();
	}

	/**
	 * Copy constructor
	 */
	protected AbstractMessage(Message m)
	{
	    // The superclass constructor runs before subclass field initializers, so the map returned
	    // by getAttributeMap here must not rely on a subclass field that is not yet set.
	    this(m.getID(), m.getTarget(), m.getSource(), m.getTimeStamp(), m.getContent());
		
	    MessageAttribute[] att = m.getAllAttributes();
	    for (int i=0; i<att.length; i++)
	        getAttributeMap().put(att[i], m.getAttributeValue(att[i]));
	}

	///////////////////////////////////////////////////////
    // UTILITY METHODS
    ///////////////////////////////////////////////////////
	
	/**
	 * Compare two messages
	 * @param o an object
	 * @return is equivalent?
	 */
    public boolean equals(Object o) {
    	if(o == this)
    		return true;
    	
        // Equality goes through the URI, which combines destination and message ID, so equal IDs
        // on different destinations are not equal.
        return (o instanceof Message)?(((Message)o).getURI().equals(getURI())):false;
    }

    /**
     * Compares two messages by ID
     * @param  o A given message
     * @return the result
     */
    public int compareTo(Object o) {
		if (o instanceof Message)
		    return getID() - ((Message)o).getID();
		return 1;
    }

    /**
     * Generates a hash code from the message URI
     * @return hash code
     */
    public int hashCode() {
		return getURI().hashCode();
    }

    ///////////////////////////////////////////////////////
	// primary Getters/Setters
	//////////////////////////////////////////////////////
	/**
	 * Returns the message ID
	 * @return the message ID
	 */
	public int getID() {
		return (messageID);
	}
	
	/**
	 * Returns the message Source URI (User)
	 * @return the User URI form which message come
	 */
	public User getSource() {
		return (sourceURI);
	}
	 
	/**
	 * Returns the message target URI (Destination)
	 * @return the Destination URI to which message is sent
	 */
	public Destination getTarget() {
		return (targetURI);
	}
	
	/**
	 * Returns the message content (raw)
	 * @return the message content
	 */
	 public String getContent() {
	 	return (content);
	 }
	 
	/**
	 * Returns the message timeStamp
	 * @return the message timeStamp
	 */
	public long getTimeStamp() {
		return (timeStamp);
	}
      	
	/**
	 * Returns the Message URI
	 * @return the Message URI
	 */
	public URI getURI() {
		return (messageURI);
	}
	
	/**
	 * checks if the Message as a certain attribute
	 * @param a the MessageAttribute to check
	 * @return true if the Message has this attribute, false otherwise
	 */
	public boolean hasAttribute(MessageAttribute a) {
		return (getAttributeMap().containsKey(a));
	}
		
	/**
	 * gets the value of a specific message attribute. 
	 * @param a the MessageAttribute to check
	 * @return Object: the value of the attribute or null if no such value. A value of null might also indicate
	 * that the attribute is defined but has no value.
	 */
	public Object getAttributeValue(MessageAttribute a) {
		return (getAttributeMap().get(a));
	}

	/**
	 * Get all the attributes of the message
	 * @return An array of MessageAttributeType
	 */
	public MessageAttribute[] getAllAttributes() {
		// Returns a fresh array, so changing it does not alter the attribute map.
		return (MessageAttribute[])(getAttributeMap().keySet().toArray(new MessageAttribute[0]));
	}
	
	/**
	 * Attribute addition method; not supported here
	 * @param a the message attribute type to add
     * @param value the value to associate with the attribute
	 */
	protected Object addAttribute(MessageAttribute a, Object value) {
		throw new UnsupportedOperationException("addAttribute");
	}
		
	/**
	 * Attribute removal method; not supported here
	 * @param a the message attribute to remove
	 */
	protected Object removeAttribute(MessageAttribute a) {
		throw new UnsupportedOperationException("removeAttribute");
	}
		
     /**
	 * Clear all attributes; not supported here
	 */
	protected boolean removeAllAttributes() {
		throw new UnsupportedOperationException("removeAllAttributes");		
	}
	
	/**
	 * Simple inner class to implement URI for messages
	 */
	class URILight implements URI {
		
		/** Used for determining version compatibility. */
		public static final long serialVersionUID = 1L;
		
		/** 
		 * Cached hashCode
		 */
		int hashCode = 0;
		
	
		/**
		 * Private constructor: only used locally
		 */
		private URILight() { }

		/**
		 * Implements URI.getScheme()
		 * @return the URI scheme as a String
		 */
		public final String getScheme() { 
			return targetURI.getURI().getScheme();
		}
	
		/**
		 * Implements URI.getPath()
		 * @return the Path as a String
		 */
		public final String getPath() {
			
			// Example: a destination path "/group/7" with message ID 42 gives
			// "/group/7/message/42".
			return (new StringBuffer().append(targetURI.getURI().getPath()))
				.append("/")
				.append("message")
				.append("/")
				.append(messageID)
				.toString();
		}

		/**
		 * Implements URI.getHost()
		 * @return the host as a String
		 */
		public final String getHost() {
			return targetURI.getURI().getHost();
		}
	
		/**
		 * Implements URI.getPort()
		 * @return the Port as a String
		 */
		public final int getPort() {
			return targetURI.getURI().getPort();
		}
	
		/**
		 * Implements URI.toExternalForm()
		 * @return the Path as a String in the format:
		 *         <br>{@code [Target Destination's string form]/message/[message id]}
		 */
		public final String toExternalForm() {

			StringBuffer buf = new StringBuffer().append(targetURI.toString());
			buf.append("/")
	   		.append("message")
	   		.append("/")
	   		.append(messageID);
	
			return buf.toString();
		}
	
		/**
	 	 * Generates a String representation of itself
		 * @return the String representation
		 */
		public final String toString() {

			StringBuffer buf = new StringBuffer().append(targetURI.toString());
			buf.append("/")
	   			.append("message")
	   			.append("/")
	   			.append(messageID);

			return buf.toString();
		}
		
		public final boolean equals(Object o) {
			if (this == o) {
				return true;
			} else if (o instanceof URILight) {
				// faster way of comparing.. compare the hashcode
				if (this.hashCode() != o.hashCode())
					return false;
				else
					// If hashcode is the same, then the only way we know if the two
					// URI are the same (apart from comparing the addresses of the two 
					// objects) is by comparing them.
					return this.toString().equals(o.toString());
			} else if (o instanceof URI) {
				// no notion of hashcode here, use toString
				return this.toString().equals(o.toString());
			} else {
				return false;
			}
		}
			
		public final int hashCode() {
			// Cached once computed; it joins host, port and path, for example
			// "localhost-1/group/7/message/42", so a later change of messageID leaves a stale
			// hash.
			if (hashCode == 0) {
				if (null == this.getPath())
					hashCode = (new StringBuffer().append(this.getHost())).append(this.getPort()).toString().hashCode();
				else
					hashCode = (new StringBuffer().append(this.getHost())).append(this.getPort()).append(this.getPath()).toString().hashCode();
			}
			return hashCode;
		}
	} 
}
