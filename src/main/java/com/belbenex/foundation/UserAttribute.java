/*
 * Defines a fixed set of user attributes as static constants. Each constant has a name and a
 * boolean flag, and most also have the class their values must have. Every instance takes the next
 * value of a static counter as its ordinal, so the constants are numbered 0, 1, 2 in declaration
 * order. The static block collects them by reflection, sorts them by ordinal into USER_ATTRIBUTES
 * and exposes them read-only as attributesList. Externalization writes only version 2 and the
 * ordinal for these constants, and readResolve maps that ordinal back to the shared constant
 * object.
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
 * Defines a set of special user attributes with types associated.
 * 
 */
public class UserAttribute extends AbstractAttribute {
    // ordinals are handed out in declaration order
    private static int nextOrdinal = 0;
    /**
     * This runs for every instance, including ones made later by the public constructor, and those
     * start with an ordinal at or past the number of constants until readExternal overwrites it.
     */
    private int ordinal = nextOrdinal++;

    // standard version id
    static final long serialVersionUID = (long) 1000;

    // cached for performance
    static Class stringClass = null;

    /**
     * Each class cache here starts as null before the constants below run, because static
     * initializers run in textual order; the first constant needing that class fills the cache and
     * later constants reuse it.
     */
    static Class integerClass = null;

    static Class longClass = null;

    static Class passwordTypeClass = null;

    static Class authTypeClass = null;

    static Class accountStatusClass = null;

    static Class timeZoneClass = null;

    static Class presenceClass = null;

    static Class dynamicIntSetClass = null;

    /**
     * Used only by the static block to look up this class's own fields.
     */
    static Class userAttributeClass = null;

    // list of all attributes, cached
    private static final UserAttribute[] USER_ATTRIBUTES;

    /**
     * This is the first instance created, so it receives ordinal 0; the ternary loads String once
     * and stores it in stringClass for the String-typed constants that follow.
     */
    public final static UserAttribute AUTH_LOGIN = new UserAttribute(
            "AUTH_LOGIN", true,
            stringClass == null ? stringClass = loadClass("java.lang.String")
                    : stringClass);

    public final static UserAttribute AUTH_DOMAIN = new UserAttribute(
            "AUTH_DOMAIN", false,
            stringClass == null ? stringClass = loadClass("java.lang.String")
                    : stringClass);

    public final static UserAttribute AUTH_ATTEMPT = new UserAttribute(
            "AUTH_ATTEMPT", true,
            integerClass == null ? integerClass = loadClass("java.lang.Integer")
                    : integerClass);

    public final static UserAttribute AUTH_PASSWORD_EXPIRATION = new UserAttribute(
            "AUTH_PASSWORD_EXPIRATION", true,
            longClass == null ? longClass = loadClass("java.lang.Long")
                    : longClass);

    /**
     * The value type is another attribute class; Class.forName also initializes that class when it
     * loads it.
     */
    public final static UserAttribute AUTH_PASSWORD_TYPE = new UserAttribute(
            "AUTH_PASSWORD_TYPE",
            true,
            passwordTypeClass == null ? passwordTypeClass = loadClass("com.belbenex.foundation.UserPasswordTypeAttribute")
                    : passwordTypeClass);

    public final static UserAttribute AUTH_PASSWORD_HASH = new UserAttribute(
            "AUTH_PASSWORD_HASH", true,
            stringClass == null ? stringClass = loadClass("java.lang.String")
                    : stringClass);

    public final static UserAttribute AUTH_TYPE = new UserAttribute(
            "AUTH_TYPE",
            true,
            authTypeClass == null ? authTypeClass = loadClass("com.belbenex.foundation.UserAuthTypeAttribute")
                    : authTypeClass);

    public final static UserAttribute AUTH_TIME = new UserAttribute("AUTH_TIME",
            true,
            longClass == null ? longClass = loadClass("java.lang.Long")
                    : longClass);

    /**
     * The one-argument constructor passes true as the second argument and gives no value class.
     */
    public final static UserAttribute AUTOMATON = new UserAttribute("AUTOMATON");

    public final static UserAttribute ADMINISTRATOR = new UserAttribute(
            "ADMINISTRATOR");

    public final static UserAttribute SUPPORT_ADMIN = new UserAttribute(
            "SUPPORT_ADMIN");

