package com.belbenex.common.server.messaging;

import com.belbenex.common.Constants;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAttribute;
import com.belbenex.foundation.UserAuthTypeAttribute;
import com.belbenex.foundation.UserPresenceAttribute;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * Static helpers for translating user attributes to and from their wire strings; never
 * instantiated.
 */
public class ServerMessagingUtils {
    /**
     * Holds both directions in one table, so an alias and an attribute name must never be spelled
     * the same or one entry would overwrite the other.
     */
    private static Map attrmap = new HashMap();
    static {
        // attrmap is a bidirectional map from alias names
        // to UserAttribute names, and vice-versa.
        attrmap.put("STATUS", 
            UserAttribute.CURRENT_PRESENCE_STATE.getName());
        attrmap.put(UserAttribute.CURRENT_PRESENCE_STATE.getName(),
            "STATUS");
        attrmap.put("STATUSMSG", 
            UserAttribute.CURRENT_PRESENCE_MESSAGE.getName());
        attrmap.put(UserAttribute.CURRENT_PRESENCE_MESSAGE.getName(),
            "STATUSMSG");
        // Repeats the STATUS pair above; the second put only replaces the entry with an equal
        // value, so the map is unchanged.
        attrmap.put("STATUS", 
            UserAttribute.CURRENT_PRESENCE_STATE.getName());
        attrmap.put(UserAttribute.CURRENT_PRESENCE_STATE.getName(),
            "STATUS");
        attrmap.put("AWAYMSG", 
            UserAttribute.AWAY_PRESENCE_MESSAGE.getName());
        attrmap.put(UserAttribute.AWAY_PRESENCE_MESSAGE.getName(),
            "AWAYMSG");
        attrmap.put("ONLINEMSG",
            UserAttribute.ONLINE_PRESENCE_MESSAGE.getName());
        attrmap.put(UserAttribute.ONLINE_PRESENCE_MESSAGE.getName(),
            "ONLINEMSG");
        attrmap.put("OFFLINEMSG",
            UserAttribute.OFFLINE_PRESENCE_MESSAGE.getName());
        attrmap.put(UserAttribute.OFFLINE_PRESENCE_MESSAGE.getName(),
            "OFFLINEMSG");
    }
    
    /**
     * Private so the class is used only through its static methods.
     */
    private ServerMessagingUtils() {
        
    }
    
    /**
     * unify the interpretation of the string representation of user
     * attributes. some attribute names can be given by an alias,
     * which is resolved here.
     * 
     * returns a declared User Attribute, or null, if such an attribute
     * is not declared.
     */
    public static UserAttribute 
        getUserAttributeFromString(final String attribString) {
        // Only the key is upper-cased, so "status" resolves through the alias, while a name not in
        // the table is matched below exactly as given, case included. A null argument throws
        // NullPointerException here.
        String checkstring = 
            (String) attrmap.get(attribString.toUpperCase());
        // Not an alias: fall back to treating the input as a core attribute name.
        if (checkstring == null) {
            checkstring = attribString;
        }
        // Core attributes are searched before the extended array, so a name present in both
        // resolves to the core one.
        for (Iterator i = UserAttribute.attributesList.iterator();
             i.hasNext();) {
            UserAttribute attribute = (UserAttribute)i.next();
            if (attribute.getName().equals(checkstring)) {
                return attribute;
            }
        }
        for (int index = 0; index < Constants.EXT_USR_ATT_ARRAY.length;
             index++) {
            UserAttribute attribute = Constants.EXT_USR_ATT_ARRAY[index];
            if (attribute.getName().equals(checkstring)) {
                return attribute;
            }
        }
        // Unknown names are reported on standard output and the caller gets null.
        System.out.println("UNKNOWN ATTRIBUTE: " + attribString);
        return null;
    }

    /**
     * get the name of the given Attribute.
     * this method returns the alias name for aliased
     * attributes, rather than the core name;
     */
    public static String formatUserAttributeNameAsString(UserAttribute attrib) {
        if (attrib == null) {
            return null;
        }
        // Because the map is bidirectional, looking up a core name yields its alias, e.g. the
        // current presence state attribute comes back as "STATUS".
        String checkstring = (String) attrmap.get(attrib.getName());
        // Attributes without an alias are shown by their own name.
        if (checkstring == null) {
            checkstring = attrib.getName();
        }
        return checkstring;
    }
    
