package com.belbenex.foundation;

import java.io.Serializable;

/**
 * A skeletal implementation of {@link Group}. Users implementing their own
 * group should extend this class. Only {@link #getURI()}, {@link #getID()},and
 * {@link #getName()} are necessary to use this class in most situations.
 * Subclasses may override the <tt>getAttributeValue</tt> and <tt>getAllAttributes</tt>
 * methods to provide a complete implementation of groups with metadata or
 * attributes.
 */
public class SimpleGroup implements Group, Serializable {
    /**
     * Identity rests on ID alone, and the name is not used by equals or hashCode.
     */
    String name;
    int ID;

    public SimpleGroup() {
    }

    /**
     * This copies only the name and ID, so the group's attributes and URI are not carried over.
     */
    public SimpleGroup(Group g) {
        this.name = g.getName();
        this.ID = g.getID();
    }

    public SimpleGroup(String name, int ID) {
        this.name = name;
        this.ID = ID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Always returns false, in line with the attribute getters below that throw.
     */
    public boolean hasAttribute(GroupAttribute attribute) {
        return false;
    }

    /**
     * <p>
     * This class has no attributes. Users implementing their own
     * <tt>Group</tt> class should override this method to provide attributes.
     * </P>
     * 
     * @throws UnsupportedOperationException
     *            Always
     */
    public Object getAttributeValue(GroupAttribute attribute) {
        throw new UnsupportedOperationException(
                "SimpleGroup objects do not support attributes.");
    }

    public GroupAttribute[] getAllAttributes() {
        throw new UnsupportedOperationException(
                "SimpleGroup objects do not support attributes.");
    }

    /**
     * Always returns null, and subclasses that need a URI must override this.
     */
    public URI getURI() {
        return null;
    }

    /**
     * Returns <tt>true</tt> if <tt>o</tt> is another <tt>Group</tt> with the
     * same unique ID. This method meets the requirements of the equals
     * contract.
     * 
     * @param o
     *            Another group.
     * @return <tt>true</tt> if <tt>o<tt> is an instance of <tt>Group</tt> with
     *                      the same {@link #getID unique identifier}
     */
    final public boolean equals(Object o) {
        // This matches any Group implementation with the same ID, not only SimpleGroup instances.
        if (o instanceof Group)
            return (getID() == ((Group) o).getID());
        else
            return false;
    }

    /**
     * Uses subtraction, so IDs far apart, such as Integer.MIN_VALUE against 1, overflow and give
     * the wrong sign.
     */
    final public int compareTo(Object o) {
        if (o instanceof Group)
            return (getID() - ((Group) o).getID());
        else
            return 1;
    }

    /**
     * Agrees with equals, because both depend only on ID.
     */
    public int hashCode() {
        return ID;
    }

}
