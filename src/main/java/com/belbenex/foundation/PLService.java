/*
 * Base remote service, offering getDomain and the shared set of StatusCode results. StatusCode is
 * a closed set: its constructor is private, so only the constants declared here exist apart from
 * deserialized copies. Identity rests on the numeric id alone, for both hashCode and equals. The
 * constants fall under their own group comments as successful responses (200 to 399), client
 * errors (400 to 499), server errors (500 to 508) and other errors (599).
 */
package com.belbenex.foundation;

import java.io.Serializable;
import java.rmi.Remote;

public interface PLService extends Remote
{
	//########################################## NESTED CLASSES ############################################

	public static class StatusCode implements Serializable
	{
		static final long serialVersionUID = 1000L;

		/**
		 * The sole basis of equality; every constant below has a distinct id, so a new constant
		 * reusing one would be equal to the existing one.
		 */
		private final int id;
		private final String name;

		private StatusCode(int id, String name)
		{
			this.id = id;
			this.name = name;
		}

		/**
		 * Example: OK prints as "StatusCode: OK: 200".
		 */
		public String toString()
		{
			return new StringBuffer().append("StatusCode: ").append(name).append(": ").append(id).toString();
		}

		public final int getID()
		{
			return id;
		}

		public final String getName()
		{
			return name;
		}

		/**
		 * Returns the id itself, so hash-based collections keyed by StatusCode bucket by id and
		 * stay consistent with equals.
		 */
		public final int hashCode()
		{
			return id;
		}

		/**
		 * Compares ids, not references: the class has no readResolve, so a StatusCode read from a
		 * stream is a new object and only equals, not ==, matches it to the constant, as
		 * PLException.getMessage does with UNKNOWN.
		 */
		public final boolean equals(Object o)
		{
			if (this == o) return true;
			if (!(o instanceof StatusCode)) return false;

			StatusCode that = (StatusCode) o;
			return this.getID() == that.getID();
		}
	}

	//########################################## METHODS ################################################

	URI getDomain(RequestToken token) throws Exception;

	//########################################## STATUS CODES ########################################

	public static final StatusCode UNKNOWN = new StatusCode(0, "UNKNOWN");

	//successful responses
	public static final StatusCode OK = new StatusCode(200, "OK");
	/**
	 * Ids 201 to 203, plus 302, 304 and 399 below, all fall in the successful-responses group, as
	 * no other group comment comes before BAD_REQUEST.
	 */
	public static final StatusCode CREATED = new StatusCode(201, "CREATED");
	public static final StatusCode ACCEPTED = new StatusCode(202, "ACCEPTED");
	public static final StatusCode NON_AUTHORITATIVE_INFORMATION = new StatusCode(203, "NON_AUTHORITATIVE_INFORMATION");

	public static final StatusCode FOUND = new StatusCode(302, "FOUND");

	public static final StatusCode NOT_MODIFIED = new StatusCode(304, "NOT_MODIFIED");

	/**
	 * 399 sits just under BAD_REQUEST at 400, the first client error.
	 */
	public static final StatusCode ATTRIBUTE_NOT_MODIFIED = new StatusCode(399, "ATTRIBUTE_NOT_MODIFIED");

	//client errors
	public static final StatusCode BAD_REQUEST = new StatusCode(400, "BAD_REQUEST");
	public static final StatusCode UNAUTHORIZED = new StatusCode(401, "UNAUTHORIZED");
	public static final StatusCode FORBIDDEN = new StatusCode(402, "FORBIDDEN");
	public static final StatusCode NOT_FOUND = new StatusCode(404, "NOT_FOUND");
	public static final StatusCode REQUEST_TIMEOUT = new StatusCode(408, "REQUEST_TIMEOUT");

	public static final StatusCode REQUEST_ENTITY_TOO_LARGE = new StatusCode(413, "REQUEST_ENTITY_TOO_LARGE");
	public static final StatusCode REQUEST_RANGE_NOT_SATISFIABLE = new StatusCode(416, "REQUEST_RANGE_NOT_SATISFIABLE");

	/**
	 * From 417 to 499 the ids name service-specific failures of users, groups, attributes, URIs
	 * and lookups; the numbers 419 to 472 are unused.
	 */
	public static final StatusCode USER_ACCOUNT_EXISTS = new StatusCode(417, "USER_ACCOUNT_EXISTS");
	public static final StatusCode NT_DOMAIN_UNKNOWN = new StatusCode(418, "NT_DOMAIN_UNKNOWN");

