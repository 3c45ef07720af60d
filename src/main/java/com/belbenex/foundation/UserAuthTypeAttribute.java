/*
 * Defines four authentication-type constants using the same ordinal scheme as the user attributes.
 * Each instance takes the next value of a static counter, and the static block gathers the
 * constants by reflection and sorts them into USER_AUTH_TYPE_ATTRIBUTES. Externalization writes
 * only version 2 and the ordinal, so readResolve can return the shared constant.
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

/**
 * Declared final, so no subclass can add instances that would consume ordinals.
 */
public final class UserAuthTypeAttribute extends AbstractAttribute {
    // ordinals are handed out in declaration order
    private static int nextOrdinal = 0;
    private int ordinal = nextOrdinal++;

    // standard version id
    static final long serialVersionUID = (long) 1000;

    // cached for performance
    static Class userAuthTypeAttributeClass = null;

    // list of all attributes, cached
    private static final UserAuthTypeAttribute[] USER_AUTH_TYPE_ATTRIBUTES;

    /**
     * Ordinals follow declaration order: AUTH_MA gets 0, AUTH_NT 1, AUTH_NTSSO 2 and AUTH_MA_X 3.
     */
    public final static UserAuthTypeAttribute AUTH_MA = new UserAuthTypeAttribute(
            "AUTH_MA");

    public final static UserAuthTypeAttribute AUTH_NT = new UserAuthTypeAttribute(
            "AUTH_NT");

    public final static UserAuthTypeAttribute AUTH_NTSSO = new UserAuthTypeAttribute(
            "AUTH_NTSSO");

    public final static UserAuthTypeAttribute AUTH_MA_X = new UserAuthTypeAttribute(
            "AUTH_MA_X");

    /**
     * Creates a new <code>UserAuthTypeAttribute</code> instance.
     */
    public UserAuthTypeAttribute() {
        super();
    }

    protected UserAuthTypeAttribute(String name) {
        // Passes false as the second argument and no value class, unlike UserAttribute's
        // one-argument constructor, which passes true.
        super(name, false);
    }

    /**
     * Version 2 restores only the ordinal; any other version is passed, already read, to the
     * superclass.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // reads the version itentifier
        int version = in.readInt();
        switch (version) {
        case 2:
            ordinal = in.readInt();
            break;
        default:
            // allow super to read other versions non-ordinal
            super.readExternalVersion(in, version);
            break;
        }
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        // The range check limits the short format to the four constants; every other instance is
        // written in the superclass format.
        if (ordinal >= 0 && ordinal < USER_AUTH_TYPE_ATTRIBUTES.length) {
            // writes the version identifier
            out.writeInt(2);
            out.writeInt(ordinal);
        } else {
            // not one of the cached Attributes, do the standard thing
            super.writeExternal(out);
        }
    }

    public Object readResolve() throws ObjectStreamException {
        if (ordinal >= 0 && ordinal < USER_AUTH_TYPE_ATTRIBUTES.length) {
            // For example, a stream holding 2 and then 2 resolves to AUTH_NTSSO.
            return USER_AUTH_TYPE_ATTRIBUTES[ordinal];
        } else {
            return this;
        }
    }

    static {
        // initilize USER_AUTH_TYPE_ATTRIBUTES array
        ArrayList list = new ArrayList();
        // This block must stay after the constant fields so that reflection reads them once they
        // are set.
        try {
            Class cl = userAuthTypeAttributeClass == null ?
                    (userAuthTypeAttributeClass = loadClass("com.belbenex.foundation.UserAuthTypeAttribute")) : userAuthTypeAttributeClass;
            Field[] fields = cl.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                // Only fields typed exactly as this class match, which skips the array field and
                // the Class cache.
                if (cl.equals(fields[i].getType())) {
                    list.add(fields[i].get(null));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(
                    "UserAuthTypeAttribute not initialized correctly: " + e);
        }
        // Sorting puts each constant at the index equal to its ordinal, which readResolve relies
        // on.
        Collections.sort(list, new AttributeComparator());
        USER_AUTH_TYPE_ATTRIBUTES = (UserAuthTypeAttribute[]) list.toArray(new
                UserAuthTypeAttribute[0]);

        attributesList = Collections.unmodifiableList(list);
    }

    /**
     * list of all UserAuthTypeAttribute objects defined in this class
     */
    public final static List attributesList;

    /**
     * simple class to sort the USER_AUTH_TYPE_ATTRIBUTES in correct order
     */
    private static class AttributeComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            UserAuthTypeAttribute a1 = (UserAuthTypeAttribute) o1;
            UserAuthTypeAttribute a2 = (UserAuthTypeAttribute) o2;
            // Ordinals run from 0 to 3, so the subtraction cannot overflow.
            return a1.ordinal - a2.ordinal;
        }
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // The unchecked error keeps the static initializer free of checked exceptions.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
