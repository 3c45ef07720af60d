/*
 * Defines a fixed set of password-type constants that keep their identity when externalized. Each
 * instance takes the next value of a static counter as its ordinal. The static block gathers the
 * constants by reflection and sorts them so that array index equals ordinal. writeExternal,
 * readExternal and readResolve then carry only that ordinal and map it back to the shared
 * constant, while any other instance uses the superclass's stream format and resolves to itself.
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

public class UserPasswordTypeAttribute extends AbstractAttribute {

    /**
     * This must stay declared before the constants, because static initializers run in text order;
     * it is zero when SHA, MD5 and SSHA1 take ordinals 0, 1 and 2.
     */
    private static int nextOrdinal = 0;

    /**
     * The public no-arg constructor also draws from the counter, so an instance made after class
     * setup, for example while reading a stream, starts at 3 or above and stays outside the
     * constant range until readExternal overwrites it.
     */
    private int ordinal = nextOrdinal++;

    static final long serialVersionUID = 1000L;
    public static final UserPasswordTypeAttribute SHA = new UserPasswordTypeAttribute("SHA1");
    public static final UserPasswordTypeAttribute MD5 = new UserPasswordTypeAttribute("MD5");
    public static final UserPasswordTypeAttribute SSHA1 = new UserPasswordTypeAttribute("SSHA1");

    private static final UserPasswordTypeAttribute[] USER_PASSWORD_TYPE_ATTRIBUTES;
    public static final List attributesList;
    static Class userPasswordTypeAttributeClass;

    static {
        ArrayList list = new ArrayList();
        try {
            Class cl = userPasswordTypeAttributeClass == null ? userPasswordTypeAttributeClass = classForName("com.belbenex.foundation.UserPasswordTypeAttribute") : userPasswordTypeAttributeClass;
            Field[] fields = cl.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                if (cl.equals(fields[i].getType())) list.add(fields[i].get(null));
            } // for
        } catch (Exception e) {
            throw new RuntimeException("UserPasswordTypeAttribute not initialized correctly: " + e);
        } // catch
        // getDeclaredFields gives no ordering guarantee, so sorting by ordinal is what makes
        // USER_PASSWORD_TYPE_ATTRIBUTES[i] the constant with ordinal i, which readResolve relies
        // on.
        Collections.sort(list, new AttributeComparator());
        USER_PASSWORD_TYPE_ATTRIBUTES = (UserPasswordTypeAttribute[])list.toArray(new UserPasswordTypeAttribute[0]);
        attributesList = Collections.unmodifiableList(list);
    } // initializer

    private static class AttributeComparator implements Comparator {
        public int compare(Object o, Object o2) {
            UserPasswordTypeAttribute ua = (UserPasswordTypeAttribute)o;
            UserPasswordTypeAttribute ua2 = (UserPasswordTypeAttribute)o2;
            return ua.ordinal - ua2.ordinal;
        }
    }

    public UserPasswordTypeAttribute() {
    } // constructor

    protected UserPasswordTypeAttribute(String name) {
        super(name, false);
    } // constructor

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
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
        if (ordinal >= 0 && ordinal < USER_PASSWORD_TYPE_ATTRIBUTES.length) {
            out.writeInt(2); // version 2
            out.writeInt(ordinal);
        } else {
            super.writeExternal(out);
        } // else
    } // writeExternal(.)

    public Object readResolve() throws ObjectStreamException {
        // Example: MD5 is written as 2 then 1; the fresh instance read back gets ordinal 1 and is
        // replaced by USER_PASSWORD_TYPE_ATTRIBUTES[1], which is MD5 itself.
        if (ordinal >= 0 && ordinal < USER_PASSWORD_TYPE_ATTRIBUTES.length) {
            return USER_PASSWORD_TYPE_ATTRIBUTES[ordinal];
        } else {
            return this;
        } // else
    } // readResolve()


    // Create a class from a string name
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException notFound) {
            throw new NoClassDefFoundError(notFound.getMessage());
        } // catch
    } // classForName(.)

} // UserPasswordTypeAttribute
