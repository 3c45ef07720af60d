/*
 * An event pairs a MessagingEventType with an untyped data object. MessagingEventType is a fixed
 * set of named constants declared below; each instance takes an int id from a static counter when
 * constructed, and that id alone drives hashCode and equals, while the name is only used by
 * toString. The id is a serialized final field, so a copy read back in another process is equal to
 * the local constant that holds the same id.
 */
package com.belbenex.foundation;

import java.io.Serializable;

public interface MessageServiceEvent extends PLObject
{
	//#################################### NESTED CLASSES ################################################

	public static class MessagingEventType implements Serializable
	{
		//################################ FIELDS ################################
		private static int nextId = 0;
		/**
		 * Depends on construction order: if the constants below are the first instances made,
		 * CONNECTION_ESTABLISHED gets 0 and MESSAGE_UNDELIVERABLE 32, and inserting or reordering
		 * constants shifts the ids of all that follow, which changes what a serialized id matches.
		 */
		private final int id = nextId++;
		protected final String name;
		static final long serialVersionUID = 1000L;

		protected MessagingEventType(String name)
		{
			this.name = name;
		}

		//################################ OVERLOADED METHODS ################################

		public String toString()
		{
			return name;
		}

		/**
		 * Final, together with equals, so a subclass cannot move identity away from the id.
		 */
		public final int hashCode()
		{
			return id;
		}

		public final boolean equals(Object o)
		{
			if (this == o) return true;
			if (!(o instanceof MessagingEventType)) return false;

			// Compares ids through hashCode, so two distinct instances with the same id, such as a
			// deserialized copy and the constant, are equal even though == is false.
			return hashCode() == o.hashCode();
		}
	}

	//#################################### METHODS ###################################################

	MessagingEventType getEventType();

	/**
	 * Untyped, so callers must cast it to whatever the event's producer stored.
	 */
	Object getEventData();

	//#################################### EVENT TYPES ################################################

	//User Connection
	public static final MessagingEventType CONNECTION_ESTABLISHED = new MessagingEventType("CONNECTION_ESTABLISHED");
	public static final MessagingEventType CONNECTION_CLOSED = new MessagingEventType("CONNECTION_CLOSED");
	public static final MessagingEventType CONNECTION_DROPPED = new MessagingEventType("CONNECTION_DROPPED");

	public static final MessagingEventType LOGIN_SUCCESSFUL = new MessagingEventType("LOGIN_SUCCESSFUL");
	public static final MessagingEventType AUTH_FAILED = new MessagingEventType("AUTH_FAILED");
	public static final MessagingEventType BANNED_FROM_SERVER = new MessagingEventType("BANNED_FROM_SERVER");

	//Server Info
	public static final MessagingEventType SERVER_ERROR = new MessagingEventType("SERVER_ERROR");
	public static final MessagingEventType SERVER_INFO = new MessagingEventType("SERVER_INFO");

	//Channel Join
	public static final MessagingEventType CHANNEL_INFO = new MessagingEventType("CHANNEL_INFO");
	public static final MessagingEventType USER_INFO = new MessagingEventType("USER_INFO");
	public static final MessagingEventType CHANNEL_LIST = new MessagingEventType("CHANNEL_LIST");
	public static final MessagingEventType USER_LIST = new MessagingEventType("USER_LIST");

	/**
	 * toString yields "JOIN_G_GRANTED", not the field name; USER_OPERATION_DENIED and
	 * CONTACT_ADDED likewise print names that differ from their fields, so any text matching must
	 * use the strings passed here.
	 */
	public static final MessagingEventType JOIN_GROUP_GRANTED = new MessagingEventType("JOIN_G_GRANTED");
	public static final MessagingEventType JOIN_PRIVATE_GRANTED = new MessagingEventType("JOIN_P_GRANTED");
	public static final MessagingEventType JOIN_DENIED = new MessagingEventType("JOIN_DENIED");

	//Channel Updates
	public static final MessagingEventType USER_KICKED = new MessagingEventType("USER_KICKED");
	public static final MessagingEventType USER_QUIT = new MessagingEventType("USER_QUIT");
	public static final MessagingEventType USER_NOT_AVAILABLE = new MessagingEventType("USER_NOT_AVAILABLE");
	public static final MessagingEventType USER_OPERATION_DENIED = new MessagingEventType("OPERATION_DENIED");
	public static final MessagingEventType USER_CREATED = new MessagingEventType("USER_CREATED");
	public static final MessagingEventType USER_DELETED = new MessagingEventType("USER_DELETED");

	//Inactivity Warnings
	public static final MessagingEventType AWAY_WARNING = new MessagingEventType("AWAY_WARNING");
	public static final MessagingEventType ACTIVE_NICK = new MessagingEventType("ACTIVE_NICK");
	public static final MessagingEventType INACTIVE_NICK = new MessagingEventType("INACTIVE_NICK");

	//Contacts
	public static final MessagingEventType CONTACT_LIST = new MessagingEventType("CONTACT_LIST");
	public static final MessagingEventType CONTACT_ADDED = new MessagingEventType("NEW_CONTACT");
	public static final MessagingEventType CONTACT_REMOVED = new MessagingEventType("CONTACT_REMOVED");

	//Channel/User notifications
	public static final MessagingEventType CHANNEL_TOPIC_CHANGED = new MessagingEventType("CHANNEL_TOPIC_CHANGED");
	public static final MessagingEventType CHANNEL_ATTRIBUTE_CHANGE = new MessagingEventType("CHANNEL_ATTRIBUTE_CHANGE");
	public static final MessagingEventType USER_ATTRIBUTE_CHANGE = new MessagingEventType("USER_ATTRIBUTE_CHANGE");
	public static final MessagingEventType MESSAGE_ATTRIBUTE_CHANGE = new MessagingEventType("MESSAGE_ATTRIBUTE_CHANGE");

	//Messaging
	public static final MessagingEventType MESSAGE_RECEIVED = new MessagingEventType("MESSAGE_RECEIVED");
	public static final MessagingEventType MESSAGE_UNDELIVERABLE = new MessagingEventType("MESSAGE_UNDELIVERABLE");
}
