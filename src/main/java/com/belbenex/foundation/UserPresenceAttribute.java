/*
 * Defines the presence states ONLINE, OFFLINE and AWAY as constants that come back as the same
 * objects after externalization. A static counter gives each instance its ordinal. The static
 * block collects the constants reflectively, stores them in an array indexed by ordinal and
 * exposes them as an unmodifiable list. For these constants the stream holds version 2 plus the
 * ordinal, and readResolve swaps the read-back instance for the array entry.
 */
package com.belbenex.foundation;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectStreamException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public  final class UserPresenceAttribute extends AbstractAttribute {

    private static int nextOrdinal = 0;

    /**
     * ONLINE, OFFLINE and AWAY get 0, 1 and 2 in declaration order; instances created later, such
     * as by the public constructor during deserialization, get 3 or more.
     */
    private int ordinal = nextOrdinal++;

    static final long serialVersionUID = 1000L;
    public static final UserPresenceAttribute ONLINE = new UserPresenceAttribute("ONLINE");
    public static final UserPresenceAttribute OFFLINE = new UserPresenceAttribute("OFFLINE");
    public static final UserPresenceAttribute AWAY = new UserPresenceAttribute("AWAY");

    private static final UserPresenceAttribute[] USER_PRESENCE_ATTRIBUTES;
    public static final List attributesList;
    static Class userPresenceAttributeClass;

    static {
        ArrayList list = new ArrayList();
        try {
            Class cl = userPresenceAttributeClass == null ? userPresenceAttributeClass = classForName("com.belbenex.foundation.UserPresenceAttribute") : userPresenceAttributeClass;
            Field[] fields = cl.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                // Only fields whose declared type is exactly this class match, which picks the
                // three constants and skips the array, list and Class fields; get(null) reads a
                // static value.
                if (cl.equals(fields[i].getType())) list.add(fields[i].get(null));
            } // for
        } catch (Exception e) {
            throw new RuntimeException("UserPresenceAttribute not initialized correctly: " + e);
        } // catch
        Collections.sort(list, new AttributeComparator());
        USER_PRESENCE_ATTRIBUTES = (UserPresenceAttribute[])list.toArray(new UserPresenceAttribute[0]);
        attributesList = Collections.unmodifiableList(list);
    } // initializer

    private static class AttributeComparator implements Comparator {
        public int compare(Object o, Object o2) {
            UserPresenceAttribute ua = (UserPresenceAttribute)o;
            UserPresenceAttribute ua2 = (UserPresenceAttribute)o2;
            return ua.ordinal - ua2.ordinal;
        }
    }

    public UserPresenceAttribute() {
    } // constructor

    protected UserPresenceAttribute(String name) {
        super(name, false);
    } // constructor

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // The version number is consumed here, so the default branch hands it to
        // readExternalVersion instead of letting the superclass read it again; version 2 carries
        // only the ordinal.
        int version = in.readInt();
        switch (version) {
            case 2:
            {
                ordinal = in.readInt();
                break; // version 2
            }
            default:
            {
                super.readExternalVersion(in, version);
                break;
            }
        } // switch
    } // readExternal(.)

    public void writeExternal(ObjectOutput out) throws IOException {
        if (ordinal >= 0 && ordinal < USER_PRESENCE_ATTRIBUTES.length) {
            out.writeInt(2); // version 2
            out.writeInt(ordinal);
        } else {
            super.writeExternal(out);
        } // else
    } // writeExternal(.)

    public Object readResolve() throws ObjectStreamException {
        if (ordinal >= 0 && ordinal < USER_PRESENCE_ATTRIBUTES.length) {
            return USER_PRESENCE_ATTRIBUTES[ordinal];
        } else {
            return this;
        } // else
    } // readResolve()


    // Create a class from a string name
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException notFound) {
            // NoClassDefFoundError is an Error, so it is not caught by the static block's catch of
            // Exception and leaves class initialization unchanged.
            throw new NoClassDefFoundError(notFound.getMessage());
        } // catch
    } // classForName(.)

} // UserPresenceAttribute
