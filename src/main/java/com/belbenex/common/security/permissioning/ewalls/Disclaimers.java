/*
 * Holds an ordered, growable list of Disclaimer entries plus one default message, and converts the
 * whole set to and from XML through Castor. The index-based add, get, set and remove methods all
 * act on the one Vector created in the constructor, so positions shift as entries are inserted or
 * removed. validate checks the object with Castor's Validator, and isValid turns that check into a
 * boolean. marshal and unmarshal move the object through a Writer, a SAX ContentHandler or a
 * Reader.
 */
package com.belbenex.common.security.permissioning.ewalls;

import java.util.Vector;

public class Disclaimers implements java.io.Serializable {
    // --------------------------/
    // - Class/Member Variables -/
    // --------------------------/

    private java.util.Vector _disclaimerList;

    /**
     * Kept apart from the list. It starts null and only setDefaultMsg changes it.
     */
    private java.lang.String _defaultMsg;

    // ----------------/
    // - Constructors -/
    // ----------------/

    public Disclaimers() {
        super();
        // Created here so every list method can use it at once, and a new object reports a count
        // of 0.
        _disclaimerList = new Vector();
    }

    // -----------/
    // - Methods -/
    // -----------/

    public void addDisclaimer(
            com.belbenex.common.security.permissioning.ewalls.Disclaimer vDisclaimer)
            throws java.lang.IndexOutOfBoundsException {
        _disclaimerList.addElement(vDisclaimer);
    }

    public void addDisclaimer(
            int index,
            com.belbenex.common.security.permissioning.ewalls.Disclaimer vDisclaimer)
            throws java.lang.IndexOutOfBoundsException {
        // Vector.insertElementAt accepts 0 to size, where size appends, and moves later entries up
        // one place. Any other index raises ArrayIndexOutOfBoundsException.
        _disclaimerList.insertElementAt(vDisclaimer, index);
    }

    /**
     * Method enumerateDisclaimer.
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateDisclaimer() {
        return _disclaimerList.elements();
    }

    /**
     * Returns the value of field 'defaultMsg'.
     * 
     * @return the value of field 'defaultMsg'.
     */
    public java.lang.String getDefaultMsg() {
        return _defaultMsg;
    }

    public com.belbenex.common.security.permissioning.ewalls.Disclaimer getDisclaimer(
            int index) throws java.lang.IndexOutOfBoundsException {
        // Rejects negatives and indices above size. An index equal to size passes this check and
        // Vector.elementAt then throws ArrayIndexOutOfBoundsException, so any index outside 0 to
        // size-1 ends in an IndexOutOfBoundsException.
        if (index < 0 || index > _disclaimerList.size()) {
            throw new IndexOutOfBoundsException();
        }
        return (com.belbenex.common.security.permissioning.ewalls.Disclaimer) _disclaimerList
                .elementAt(index);
    }

    public com.belbenex.common.security.permissioning.ewalls.Disclaimer[] getDisclaimer() {
        int size = _disclaimerList.size();
        // The array is new, so changing its slots leaves the list alone, but it holds the same
        // Disclaimer objects as the list.
        com.belbenex.common.security.permissioning.ewalls.Disclaimer[] mArray = new com.belbenex.common.security.permissioning.ewalls.Disclaimer[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (com.belbenex.common.security.permissioning.ewalls.Disclaimer) _disclaimerList
                    .elementAt(index);
        }
        return mArray;
    }

    /**
     * Method getDisclaimerCount.
     * 
     * @return int
     */
    public int getDisclaimerCount() {
        return _disclaimerList.size();
    }

    public boolean isValid() {
        try {
            // Only ValidationException becomes false; any other exception from validate still
            // reaches the caller.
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
     * Method removeAllDisclaimer.
     */
    public void removeAllDisclaimer() {
        _disclaimerList.removeAllElements();
    }

    public com.belbenex.common.security.permissioning.ewalls.Disclaimer removeDisclaimer(
            int index) {
        // Read before removal so the entry can be returned. A bad index throws here and leaves the
        // list untouched, and later entries move down one place.
        java.lang.Object obj = _disclaimerList.elementAt(index);
        _disclaimerList.removeElementAt(index);
        return (com.belbenex.common.security.permissioning.ewalls.Disclaimer) obj;
    }

    /**
     * Sets the value of field 'defaultMsg'.
     * 
     * @param defaultMsg the value of field 'defaultMsg'.
     */
    public void setDefaultMsg(java.lang.String defaultMsg) {
        this._defaultMsg = defaultMsg;
    }

    public void setDisclaimer(
            int index,
            com.belbenex.common.security.permissioning.ewalls.Disclaimer vDisclaimer)
            throws java.lang.IndexOutOfBoundsException {
        if (index < 0 || index > _disclaimerList.size()) {
            throw new IndexOutOfBoundsException();
        }
        _disclaimerList.setElementAt(vDisclaimer, index);
    }

    public void setDisclaimer(
            com.belbenex.common.security.permissioning.ewalls.Disclaimer[] disclaimerArray) {
        //-- copy array
        _disclaimerList.removeAllElements();
        // The list was cleared first, so a null array leaves it empty when length throws
        // NullPointerException. Null entries are stored as given.
        for (int i = 0; i < disclaimerArray.length; i++) {
            _disclaimerList.addElement(disclaimerArray[i]);
        }
    }

    public static com.belbenex.common.security.permissioning.ewalls.Disclaimers unmarshal(
            java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        return (com.belbenex.common.security.permissioning.ewalls.Disclaimers) org.exolab.castor.xml.Unmarshaller
                .unmarshal(
                        com.belbenex.common.security.permissioning.ewalls.Disclaimers.class,
                        reader);
    }

    public void validate() throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