    /**
     * convert a user's Attribute value to a string.
     */
    public static String 
        formatUserAttributeAsString(User user, UserAttribute attrib) {
        if (attrib != null && user != null) {
            // Each branch below compares the declared type, not the value's runtime class, and
            // caches the Class object in a static field on first use.
            final Class attType = attrib.getType();
            final Object attValObj = user.getAttributeValue(attrib);
            // A user who has no value for the attribute formats as an empty string, the same as a
            // null user or attribute.
            if(attValObj==null)
                return "";
            else if((presenceAttributeClass==null?
                    (presenceAttributeClass=
                        loadClass("com.belbenex.foundation.UserPresenceAttribute")):
                    presenceAttributeClass).equals(attType))
                return ((UserPresenceAttribute)
                        attValObj).getName();
            else if((timeZoneClass==null?
                    (timeZoneClass=
                        loadClass("java.util.TimeZone")):
                    timeZoneClass).equals(attType))
                return ((TimeZone)
                        attValObj).getID();
            else if((authTypeAttributeClass==null?
                    (authTypeAttributeClass=
                        loadClass("com.belbenex.foundation.UserAuthTypeAttribute")):
                    authTypeAttributeClass).equals(attType))
                return ((UserAuthTypeAttribute)
                        attValObj).getName();
            else
                return attValObj.toString();
        }
        else {
            // Null user or attribute gives an empty string rather than null.
            return "";
        }
    }
    
    /**
     * Given an Attribute, create an appropriate value object
     * instance based on that type, from the given string representation
     * of that value
     */
    public static Object createAppropriateValueFromString(
        UserAttribute attrib, String strValue) {
        if (attrib != null && strValue != null) {
            // Supported value types are presence, Long, Integer, String, Boolean and TimeZone; any
            // other declared type yields null.
            final Class valType = attrib.getType();
            // Presence values go through the name lookup, so an unknown presence name also yields
            // null.
            if((presenceAttributeClass==null?
                    (presenceAttributeClass=
                        loadClass("com.belbenex.foundation.UserPresenceAttribute")):
                    presenceAttributeClass).equals(valType))
                return getUserPresenceAttributeFromString(strValue);
            else if((longClass==null?
                    (longClass=loadClass("java.lang.Long")):
                    longClass).equals(valType))
                return Long.valueOf(strValue);
            else if((integerClass==null?
                (integerClass=loadClass("java.lang.Integer")):
                integerClass).equals(valType))
                return Integer.valueOf(strValue);
            else if((stringClass==null?
                (stringClass=loadClass("java.lang.String")):
                stringClass).equals(valType))
                return strValue;
            else if((booleanClass==null?
                (booleanClass=loadClass("java.lang.Boolean")):
                booleanClass).equals(valType))
                return Boolean.valueOf(strValue);
            else if((timeZoneClass==null?
                    (timeZoneClass=
                        loadClass("java.util.TimeZone")):
                    timeZoneClass).equals(valType))
                return TimeZone.getTimeZone(strValue);
            else
                return null; // unknown attribute type
        }
        else {
            // A null attribute or value string yields null, the same result as an unsupported
            // type.
            return null;
        }
    }
    
    /**
     * given the string name for a given UserPresenceAttribute,
     * return the corresponding object instance.
     * @param attribString the name of the UserPresenceAttribute to
     *     retrieve.
     * @return the UserPresenceAttribute corresponding with 
     *      attribString, or null, if no such presence attribute
     *      exists.
     */
    public static UserPresenceAttribute getUserPresenceAttributeFromString(
        final String attribString) {
        // Matching is exact and case-sensitive, unlike the alias lookup above.
        for (Iterator i = UserPresenceAttribute.attributesList.iterator();
            i.hasNext();) {
            UserPresenceAttribute attribute = (UserPresenceAttribute)i.next();
            if (attribute.getName().equals(attribString)) {
                return attribute;
            }
        }
        return null;
    }
    
    // lazily loaded classes used for attribute type comparisons
    static Class presenceAttributeClass;
    /**
     * Filled lazily by the comparisons above; concurrent first use can only assign the same Class
     * object.
     */
    static Class timeZoneClass;
    static Class authTypeAttributeClass;
    static Class longClass;
    static Class integerClass;
    static Class stringClass;
    static Class booleanClass;
    
    /**
     * Turns a missing class into an Error, since these are all classes this code is compiled
     * against.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // Only the message is carried over; the original exception is not attached as the
            // cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
