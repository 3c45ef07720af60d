/*
 * Describes one rule as four text values (name, OU1, OU2 and blocked) plus an ordered list of
 * NotificationEmail entries kept in a Vector made by the constructor. The text values are plain
 * get/set pairs with no checks, so any string or null is kept. The email list supports append,
 * positional insert, indexed read, replace, single removal, clearing, counting, enumeration and a
 * copy to a new array. Castor validates the object and converts it to and from XML through the
 * marshal and unmarshal methods.
 */
package com.belbenex.common.security.permissioning.ewalls;

import java.util.Vector;

public class Rule implements java.io.Serializable {
    // --------------------------/
    // - Class/Member Variables -/
    // --------------------------/

    private java.lang.String _name;

    /**
     * Starts null, like the other text fields, until setOU1 runs.
     */
    private java.lang.String _OU1;

    private java.lang.String _OU2;

    /**
     * Held as a String, not a boolean. This class never parses or checks its content.
     */
    private java.lang.String _blocked;

    /**
     * Never reassigned after construction, so every list method works on the same Vector.
     */
    private java.util.Vector _notificationEmailList;

    // ----------------/
    // - Constructors -/
    // ----------------/

    public Rule() {
        super();
        _notificationEmailList = new Vector();
    }

    // -----------/
    // - Methods -/
    // -----------/

    public void addNotificationEmail(
            com.belbenex.common.security.permissioning.ewalls.NotificationEmail vNotificationEmail)
            throws java.lang.IndexOutOfBoundsException {
        _notificationEmailList.addElement(vNotificationEmail);
    }

    public void addNotificationEmail(
            int index,
            com.belbenex.common.security.permissioning.ewalls.NotificationEmail vNotificationEmail)
            throws java.lang.IndexOutOfBoundsException {
        // Accepts 0 to size, where size appends, and shifts later emails up by one. Out-of-range
        // indices raise ArrayIndexOutOfBoundsException from Vector.
        _notificationEmailList.insertElementAt(vNotificationEmail, index);
    }

    /**
     * Method enumerateNotificationEmail.
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateNotificationEmail() {
        return _notificationEmailList.elements();
    }

    /**
     * Returns the value of field 'blocked'.
     * 
     * @return the value of field 'blocked'.
     */
    public java.lang.String getBlocked() {
        return _blocked;
    }

    /**
     * Returns the value of field 'name'.
     * 
     * @return the value of field 'name'.
     */
    public java.lang.String getName() {
        return _name;
    }

    public com.belbenex.common.security.permissioning.ewalls.NotificationEmail getNotificationEmail(
            int index) throws java.lang.IndexOutOfBoundsException {
        // Rejects negatives and indices greater than size. An index equal to size gets through,
        // and elementAt throws ArrayIndexOutOfBoundsException instead, so only 0 to size-1 returns
        // an email.
        if (index < 0 || index > _notificationEmailList.size()) {
            throw new IndexOutOfBoundsException();
        }
        return (com.belbenex.common.security.permissioning.ewalls.NotificationEmail) _notificationEmailList
                .elementAt(index);
    }

    public com.belbenex.common.security.permissioning.ewalls.NotificationEmail[] getNotificationEmail() {
        int size = _notificationEmailList.size();
        // A new array is made on each call, so replacing its slots leaves the list unchanged,
        // though the NotificationEmail objects are shared with it.
        com.belbenex.common.security.permissioning.ewalls.NotificationEmail[] mArray = new com.belbenex.common.security.permissioning.ewalls.NotificationEmail[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (com.belbenex.common.security.permissioning.ewalls.NotificationEmail) _notificationEmailList
                    .elementAt(index);
        }
        return mArray;
    }

    /**
     * Method getNotificationEmailCount.
     * 
     * @return int
     */
    public int getNotificationEmailCount() {
        return _notificationEmailList.size();
    }

    /**
     * Returns the value of field 'OU1'.
     * 
     * @return the value of field 'OU1'.
     */
    public java.lang.String getOU1() {
        return _OU1;
    }

    /**
     * Returns the value of field 'OU2'.
     * 
     * @return the value of field 'OU2'.
     */
    public java.lang.String getOU2() {
        return _OU2;
    }

    public boolean isValid() {
        // Any ValidationException means false; other exceptions thrown by validate are not caught.
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    public void marshal(java.io.Writer out)
            throws org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    public void marshal(org.xml.sax.ContentHandler handler)
            throws java.io.IOException,
                   org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * Method removeAllNotificationEmail.
     */
    public void removeAllNotificationEmail() {
        _notificationEmailList.removeAllElements();
    }

    public com.belbenex.common.security.permissioning.ewalls.NotificationEmail removeNotificationEmail(
            int index) {
        // Read before removing so it can be returned. An invalid index throws here with the list
        // unchanged, and later emails shift down one.
        java.lang.Object obj = _notificationEmailList.elementAt(index);
        _notificationEmailList.removeElementAt(index);
        return (com.belbenex.common.security.permissioning.ewalls.NotificationEmail) obj;
    }

    /**
     * Sets the value of field 'blocked'.
     * 
     * @param blocked the value of field 'blocked'.
     */
    public void setBlocked(java.lang.String blocked) {
        this._blocked = blocked;
    }

    /**
     * Sets the value of field 'name'.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(java.lang.String name) {
        this._name = name;
    }

    public void setNotificationEmail(
            int index,
            com.belbenex.common.security.permissioning.ewalls.NotificationEmail vNotificationEmail)
            throws java.lang.IndexOutOfBoundsException {
        // Replaces in place, so the positions of other emails stay the same. An index equal to
        // size passes this check and then fails in setElementAt.
        if (index < 0 || index > _notificationEmailList.size()) {
            throw new IndexOutOfBoundsException();
        }
        _notificationEmailList.setElementAt(vNotificationEmail, index);
    }

    public void setNotificationEmail(
            com.belbenex.common.security.permissioning.ewalls.NotificationEmail[] notificationEmailArray) {
        //-- copy array
        _notificationEmailList.removeAllElements();
        // Runs after the list was cleared, so the list ends up equal to the array in order and
        // length. Null entries are copied as they are.
        for (int i = 0; i < notificationEmailArray.length; i++) {
            _notificationEmailList.addElement(notificationEmailArray[i]);
        }
    }

    /**
     * Sets the value of field 'OU1'.
     * 
     * @param OU1 the value of field 'OU1'.
     */
    public void setOU1(java.lang.String OU1) {
        this._OU1 = OU1;
    }

    /**
     * Sets the value of field 'OU2'.
     * 
     * @param OU2 the value of field 'OU2'.
     */
    public void setOU2(java.lang.String OU2) {
        this._OU2 = OU2;
    }

    public static com.belbenex.common.security.permissioning.ewalls.Rule unmarshal(
            java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        // Castor creates a new Rule from the reader's XML. Parse or mapping problems surface as
        // MarshalException or ValidationException.
        return (com.belbenex.common.security.permissioning.ewalls.Rule) org.exolab.castor.xml.Unmarshaller
                .unmarshal(
                        com.belbenex.common.security.permissioning.ewalls.Rule.class,
                        reader);
    }

    public void validate() throws org.exolab.castor.xml.ValidationException {
        // A fresh Validator is made on each call. Its ValidationException goes straight to the
        // caller, and the constraints it applies are not declared in this class.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
