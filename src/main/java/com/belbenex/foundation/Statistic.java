package com.belbenex.foundation;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

/**
 * This class can be used to track some statistic about a system. A statistic
 * has a type and a value.<br>
 * Basic statistic types are provided by the <tt>public static</tt> Types
 * declared within this class. You can declare additional Type objects, as long
 * as they are {@link Type#equals equal} to existing Type objects.
 */
public class Statistic implements Serializable {

    public static final long serialVersionUID = 1L;

    /**
     * Filled in by the static initializer and by addType, and it holds Types in a HashSet keyed by
     * their equals.
     */
    protected static final Set STAT_SET;

    /**
     * These fields are public and not final, so they can be reassigned after initialization.
     */
    public static Type STAT_LOGGED_IN_USERS;

    public static Type STAT_JOINED_CHANNELS;

    public static Type STAT_AVG_PERMISSIONED_GROUPS;

    public static Type STAT_PRIVATE_CHANNELS;

    public static Type STAT_ACTIVE_USERS;

    public static Type STAT_ACTIVE_CHANNELS;

    public static Type STAT_ACTIVE_BOTS;

    public static Type STAT_ACTIVE_EXTERNAL_USERS;

    public static Type STAT_ACTIVE_EXTERNAL_CHANNELS;

    static {
        // This set must exist before the reflection loop below adds to it.
        STAT_SET = new HashSet();

        STAT_LOGGED_IN_USERS = new Type("stat.logged.in.users", null);

        STAT_JOINED_CHANNELS = new Type("stat.joined.channels", null);

        STAT_AVG_PERMISSIONED_GROUPS = new Type(
                "stat.avg.permissioned.groups", null);

        STAT_PRIVATE_CHANNELS = new Type("stat.joined.privates", null);

        STAT_ACTIVE_USERS = new Type("stat.active.users", null);

        STAT_ACTIVE_CHANNELS = new Type("stat.active.channels", null);

        STAT_ACTIVE_BOTS = new Type("stat.active.bots", null);

        STAT_ACTIVE_EXTERNAL_USERS = new Type("stat.active.external.users",
                null);

        STAT_ACTIVE_EXTERNAL_CHANNELS = new Type(
                "stat.active.external.channels", null);

        // The loop collects every public field of type Statistic.Type into STAT_SET.
        Class type = classForName("com.belbenex.foundation.Statistic");
        Field types[] = type.getFields();
        for (int i = 0; i < types.length; i++) {
            Field t = types[i];
            int mods = t.getModifiers();

            // Modifier.STATIC & Modifier.FINAL is 0, so this test always passes and the field
            // modifiers never filter anything.
            if (t.getType() == classForName("com.belbenex.foundation.Statistic$Type")
                    && ((mods & Modifier.STATIC & Modifier.FINAL) == 0)) {
                try {
                    //Collect each Type object into the STAT_SET.
                    STAT_SET.add(t.get(null));
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is skipped and reported on stderr, and class
                    // loading still completes.
                    System.err.println("Skipping Type declaration: "
                            + t.getName() + ".  " + e.getMessage());
                }
            }
        }
    }

    /**
     * Add a new Type to the STAT_SET. This method is useful if you create your
     * own qualified Type objects. Types that are {@link #equals equal} to
     * existing Type objects will not be added again.
     * 
     * @param newType
     */
    public static void addType(Type newType) {
        // Duplicates are ignored, since Type.equals compares the key and the parameter class name.
        STAT_SET.add(newType);
    }

    /**
     * Returns all Types identified in declarations of type <tt>Statistic.Type</tt>
     * within this class, together with those added through {@link #addType}.
     * 
     * @return all known types.
     */
    public static Type[] getAllTypes() {
        // The order of the returned array is not defined, because the set is a HashSet.
        return (Type[]) STAT_SET.toArray(new Type[0]);
    }

    protected Type type;

    protected Object value;