	public static final StatusCode COULD_NOT_COMMIT = new StatusCode(473, "COULD_NOT_COMMIT");
	public static final StatusCode UNSUPPORTED_AUTHENTICATION_METHOD = new StatusCode(474, "UNSUPPORTED_AUTHENTICATION_METHOD");
	public static final StatusCode USER_PASSWORD_EXPIRED = new StatusCode(475, "USER_PASSWORD_EXPIRED");
	public static final StatusCode INVALID_USER_CREDENTIALS = new StatusCode(476, "INVALID_USER_CREDENTIALS");
	public static final StatusCode INVALID_MESSAGE_LISTENER = new StatusCode(477, "INVALID_MESSAGE_LISTENER");
	public static final StatusCode INVALID_USER_ATTRIBUTE = new StatusCode(478, "INVALID_USER_ATTRIBUTE");
	public static final StatusCode INVALID_USER_ATTRIBUTE_VALUE = new StatusCode(479, "INVALID_USER_ATTRIBUTE_VALUE");
	public static final StatusCode INVALID_ATTRIBUTE_TYPE_FOR_OPERATION = new StatusCode(480, "INVALID_ATTRIBUTE_TYPE_FOR_OPERATION");
	public static final StatusCode DOMAIN_UNREACHABLE = new StatusCode(481, "DOMAIN_UNREACHABLE");

	public static final StatusCode MAX_GROUP_SUBSCRIPTION_EXCEEDED = new StatusCode(482, "MAX_GROUP_SUBSCRIPTION_EXCEEDED");
	public static final StatusCode INVALID_GROUP_LISTENER = new StatusCode(483, "INVALID_GROUP_LISTENER");
	public static final StatusCode GROUP_SUBSCRIPTION_UNAUTHORIZED = new StatusCode(484, "GROUP_SUBSCRIPTION_UNAUTHORIZED");
	public static final StatusCode INVALID_GROUP_NAME = new StatusCode(485, "INVALID_GROUP_NAME");
	public static final StatusCode GROUP_HIERARCHY_INCONSISTENCY = new StatusCode(486, "GROUP_HIERARCHY_INCONSISTENCY");

	public static final StatusCode INVALID_URI = new StatusCode(487, "INVALID_URI");

	public static final StatusCode GROUP_NAME_ALREADY_IN_USE = new StatusCode(488, "GROUP_NAME_ALREADY_IN_USE");
	public static final StatusCode USER_NOT_ENABLED = new StatusCode(489, "USER_NOT_ENABLED");
	public static final StatusCode NON_ADMINISTERED_GROUP = new StatusCode(490, "NON_ADMINISTERED_GROUP");

	public static final StatusCode INVALID_REQUEST_TOKEN = new StatusCode(491, "INVALID_REQUEST_TOKEN");
	public static final StatusCode INVALID_GROUP = new StatusCode(492, "INVALID_GROUP");
	public static final StatusCode INVALID_USER = new StatusCode(493, "INVALID_USER");
	public static final StatusCode INVALID_GROUP_ATTRIBUTE = new StatusCode(494, "INVALID_GROUP_ATTRIBUTE");
	public static final StatusCode INVALID_GROUP_ATTRIBUTE_VALUE = new StatusCode(495, "INVALID_GROUP_ATTRIBUTE_VALUE");

	public static final StatusCode USER_NOT_FOUND = new StatusCode(496, "USER_NOT_FOUND");
	public static final StatusCode DESTINATION_NOT_FOUND = new StatusCode(497, "DESTINATION_NOT_FOUND");
	public static final StatusCode GROUP_NOT_FOUND = new StatusCode(498, "GROUP_NOT_FOUND");
	public static final StatusCode MESSAGE_NOT_FOUND = new StatusCode(499, "MESSAGE_NOT_FOUND");

	//server error
	public static final StatusCode INTERNAL_SERVER_ERROR = new StatusCode(500, "INTERNAL_SERVER_ERROR");
	/**
	 * Server errors skip 501, 502 and 504.
	 */
	public static final StatusCode SERVICE_UNAVAILABLE = new StatusCode(503, "SERVICE_UNAVAILABLE");
	public static final StatusCode VERSION_NOT_SUPPORTED = new StatusCode(505, "VERSION_NOT_SUPPORTED");
	public static final StatusCode NT_AUTH_NOT_CONFIGURED = new StatusCode(506, "NT_AUTH_NOT_CONFIGURED");
	public static final StatusCode NT_AUTH_FAILURE = new StatusCode(507, "NT_AUTH_FAILURE");
	public static final StatusCode GROUP_NOT_JOINED = new StatusCode(508, "GROUP_NOT_JOINED");

	//other errors
	public static final StatusCode EVENT_NOTIFICATION_FAILURE = new StatusCode(599, "EVENT_NOTIFICATION_FAILURE");
}
