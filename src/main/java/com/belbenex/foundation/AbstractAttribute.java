/*
 * Describes a named attribute with a value type and a persisted flag, where equality, hashing, ID
 * and ordering all go by the name alone. The value type decides whether the attribute is
 * multi-valued, and that together with the flag decides whether it may map to a database column.
 * Serialization writes a version number first, and reading dispatches on that number so subclasses
 * can add their own versions.
 */
package com.belbenex.foundation;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

abstract public class AbstractAttribute implements PLObject, Comparable, Externalizable {
    static final long serialVersionUID = 1000L;
    public static final int SERIAL_COMPLETE_VERSION = 1;
    public static final int SERIAL_OPTIMIZED_VERSION = 2;

    protected boolean isPersisted;
    protected String attributeName;
    protected Class valueType;

    /**
     * Externalizable needs this public no-argument constructor; the fields stay null or false
     * until readExternal fills them.
     */
    public AbstractAttribute() {
        // needed for externalizable
    }

    protected AbstractAttribute(String name, boolean persisted) {
        // With no type given, the value type defaults to Boolean; the Class is looked up once and
        // cached in the static field.
        this(name, persisted, booleanClass == null ? booleanClass = loadClass("java.lang.Boolean") : booleanClass);
    }

    protected AbstractAttribute(String name, boolean persisted, Class valueType) {
        this.isPersisted = persisted;
        this.attributeName = name;
        this.valueType = valueType;
    }

    public Class getType() {
        return valueType;
    }

    public boolean isValueTypeSafe(Object object) {
        // Returns false for null, since isInstance never accepts null.
        return getType().isInstance(object);
    }

    public boolean isPersistent() {
        return isPersisted;
    }

    public boolean isMultiValued() {
        if (valueType.isArray()) {
            return true;
        }
        // Only array types and exactly DynamicIntSet count as multi-valued; a subclass of
        // DynamicIntSet does not, because this is an equals check, not an assignability check.
        if ((dynamicIntSetClass == null ?  dynamicIntSetClass = loadClass("com.belbenex.foundation.DynamicIntSet") : dynamicIntSetClass).equals(valueType)) {
            return true;
        }
        return false;
    }

    public boolean isTransient() {
        return ! isPersisted;
    }

    /**
     * Fails for transient attributes and for multi-valued ones, so a persisted attribute of type
     * int[] still throws.
     */
    public void assertPersistToColumn() throws PLException {
        if (isTransient() || isMultiValued()) {
            throw new PLException(
                    "Attribute ["+this.getName()+"] cannot be persisted to a database column"
            );
        }
    }

    public String toString() {
        return getName()+":"+getType();
    }

    public String getName() {
        return attributeName;
    }

    /**
     * The ID is the name's hash code, the same value hashCode returns, so two different names can
     * share an ID.
     */
    public int getID() {
        return attributeName.hashCode();
    }

    public int hashCode() {
        return attributeName.hashCode();
    }

    /**
     * Two attributes with the same name are equal even when their types or persisted flags differ.
     */
    public boolean equals(Object o) {
        return (
                o instanceof AbstractAttribute
                ? getName().equals(((AbstractAttribute) o).getName())
                : false
        );
    }

    /**
     * Anything that is not an AbstractAttribute gets 1, so this attribute sorts after it.
     */
    public int compareTo(Object o) {
        return (
                o instanceof AbstractAttribute
                ? getName().compareTo(((AbstractAttribute) o).getName())
                : 1
        );
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int version = in.readInt();
        readExternalVersion(in, version);
    }

    /**
     * Only SERIAL_COMPLETE_VERSION is read here, in the order writeExternal writes the fields:
     * flag, then name, then type; any other version number throws an IOException.
     */
    protected void readExternalVersion(ObjectInput in, int version) throws IOException, ClassNotFoundException {
    // methods overriding this one should call super.readExternalVersion in
    // their 'default:' clause, if no handling of the version is implemented
    // by the overriding method.
        switch (version) {
            case SERIAL_COMPLETE_VERSION: {
                this.isPersisted = in.readBoolean();
                this.attributeName = (String) in.readObject();
                this.valueType = (Class) in.readObject();
                break;
            }
            default : {
                throw new IOException("Version '"+version+"' is unsupported for deserialization");
            }
        }
    }

    /**
     * Always writes SERIAL_COMPLETE_VERSION, which is the version readExternalVersion reads back.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(SERIAL_COMPLETE_VERSION);
        out.writeBoolean(isPersisted);
        out.writeObject(attributeName);
        out.writeObject(valueType);
    }

    /**
     * A missing class becomes NoClassDefFoundError, an Error, so callers do not have to catch a
     * checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class booleanClass;
    static Class dynamicIntSetClass;
}
