package com.belbenex.foundation;

import java.io.Serializable;

/**
 * Defines the interface of objects which represent user service events.
 *
 */
public interface UserServiceEvent extends PLObject {

    /**
     * Event type constants; each gets an id from a shared counter in declaration order.
     */
    public static final UserEventType USER_ACCOUNT_PENDING = new UserEventType("USER_ACCOUNT_PENDING");
    public static final UserEventType USER_ACCOUNT_ACTIVE = new UserEventType("USER_ACCOUNT_ACTIVE");
    public static final UserEventType USER_ACCOUNT_DENIED = new UserEventType("USER_ACCOUNT_DENIED");
    public static final UserEventType USER_ACCOUNT_DISABLED = new UserEventType("USER_ACCOUNT_DISABLED");
    public static final UserEventType USER_NAME_CHANGED = new UserEventType("USER_NAME_CHANGED");
    public static final UserEventType USER_ATTRIBUTE_CHANGED = new UserEventType("USER_ATTRIBUTE_CHANGED");

    /**
     * Returns the type of this event
     * @return one of the event type constants defined in this interface.
     */
    public UserEventType getEventType();

    /**
     * Returns object associated with this event.  Type of this object
     * depends on event type.
     */
    public Object getEventData();


    public class UserEventType implements Serializable {

        private static int nextId = 0;

        /**
         * Ids depend on construction order within one JVM, so equality across separately loaded or
         * serialized instances rests on that order matching.
         */
        private final int id = nextId ++;

        protected final String name;

        static final long serialVersionUID = 1000L;

        protected UserEventType(String name) {
            this.name = name;
        } // constructor

        public String toString() {
            return name;
        } // toString()

        /** The hash code of two equal objects is also equal. **/
        public final int hashCode() {
            // The id doubles as hash code, and equals compares ids.
            return id;
        } // hashCode()

        /** The hash code of two equal objects is also equal. **/
        public final boolean equals(Object o) {
            if (this == o)
                return true;
            if (! (o instanceof UserEventType))
                return false;
            // Two instances with the same id are equal even when they are distinct objects, as
            // after deserialization.
            return (this.hashCode() == o.hashCode());
        } // equals(.)
    } // class UserEventType


} // interface UserServiceEvent
