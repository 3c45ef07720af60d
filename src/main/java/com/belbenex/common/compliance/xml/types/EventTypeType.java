/*
 * Type-safe enumeration of seven event kinds, each pairing an int code with a lower-case string.
 * Instances exist only as the static constants, because the constructor is private. A static table
 * keyed by string maps text back to its constant. valueOf looks text up in that table and throws
 * for unknown or null input, toString returns the same string, so valueOf(x.toString()) gives back
 * x itself.
 */
package com.belbenex.common.compliance.xml.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class EventTypeType implements Serializable {
    //- Variables ---------------------------------------------------------------
    public final static int PART_TYPE = 0;
    public final static EventTypeType PART = new EventTypeType(PART_TYPE, "part");
    public final static int MESSAGE_TYPE = 1;
    public final static EventTypeType MESSAGE = new EventTypeType(MESSAGE_TYPE, "message");
    public final static int GRANT_TYPE = 2;
    public final static EventTypeType GRANT = new EventTypeType(GRANT_TYPE, "grant");
    public final static int REVOKE_TYPE = 3;
    public final static EventTypeType REVOKE = new EventTypeType(REVOKE_TYPE, "revoke");
    public final static int JOIN_TYPE = 4;
    public final static EventTypeType JOIN = new EventTypeType(JOIN_TYPE, "join");
    public final static int RESTRICT_TYPE = 5;
    public final static EventTypeType RESTRICT = new EventTypeType(RESTRICT_TYPE, "restrict");
    public final static int UNRESTRICT_TYPE = 6;
    public final static EventTypeType UNRESTRICT = new EventTypeType(UNRESTRICT_TYPE, "unrestrict");
    /**
     * Static initializers run in text order, so this must stay below the seven constants; placed
     * earlier, init would pass null values and Hashtable.put would throw.
     */
    private static Hashtable _memberTable = init();
    private int type = -1;
    private String stringValue = null;

    //- Constructors ------------------------------------------------------------
    private EventTypeType(int type, String value) {
        this.type = type;
        this.stringValue = value;
    } //-- EventTypeType(int, String) 

    //- Methods -----------------------------------------------------------------
    public static Enumeration enumerate() {
        // Elements come in the Hashtable's hash order, not in type-code order.
        return _memberTable.elements();
    } //-- enumerate()

    public int getType() {
        return this.type;
    } //-- int getType()

    private static Hashtable init() {
        Hashtable members = new Hashtable();
        members.put("part", PART);
        members.put("message", MESSAGE);
        members.put("grant", GRANT);
        members.put("revoke", REVOKE);
        members.put("join", JOIN);
        members.put("restrict", RESTRICT);
        members.put("unrestrict", UNRESTRICT);
        return members;
    } //-- Hashtable init()

    public String toString() {
        return this.stringValue;
    } //-- String toString()

    public static EventTypeType valueOf(String string) {
        Object obj = null;
        // A null argument skips the lookup, since Hashtable rejects null keys, and falls into the
        // error below. Keys are case-sensitive: "join" returns JOIN with getType() 4, while "Join"
        // throws.
        if (null != string) obj = _memberTable.get(string);
        if (null == obj) {
            String err = "'" + string + "' is not a valid EventTypeType";
            throw new IllegalArgumentException(err);
        }
        return (EventTypeType)obj;
    } //-- EventTypeType valueOf(String) 

}
