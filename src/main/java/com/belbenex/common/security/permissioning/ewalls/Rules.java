/*
 * Wraps an ordered list of Rule objects in one Vector created by the constructor and exposes it by
 * position. Rules can be appended or inserted, read one at a time or copied to a new array,
 * replaced, removed singly, cleared, counted and enumerated. Inserting or removing shifts the
 * positions of later rules. Castor validates the object and moves it to and from XML via a Writer,
 * ContentHandler or Reader.
 */
package com.belbenex.common.security.permissioning.ewalls;

import java.util.Vector;

public class Rules implements java.io.Serializable {
    // --------------------------/
    // - Class/Member Variables -/
    // --------------------------/

    private java.util.Vector _ruleList;

    // ----------------/
    // - Constructors -/
    // ----------------/

    public Rules() {
        super();
        // Built here so a new Rules reports a count of 0 and every list method has a Vector to
        // use.
        _ruleList = new Vector();
    }

    // -----------/
    // - Methods -/
    // -----------/

    public void addRule(
            com.belbenex.common.security.permissioning.ewalls.Rule vRule)
            throws java.lang.IndexOutOfBoundsException {
        _ruleList.addElement(vRule);
    }

    public void addRule(
            int index,
            com.belbenex.common.security.permissioning.ewalls.Rule vRule)
            throws java.lang.IndexOutOfBoundsException {
        // 0 to size is accepted, where size means append. For example, inserting at 1 into [a, b]
        // gives [a, new, b].
        _ruleList.insertElementAt(vRule, index);
    }

    /**
     * Method enumerateRule.
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateRule() {
        return _ruleList.elements();
    }

    public com.belbenex.common.security.permissioning.ewalls.Rule getRule(
            int index) throws java.lang.IndexOutOfBoundsException {
        // Negatives and indices above size throw here. An index equal to size throws
        // ArrayIndexOutOfBoundsException from elementAt, so only 0 to size-1 yields a rule.
        if (index < 0 || index > _ruleList.size()) {
            throw new IndexOutOfBoundsException();
        }
        return (com.belbenex.common.security.permissioning.ewalls.Rule) _ruleList
                .elementAt(index);
    }

    public com.belbenex.common.security.permissioning.ewalls.Rule[] getRule() {
        int size = _ruleList.size();
        com.belbenex.common.security.permissioning.ewalls.Rule[] mArray = new com.belbenex.common.security.permissioning.ewalls.Rule[size];
        // Copies in list order into an array sized from the count. With no rules the result is an
        // empty array, not null.
        for (int index = 0; index < size; index++) {
            mArray[index] = (com.belbenex.common.security.permissioning.ewalls.Rule) _ruleList
                    .elementAt(index);
        }
        return mArray;
    }

    /**
     * Method getRuleCount.
     * 
     * @return int
     */
    public int getRuleCount() {
        return _ruleList.size();
    }

    public boolean isValid() {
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
     * Method removeAllRule.
     */
    public void removeAllRule() {
        _ruleList.removeAllElements();
    }

    public com.belbenex.common.security.permissioning.ewalls.Rule removeRule(
            int index) {
        // Fetched first so it can be returned. A bad index throws before the removal, and later
        // rules move down by one.
        java.lang.Object obj = _ruleList.elementAt(index);
        _ruleList.removeElementAt(index);
        return (com.belbenex.common.security.permissioning.ewalls.Rule) obj;
    }

    public void setRule(
            int index,
            com.belbenex.common.security.permissioning.ewalls.Rule vRule)
            throws java.lang.IndexOutOfBoundsException {
        // Replaces without shifting. An index equal to size passes this guard and then fails in
        // setElementAt.
        if (index < 0 || index > _ruleList.size()) {
            throw new IndexOutOfBoundsException();
        }
        _ruleList.setElementAt(vRule, index);
    }

    public void setRule(
            com.belbenex.common.security.permissioning.ewalls.Rule[] ruleArray) {
        //-- copy array
        _ruleList.removeAllElements();
        // The list was just cleared, so afterwards it holds exactly the array's rules in order. A
        // null array leaves it empty and throws on length.
        for (int i = 0; i < ruleArray.length; i++) {
            _ruleList.addElement(ruleArray[i]);
        }
    }

    public static com.belbenex.common.security.permissioning.ewalls.Rules unmarshal(
            java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        return (com.belbenex.common.security.permissioning.ewalls.Rules) org.exolab.castor.xml.Unmarshaller
                .unmarshal(
                        com.belbenex.common.security.permissioning.ewalls.Rules.class,
                        reader);
    }

    public void validate() throws org.exolab.castor.xml.ValidationException {
        // A new Castor Validator is built per call, and isValid maps only its ValidationException
        // to false.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
