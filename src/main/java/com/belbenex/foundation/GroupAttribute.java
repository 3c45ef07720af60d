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
 * The <b>GroupAttribute class</b> defines the allowable attributes that can be
 * set for a Group instance. Please refer to AbstractAttribute.
 */
public class GroupAttribute extends AbstractAttribute {

    /**
     * Each constant takes its ordinal from this counter in declaration order, DISABLED_GROUP being
     * 0. Adding, removing or reordering constants changes the numbers that version 2 streams
     * carry.
     */
    private static int nextOrdinal = 0;
    /**
     * An instance made by the no-arg deserializing constructor also takes the next ordinal, which
     * lies past the constants; version 2 data then overwrites it.
     */
    private int ordinal = nextOrdinal++;

    static final long serialVersionUID = 1000;

    //reflection will give us "public static final" constants!
    //!!!!NOTE: reorder or deletions must ensure that reordering of constant
    //ordinals is not disturbed here!!

    public static final GroupAttribute DISABLED_GROUP = new GroupAttribute("DISABLED_GROUP");
    public static final GroupAttribute SECRET_GROUP = new GroupAttribute("SECRET_GROUP");
    public static final GroupAttribute EXTERNAL_GROUP = new GroupAttribute("EXTERNAL_GROUP");
    public static final GroupAttribute AUDITORIUM_GROUP = new GroupAttribute("AUDITORIUM_GROUP");
    public static final GroupAttribute MODERATED_GROUP = new GroupAttribute("MODERATED_GROUP");
    public static final GroupAttribute LOG_MESSAGES = new GroupAttribute("LOG_MESSAGES");
    public static final GroupAttribute RESTRICT_GROUP = new GroupAttribute("RESTRICT_GROUP");
    /** This means if user tries to add external user who is sending 1st time message
     * to group, the external user is added to group */
    public static final GroupAttribute AUTO_INVITE_GROUP = new GroupAttribute("AUTO_INVITE_GROUP");
    /** subject & description */
    public static final GroupAttribute SUBJECT = new GroupAttribute("SUBJECT", true, loadClass("java.lang.String"));
    public static final GroupAttribute DESCRIPTION = new GroupAttribute("DESCRIPTION", true, loadClass("java.lang.String"));

    public static final GroupAttribute NONMEMBER_MESSAGABLE_GROUP = new GroupAttribute("NONMEMBER_MESSAGABLE_GROUP");
    public static final GroupAttribute PARENT = new GroupAttribute("PARENT", true, loadClass("com.belbenex.foundation.Group"));
    public static final GroupAttribute CHILDREN = new GroupAttribute("CHILDREN", true, loadClass("[Lcom.belbenex.foundation.Group;"));

    /** permissioned users & admins */
    public static final GroupAttribute PERMISSIONED_USERS = new GroupAttribute("PERMISSIONED_USERS", true, loadClass("com.belbenex.foundation.DynamicIntSet"));
    public static final GroupAttribute PERMISSIONED_ADMIN_USERS = new GroupAttribute("PERMISSIONED_ADMIN_USERS", true, loadClass("com.belbenex.foundation.DynamicIntSet"));
    public static final GroupAttribute SIOP = new GroupAttribute("SIOP", true, loadClass("java.lang.String"));

    private static class AttributeComparator implements Comparator {

        public int compare(Object o, Object o2) {
            GroupAttribute ua = (GroupAttribute) o;
            GroupAttribute ua2 = (GroupAttribute) o2;
            // Subtraction cannot overflow here because ordinals are small and non-negative.
            return ua.ordinal - ua2.ordinal;
        }
    }

    private static final GroupAttribute[] GROUP_ATTRIBUTES;
    public static final List attributesList;
    static Class groupAttributeClass;
    static {
        List list = new ArrayList();

        //try use reflection to load public static finals into a list
        try {
            // Collects every field typed GroupAttribute, so the table holds the constants; the
            // sort below puts them back in ordinal order because getDeclaredFields gives no fixed
            // order.
            Class cl = (groupAttributeClass == null) ? (groupAttributeClass = loadClass("com.belbenex.foundation.GroupAttribute")) : groupAttributeClass;
            Field[] fields = cl.getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                if (cl.equals(fields[i].getType())) {
                    list.add(fields[i].get(null));
                }
            }
        } catch (Exception ex) {
            throw new RuntimeException("GroupAttribute not initialized correctly: " + ex);
        }

        //perform sorting on the declared fields so that the readObject/ordinal()
        //method returns values consistent with the ordinals in this source file.
        //this is necessary to insure backward compatibility
        Collections.sort(list, new AttributeComparator());
        //then put the sorted fields in an indexedable array
        GROUP_ATTRIBUTES = (GroupAttribute[]) list.toArray(new GroupAttribute[0]);
        //then put the array in a list to ensure immutability
        attributesList = Collections.unmodifiableList(list);
    }

    /**
     * default constructor for the de-serializer
     */
    public GroupAttribute() {
    }

    /**
     * required constructor for singletons. Must be protected to prevent spoofing
     * classes.
     * @param name name must match variable name as a force of habit
     */
    protected GroupAttribute(String name) {
        super(name, true, loadClass("java.lang.Boolean"));
    }

    /**
     * There are times where it's more convenient to allow non-boolean attributes
     * to carry a value.
     * @param name
     * @param persistent
     * @param propertyClass class of value to carry
     */
    protected GroupAttribute(String name, boolean persistent, Class propertyClass) {
        super(name, persistent, propertyClass);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int version = in.readInt();
        // Version 2 carries only the ordinal; version 1 and any other number are read by the
        // parent class.
        switch (version) {
            case 2:
                this.ordinal = in.readInt();
                break;
            case 1:
            default:
                super.readExternalVersion(in, version);
                break;
        }
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        //check integrity
        if (this.ordinal < 0
                || this.ordinal >= GROUP_ATTRIBUTES.length) {
            super.writeExternal(out);
        } else {
            out.writeInt(2);
            out.writeInt(this.ordinal);
        }
    }

    public Object readResolve() throws ObjectStreamException {
        //check integrity
        if (this.ordinal < 0
                || this.ordinal >= GROUP_ATTRIBUTES.length) {
            return this;
        }

        //return an appropriate copy that was instantiated
        return GROUP_ATTRIBUTES[this.ordinal];
    }

    static Class loadClass(String className) {
        try {
            // A missing class becomes an Error, so a missing class fails the static initializer of
            // this class.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