    public final static UserAttribute CREATION_TIME = new UserAttribute(
            "CREATION_TIME", true,
            longClass == null ? longClass = loadClass("java.lang.Long")
                    : longClass);

    public final static UserAttribute ACCOUNT_STATUS = new UserAttribute(
            "ACCOUNT_STATUS",
            true,
            accountStatusClass == null ? accountStatusClass = loadClass("com.belbenex.foundation.UserAccountStatusAttribute")
                    : accountStatusClass);

    public final static UserAttribute APPROVING_USER = new UserAttribute(
            "APPROVING_USER", true,
            integerClass == null ? integerClass = loadClass("java.lang.Integer")
                    : integerClass);

    public final static UserAttribute INVISIBLE_USER = new UserAttribute(
            "INVISIBLE_USER");

    public final static UserAttribute EXTERNAL_USER = new UserAttribute(
            "EXTERNAL_USER");

    public final static UserAttribute FIRSTNAME = new UserAttribute(
            "FIRSTNAME", true, stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass);

    public final static UserAttribute LASTNAME = new UserAttribute("LASTNAME",
            true, stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass);

    public final static UserAttribute FOREGROUND_COLOR = new UserAttribute(
            "FOREGROUND_COLOR", true,
            integerClass == null ? integerClass = loadClass("java.lang.Integer") : integerClass);

    public final static UserAttribute BACKGROUND_COLOR = new UserAttribute(
            "BACKGROUND_COLOR", true,
            integerClass == null ? integerClass = loadClass("java.lang.Integer") : integerClass);

    public final static UserAttribute DEPARTMENT = new UserAttribute(
            "DEPARTMENT", true, stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass);

    public final static UserAttribute EMAIL = new UserAttribute("EMAIL", true,
            stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass);

    public final static UserAttribute LOCATION = new UserAttribute("LOCATION",
            true, stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass);

    public final static UserAttribute TIME_ZONE = new UserAttribute("TIME_ZONE",
            true, timeZoneClass == null ? timeZoneClass = loadClass("java.util.TimeZone") : timeZoneClass);

    public final static UserAttribute COMPANY = new UserAttribute("COMPANY",
            true, stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass);

    public final static UserAttribute TELEPHONE = new UserAttribute(
            "TELEPHONE", true, stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass);

    public final static UserAttribute SERVER_HOSTNAME = new UserAttribute(
            "SERVER_HOSTNAME", false, stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass);

    public final static UserAttribute CLIENT_HOSTNAME = new UserAttribute(
            "CLIENT_HOSTNAME", false, stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass);

    public final static UserAttribute SIP_URI = new UserAttribute("SIP_URI",
            false, stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass);

    public final static UserAttribute CURRENT_PRESENCE_STATE = new UserAttribute(
            "CURRENT_PRESENCE_STATE",
            false,
            presenceClass == null ? presenceClass = loadClass("com.belbenex.foundation.UserPresenceAttribute")
                    : presenceClass);

    public final static UserAttribute CURRENT_PRESENCE_MESSAGE = new UserAttribute(
            "CURRENT_PRESENCE_MESSAGE", false,
            stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass);

    public final static UserAttribute ONLINE_PRESENCE_MESSAGE = new UserAttribute(
            "ONLINE_PRESENCE_MESSAGE", true, stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass);

    public final static UserAttribute AWAY_PRESENCE_MESSAGE = new UserAttribute(
            "AWAY_PRESENCE_MESSAGE", true,
            stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass);

    public final static UserAttribute OFFLINE_PRESENCE_MESSAGE = new UserAttribute(
            "OFFLINE_PRESENCE_MESSAGE", true,
            stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass);

    public final static UserAttribute PRESENCE_SUBSCRIBERS = new UserAttribute(
            "PRESENCE_SUBSCRIBERS",
            false,
            dynamicIntSetClass == null ? dynamicIntSetClass = loadClass("com.belbenex.foundation.DynamicIntSet")
                    : dynamicIntSetClass);

    /**
     * This is the last constant, so it holds the highest ordinal. Inserting a constant above it
     * would shift the ordinals of every later constant and change which constant an
     * already-written ordinal resolves to.
     */
    public final static UserAttribute LDAP_DN = new UserAttribute("LDAP_DN",
            true, stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass);

