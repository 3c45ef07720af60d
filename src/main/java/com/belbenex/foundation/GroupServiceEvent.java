package com.belbenex.foundation;

import java.io.Serializable;

/**
 * The <b>GroupServiceEvent</b> interface is passed to GroupServiceListener
 * instances on each request to a GroupService by a client. It is a general
 * holder for event information.
 */
public interface GroupServiceEvent extends Serializable {

    public static class GroupEventType implements Serializable {

        private static int nextId = 0;
        /**
         * Ids come from a shared counter in creation order, the first constant being 0; equals and
         * hashCode depend only on this id.
         */
        private final int id = nextId++;

        final protected String name;

        /**
         * constructor for each constant. sub-classes must be rebuilt
         *
         * @param name a description associated with the attribute
         */
        protected GroupEventType(String name) {
            super();
            this.name = name;
        }

        public String toString() {
            return name;
        }

        /**
         * uniquely defined hash code partition.
         *
         * @return a hash code that is unique per constant
         */
        public final int hashCode() {
            return id;
        }

        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof GroupEventType)) {
                return false;
            }
            // Compares the creation-order ids; a deserialized copy has a new id, so it does not
            // equal the constant it was written from.
            return hashCode() == o.hashCode();
        }
        static final long serialVersionUID = 1000;
    }

    /**
     * Fields of an interface are implicitly public static final; each constant is created once
     * when the interface loads, in the order written.
     */
    public GroupEventType BANNED_FROM_SERVER = new GroupEventType("BANNED_FROM_SERVER");
    public GroupEventType SERVER_ERROR = new GroupEventType("SERVER_ERROR");
    public GroupEventType SERVER_INFO = new GroupEventType("SERVER_INFO");
    public GroupEventType GROUP_INFO = new GroupEventType("GROUP_INFO");
    public GroupEventType USER_INFO = new GroupEventType("USER_INFO");

    public GroupEventType USER_INVITED = new GroupEventType("USER_INVITED");
    public GroupEventType GROUP_LIST = new GroupEventType("GROUP_LIST");
    public GroupEventType USER_LIST = new GroupEventType("USER_LIST");

    public GroupEventType SUBSCRIBE_GRANTED = new GroupEventType("SUBSCRIBE_GRANTED");
    public GroupEventType UNSUBSCRIBE_GRANTED = new GroupEventType("UNSUBSCRIBE_GRANTED");

    public GroupEventType SUBSCRIBE_DENIED = new GroupEventType("SUBSCRIBE_DENIED");

    public GroupEventType USER_PRESENCE_CHANGED = new GroupEventType("USER_PRESENCE_CHANGED");
    public GroupEventType USER_PRESENCE_MESSAGE_CHANGED = new GroupEventType("USER_PRESENCE_MESSAGE_CHANGED");

    public GroupEventType USER_KICKED = new GroupEventType("USER_KICKED");
    public GroupEventType USER_KILLED = new GroupEventType("USER_KILLED");
    public GroupEventType USER_QUIT = new GroupEventType("USER_QUIT");
    public GroupEventType USER_ERROR = new GroupEventType("USER_ERROR");

    public GroupEventType USER_NOT_AVAILABLE = new GroupEventType("USER_NOT_AVAILABLE");
    /**
     * The name given here is "OPERATION_DENIED", not the field name, so toString gives that text.
     */
    public GroupEventType USER_OPERATION_DENIED = new GroupEventType("OPERATION_DENIED");

    public GroupEventType USER_CREATED = new GroupEventType("USER_CREATED");
    public GroupEventType USER_DELETED = new GroupEventType("USER_DELETED");

    public GroupEventType ACTIVE_NICK = new GroupEventType("ACTIVE_NICK");
    public GroupEventType INACTIVE_NICK = new GroupEventType("INACTIVE_NICK");

    public GroupEventType CONTACT_LIST = new GroupEventType("CONTACT_LIST");
    public GroupEventType CONTACT_ADDED = new GroupEventType("CONTACT_ADDED");
    public GroupEventType CONTACT_REMOVED = new GroupEventType("CONTACT_REMOVED");

    public GroupEventType GROUP_CREATED = new GroupEventType("GROUP_CREATED");
    public GroupEventType GROUP_HEIRARCHY_CHANGE = new GroupEventType("GROUP_HEIRARCHY_CHANGE");
    public GroupEventType GROUP_ATTRIBUTE_CHANGE = new GroupEventType("GROUP_ATTRIBUTE_CHANGE");
    public GroupEventType GROUP_ATTRIBUTE_REMOVAL = new GroupEventType("GROUP_ATTRIBUTE_REMOVAL");
    public GroupEventType GROUP_ATTRIBUTE_ADDITION = new GroupEventType("GROUP_ATTRIBUTE_ADDITION");
    public GroupEventType GROUP_NAME_CHANGE = new GroupEventType("GROUP_NAME_CHANGE");
    public GroupEventType USER_ATTRIBUTE_CHANGE = new GroupEventType("USER_ATTRIBUTE_CHANGE");

    public GroupEventType MESSAGE_ATTRIBUTE_CHANGE = new GroupEventType("MESSAGE_ATTRIBUTE_CHANGE");
    public GroupEventType MESSAGE_SENT = new GroupEventType("MESSAGE_SENT");
    public GroupEventType MESSAGE_RECEIVED = new GroupEventType("MESSAGE_RECEIVED");

    /** a message could not be delivered to invitee */
    public GroupEventType MESSAGE_UNDELIVERABLE = new GroupEventType("MESSAGE_UNDELIVERABLE");
    /** a notice item is posted */
    public GroupEventType NOTICE_SENT = new GroupEventType("NOTICE_SENT");
    /** PEM/XMPP encryption for message failed because intended recipient does not have a public key registered */
    public GroupEventType ERR_USER_NOT_REGISTERED = new GroupEventType("ERR_USER_NOT_REGISTERED");

    public GroupEventType ERR_NO_SUCH_GROUP = new GroupEventType("ERR_NO_SUCH_GROUP");
    public GroupEventType ERR_USER_OFFLINE = new GroupEventType("ERR_USER_OFFLINE");

    public GroupEventType ERR_USER_NOT_ON_GROUP = new GroupEventType("ERR_USER_NOT_ON_GROUP");

    /** This method gets the event type.
     * @return event type
     */
    public GroupEventType getEventType();

    /** This method gets the event data.
     * @return object data
     */
    public Object getEventData();
}
