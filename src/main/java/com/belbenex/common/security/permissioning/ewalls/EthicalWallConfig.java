/*
 * Holds two independent ordered lists for one configuration, Rules groups and Disclaimers groups,
 * each in its own Vector built by the constructor. Each list has the same set of operations:
 * append, insert at a position, read by index or as a fresh array, replace, remove one, clear,
 * count and enumerate. Operations on one list never touch the other. The object is validated and
 * written to or read from XML through Castor's Validator, Marshaller and Unmarshaller.
 */
package com.belbenex.common.security.permissioning.ewalls;

import java.util.Vector;

/**
 * Ethical Wall Configuration
 * 
 */
public class EthicalWallConfig implements java.io.Serializable {
    // --------------------------/
    // - Class/Member Variables -/
    // --------------------------/

    private java.util.Vector _rulesList;

    /**
     * Parallel to _rulesList. Both start empty, so the count and enumerate methods work on a new
     * object.
     */
    private java.util.Vector _disclaimersList;

    // ----------------/
    // - Constructors -/
    // ----------------/

    public EthicalWallConfig() {
        super();
        _rulesList = new Vector();
        _disclaimersList = new Vector();
    }

    // -----------/
    // - Methods -/
    // -----------/

    public void addDisclaimers(
            com.belbenex.common.security.permissioning.ewalls.Disclaimers vDisclaimers)
            throws java.lang.IndexOutOfBoundsException {
        _disclaimersList.addElement(vDisclaimers);
    }

    public void addDisclaimers(
            int index,
            com.belbenex.common.security.permissioning.ewalls.Disclaimers vDisclaimers)
            throws java.lang.IndexOutOfBoundsException {
        // insertElementAt takes 0 to size, where size means append, and moves later groups up. Any
        // other index raises ArrayIndexOutOfBoundsException.
        _disclaimersList.insertElementAt(vDisclaimers, index);
    }

    public void addRules(
            com.belbenex.common.security.permissioning.ewalls.Rules vRules)
            throws java.lang.IndexOutOfBoundsException {
        _rulesList.addElement(vRules);
    }

    public void addRules(
            int index,
            com.belbenex.common.security.permissioning.ewalls.Rules vRules)
            throws java.lang.IndexOutOfBoundsException {
        _rulesList.insertElementAt(vRules, index);
    }

    /**
     * Method enumerateDisclaimers.
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateDisclaimers() {
        // The Enumeration walks the live Vector, not a snapshot, so changes made while iterating
        // show through.
        return _disclaimersList.elements();
    }

    /**
     * Method enumerateRules.
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateRules() {
        return _rulesList.elements();
    }

    public com.belbenex.common.security.permissioning.ewalls.Disclaimers getDisclaimers(
            int index) throws java.lang.IndexOutOfBoundsException {
        // Catches negatives and indices above size. An index equal to size passes this test and is
        // rejected by elementAt with ArrayIndexOutOfBoundsException, itself an
        // IndexOutOfBoundsException.
        if (index < 0 || index > _disclaimersList.size()) {
            throw new IndexOutOfBoundsException();
        }
        return (com.belbenex.common.security.permissioning.ewalls.Disclaimers) _disclaimersList
                .elementAt(index);
    }

    public com.belbenex.common.security.permissioning.ewalls.Disclaimers[] getDisclaimers() {
        int size = _disclaimersList.size();
        // Sized from the count taken just before and filled in list order. For example, three
        // groups give an array of length 3, with index 0 holding the first one added.
        com.belbenex.common.security.permissioning.ewalls.Disclaimers[] mArray = new com.belbenex.common.security.permissioning.ewalls.Disclaimers[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (com.belbenex.common.security.permissioning.ewalls.Disclaimers) _disclaimersList
                    .elementAt(index);
        }
        return mArray;
    }

    /**
     * Method getDisclaimersCount.
     * 
     * @return int
     */
    public int getDisclaimersCount() {
        return _disclaimersList.size();
    }

    public com.belbenex.common.security.permissioning.ewalls.Rules getRules(
            int index) throws java.lang.IndexOutOfBoundsException {
        // Same bounds rule as getDisclaimers(int): only 0 to size-1 returns an entry.
        if (index < 0 || index > _rulesList.size()) {
            throw new IndexOutOfBoundsException();
        }
        return (com.belbenex.common.security.permissioning.ewalls.Rules) _rulesList
                .elementAt(index);
    }