    /**
     * Measured in milliseconds, as toString divides it by 1000 to show seconds.
     */
    protected int time;

    public Statistic(Type type) {
        this.type = type;
    }

    public Statistic(Type type, Object value) {
        this.type = type;
        this.value = value;
    }

    public Type getType() {
        return type;
    }

    public String getStringValue() {
        return (value == null) ? null : value.toString();
    }

    /**
     * Throws NullPointerException when no value is set and NumberFormatException for text that is
     * not numeric.
     */
    public int getIntValue() throws NullPointerException, NumberFormatException {
        // Anything that is not an Integer is parsed from toString(), so a String "42" gives 42.
        if (!(value instanceof Integer))
            return Integer.parseInt(value.toString());
        else
            return ((Integer) value).intValue();
    }

    public double getDoubleValue() throws NullPointerException,
            NumberFormatException {
        // A stored Integer 3 is parsed from "3" and gives 3.0.
        if (!(value instanceof Double))
            return Double.parseDouble(value.toString());
        else
            return ((Double) value).doubleValue();
    }

    public Object getValue() {
        return value;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String toString() {
        // The time 1500 is shown as "(1.5 seconds)".
        return this.type + " = " + getValue() + " (" + getTime() / (float) 1000
                + " seconds)";
    }

    public void setValue(int value) {
        this.value = new Integer(value);
    }

    /**
     * Sets the value. If this value is not appropriate for the {@link
     * #getType()}, behavior will be undefined.
     * 
     * @param value
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Return true if the Type and Value of this <tt>Statistic</tt> are
     * {@link #equals equal}. This method meets the contract for
     * <tt>equals</tt>.
     * 
     * @param obj
     * @return
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj instanceof Statistic) {
            Statistic that = (Statistic) obj;

            // Throws NullPointerException when this statistic's type is null.
            return ((this.type.equals(that.getType()) && ((this.getValue() == null) ? (that
                    .getValue() == null)
                    : this.getValue().equals(that.getValue()))));
        }
        return false;
    }

    public int hashCode() {
        // The hash uses XOR of the type and value hashes, and a null part counts as 0.
        return (((this.type == null) ? 0 : this.type.hashCode()) ^ ((this.value == null) ? 0
                : this.value.hashCode()));
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is turned into an Error here because the static initializer cannot
            // throw checked exceptions.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * A special Type object containing extra information about the type of
     * statistic.<br>
     * If this Type requires a parameter, declare it with a parameterType.
     * @see SynchronousGroupService#getStatistic(RequestToken, Statistic.Type, Object)
     */
    public static final class Type implements Serializable {
        /**
         * The key together with the parameter class name decides identity.
         */
        String key;

        /**
         * When this is null the type accepts no parameter.
         */
        Class paramType; //could be null, indicating no parameter required.

        public static final long serialVersionUID = 1L;

        public Type(String key, Class type) {
            this.key = key;
            this.paramType = type;
        }

        public Class getParamType() {
            return paramType;
        }

        /**
         * With no parameter type, only a null param is valid, and otherwise param must be an
         * instance of paramType.
         */
        public boolean isValidParamType(Object param) {
            return paramType != null ? paramType.isInstance(param)
                    : param == null;
        }

        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj instanceof Type) {
                Type that = (Type) obj;
                // Parameter classes are compared by name, so the same class loaded by two loaders
                // still counts as equal.
                return this.key.equals(that.key)
                        && ((this.paramType == null && that.paramType == null) || (this.paramType != null && that.paramType != null && this.paramType
                                .getName().equals(that.paramType.getName())));
            }
            return false;
        }

        public int hashCode() {
            // The hash comes from toString, which is built from the same key and class as equals,
            // so the two stay consistent.
            return this.toString().hashCode();
        }

        public String toString() {
            // For example, key "k" with String gives "k[class java.lang.String]".
            return key
                    + ((paramType != null) ? "[" + paramType + "]"
                            : "");
        }
    }
}