    /**
     * Creates a new <code>UserAttribute</code> instance.
     */
    public UserAttribute() {
        // Instances made here take a fresh ordinal beyond the constants, so writeExternal uses the
        // superclass format for them unless readExternal replaces the ordinal.
        super();
    }

    protected UserAttribute(String name) {
        super(name, true);
    }

    /**
     * Hands the persistence flag and the value class to the superclass.
     */
    protected UserAttribute(String name, boolean persistent, Class clazz) {
        super(name, persistent, clazz);
    }

    /**
     * The first int is read as a version identifier. Version 2 means only an ordinal follows, as
     * written by writeExternal below; any other version is passed on to the superclass, already
     * consumed.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // reads the version itentifier
        int version = in.readInt();
        switch (version) {
        case 2:
            // Nothing else is read for version 2; readResolve then replaces this object with the
            // constant at that ordinal.
            ordinal = in.readInt();
            break;
        default:
            // allow super to read other versions non-ordinal
            super.readExternalVersion(in, version);
            break;
        }
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        // This is true only for the declared constants, whose ordinals run from 0 to length-1; any
        // other ordinal marks an instance that is not in the table.
        if (ordinal >= 0 && ordinal < USER_ATTRIBUTES.length) {
            // writes the version identifier
            out.writeInt(2);
            // For example, AUTH_DOMAIN, the second constant, is written as the ints 2 and 1.
            out.writeInt(ordinal);
        } else {
            // not one of the cached Attributes, do the standard thing
            super.writeExternal(out);
        }
    }

    public Object readResolve() throws ObjectStreamException {
        // The index equals the ordinal because the array is sorted by ordinal and the ordinals run
        // without gaps from 0.
        if (ordinal >= 0 && ordinal < USER_ATTRIBUTES.length) {
            return USER_ATTRIBUTES[ordinal];
        } else {
            // Instances that are not constants, including those read in another version, are kept
            // as they were read.
            return this;
        }
    }

    static {
        // initilize USER_ATTRIBUTES array
        ArrayList list = new ArrayList();
        // This block must stay after all the constant fields; placed above them, get(null) would
        // return nulls and the array would hold no real constants.
        try {
            // Class.forName on the class this same thread is initializing returns at once without
            // running this block again; the local shadows the static cache of the same name.
            Class userAttributeClass = UserAttribute.userAttributeClass == null ?
                    (UserAttribute.userAttributeClass = UserAttribute.
                            loadClass("com.belbenex.foundation.UserAttribute")) : UserAttribute.userAttributeClass;
            Field[] fields = userAttributeClass.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                // Only fields declared exactly as UserAttribute match, so the array field and the
                // Class caches are skipped.
                if (userAttributeClass.equals(fields[i].getType())) {
                    // The fields are static, so get takes null, and because they are public the
                    // access check passes.
                    list.add(fields[i].get(null));
                }
            }
        } catch (Exception e) {
            // Thrown from a static initializer, this surfaces as ExceptionInInitializerError and
            // the class cannot be used.
            throw new RuntimeException(
                    "UserAttributes not initialized correctly: " + e);
        }
        // getDeclaredFields guarantees no order, so this sort is what puts each constant at the
        // index equal to its ordinal.
        Collections.sort(list, new AttributeComparator());
        USER_ATTRIBUTES = (UserAttribute[]) list.toArray(new UserAttribute[0]);

        // Wraps the same sorted list, so attributesList is in ordinal order and cannot be modified
        // through this view.
        attributesList = Collections.unmodifiableList(list);
    }

    /**
     * list of all UserAttribute objects defined in this class
     */
    public final static List attributesList;

    /**
     * simple class to sort the USER_ATTRIBUTES in correct order
     */
    private static class AttributeComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            UserAttribute a1 = (UserAttribute) o1;
            UserAttribute a2 = (UserAttribute) o2;
            // Ordinals are small non-negative counts, so the subtraction cannot overflow; for
            // example, AUTH_LOGIN (0) against AUTH_DOMAIN (1) gives -1.
            return a1.ordinal - a2.ordinal;
        }
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Rethrown as an unchecked Error so that field initializers can call this method
            // without handling a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
