/*
 * Adds ID, USERNAME and URI attribute constants to the base UserAttribute set, then builds two
 * arrays when the class initializes. Static initializers run in textual order, so the constants
 * are assigned before the static block finds them by reflection. EXTENDED_ATTRIBUTES holds only
 * these constants, and ALL_ATTRIBUTES holds them followed by the base attributes list.
 */
package com.belbenex.user_server.database;

import com.belbenex.foundation.UserAttribute;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ExtendedUserAttribute extends UserAttribute {

    public static final UserAttribute ID
            = new ExtendedUserAttribute("ID", false, Integer.class);
    public static final UserAttribute USERNAME
            = new ExtendedUserAttribute("USERNAME", false, String.class);
    public static final UserAttribute URI
            = new ExtendedUserAttribute("URI", false, com.belbenex.foundation.URI.class);

    public static final ExtendedUserAttribute[] EXTENDED_ATTRIBUTES;
    public static final UserAttribute[] ALL_ATTRIBUTES;
    
    /**
     * extendedUserAttributeClass stays null until the static block loads and caches it.
     */
    static Class integerClass, stringClass, uriClass, extendedUserAttributeClass;

    
    // collects the ExtendedUserAttribute constants declared here, then appends the base attributes
    static {
        ArrayList list = new ArrayList();
        try {
            Class cl = (null == extendedUserAttributeClass) ? 
                (extendedUserAttributeClass 
                    = loadClass("com.belbenex.user_server.database.ExtendedUserAttribute"))
                : extendedUserAttributeClass;
            Field fs[] = cl.getDeclaredFields();
            for (int i = 0; i < fs.length; i++) {
                // get(null) reads static values; both arrays are still null here, so instanceof
                // skips them along with the Class fields.
                Object o = fs[i].get(null);
                if (o instanceof ExtendedUserAttribute) {
                    list.add(o);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("ExtendedUserAttributeS not initialized correctly.");
        }
        // Converted before addAll, so this array gets only the declared constants, while
        // ALL_ATTRIBUTES also takes the base entries.
        EXTENDED_ATTRIBUTES = (ExtendedUserAttribute[]) list.toArray(new ExtendedUserAttribute[0]);
        list.addAll(UserAttribute.attributesList);
        ALL_ATTRIBUTES = (UserAttribute[]) list.toArray(new UserAttribute[0]);
    }

    protected ExtendedUserAttribute(String attributeName, boolean isSystemVisible,
            Class valType) {
        
        super(attributeName, isSystemVisible, valType);
    }
    
    public ExtendedUserAttribute() {}
    
    // loads a class by name, rethrowing a missing class as NoClassDefFoundError
    static Class loadClass(String classname) {
        try {
            return Class.forName(classname);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
}