    public com.belbenex.common.security.permissioning.ewalls.Rules[] getRules() {
        int size = _rulesList.size();
        com.belbenex.common.security.permissioning.ewalls.Rules[] mArray = new com.belbenex.common.security.permissioning.ewalls.Rules[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (com.belbenex.common.security.permissioning.ewalls.Rules) _rulesList
                    .elementAt(index);
        }
        return mArray;
    }

    /**
     * Method getRulesCount.
     * 
     * @return int
     */
    public int getRulesCount() {
        return _rulesList.size();
    }

    public boolean isValid() {
        try {
            // isValid reports only ValidationException as false; other runtime failures propagate.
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
     * Method removeAllDisclaimers.
     */
    public void removeAllDisclaimers() {
        _disclaimersList.removeAllElements();
    }

    /**
     * Method removeAllRules.
     */
    public void removeAllRules() {
        _rulesList.removeAllElements();
    }

    public com.belbenex.common.security.permissioning.ewalls.Disclaimers removeDisclaimers(
            int index) {
        // Fetched first so it can be returned. An invalid index throws here before anything is
        // removed.
        java.lang.Object obj = _disclaimersList.elementAt(index);
        _disclaimersList.removeElementAt(index);
        return (com.belbenex.common.security.permissioning.ewalls.Disclaimers) obj;
    }

    public com.belbenex.common.security.permissioning.ewalls.Rules removeRules(
            int index) {
        java.lang.Object obj = _rulesList.elementAt(index);
        _rulesList.removeElementAt(index);
        return (com.belbenex.common.security.permissioning.ewalls.Rules) obj;
    }

    public void setDisclaimers(
            int index,
            com.belbenex.common.security.permissioning.ewalls.Disclaimers vDisclaimers)
            throws java.lang.IndexOutOfBoundsException {
        // setElementAt replaces in place without shifting. An index equal to size passes this
        // guard and then fails inside setElementAt with ArrayIndexOutOfBoundsException.
        if (index < 0 || index > _disclaimersList.size()) {
            throw new IndexOutOfBoundsException();
        }
        _disclaimersList.setElementAt(vDisclaimers, index);
    }

    public void setDisclaimers(
            com.belbenex.common.security.permissioning.ewalls.Disclaimers[] disclaimersArray) {
        //-- copy array
        _disclaimersList.removeAllElements();
        // Old contents were dropped just above, so after this loop the list matches the array in
        // order and length. A null array fails on length after the list is already empty.
        for (int i = 0; i < disclaimersArray.length; i++) {
            _disclaimersList.addElement(disclaimersArray[i]);
        }
    }

    public void setRules(
            int index,
            com.belbenex.common.security.permissioning.ewalls.Rules vRules)
            throws java.lang.IndexOutOfBoundsException {
        if (index < 0 || index > _rulesList.size()) {
            throw new IndexOutOfBoundsException();
        }
        _rulesList.setElementAt(vRules, index);
    }

    public void setRules(
            com.belbenex.common.security.permissioning.ewalls.Rules[] rulesArray) {
        //-- copy array
        _rulesList.removeAllElements();
        // As with setDisclaimers(array), this replaces the whole rules list with the array's
        // contents and keeps their order.
        for (int i = 0; i < rulesArray.length; i++) {
            _rulesList.addElement(rulesArray[i]);
        }
    }

    public static com.belbenex.common.security.permissioning.ewalls.EthicalWallConfig unmarshal(
            java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        // Castor builds a new EthicalWallConfig from the reader's XML. The cast relies on the
        // Unmarshaller being given this class.
        return (com.belbenex.common.security.permissioning.ewalls.EthicalWallConfig) org.exolab.castor.xml.Unmarshaller
                .unmarshal(
                        com.belbenex.common.security.permissioning.ewalls.EthicalWallConfig.class,
                        reader);
    }

    /**
     * Builds a fresh Validator on each call and lets its ValidationException reach the caller. The
     * checks it applies are not defined in this class.
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
