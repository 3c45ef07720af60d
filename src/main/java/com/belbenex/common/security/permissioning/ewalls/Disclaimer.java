package com.belbenex.common.security.permissioning.ewalls;

/**
 * Castor-mapped holder for one disclaimer: a name, an OU and a message text. Every field may be
 * null until set or unmarshalled.
 */
public class Disclaimer implements java.io.Serializable {
    // --------------------------/
    // - Class/Member Variables -/
    // --------------------------/

    private java.lang.String _name;

    private java.lang.String _OU;

    private java.lang.String _msg;

    // -----------/
    // - Methods -/
    // -----------/

    /**
     * Returns the value of field 'msg'.
     * 
     * @return the value of field 'msg'.
     */
    public java.lang.String getMsg() {
        return _msg;
    }

    /**
     * Returns the value of field 'name'.
     * 
     * @return the value of field 'name'.
     */
    public java.lang.String getName() {
        return _name;
    }

    /**
     * Returns the value of field 'OU'.
     * 
     * @return the value of field 'OU'.
     */
    public java.lang.String getOU() {
        return _OU;
    }

    /**
     * Reports validation failure as false instead of throwing, so the cause in the
     * ValidationException is lost. Call validate() when the reason matters.
     */
    public boolean isValid() {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Writes this object as XML through Castor's static Marshaller, which decides element and
     * attribute names by its own mapping or introspection.
     */
    public void marshal(java.io.Writer out)
            throws org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * Same as the Writer form but feeds SAX events to the handler, so the caller controls where
     * the XML ends up.
     */
    public void marshal(org.xml.sax.ContentHandler handler)
            throws java.io.IOException,
                   org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * Sets the value of field 'msg'.
     * 
     * @param msg the value of field 'msg'.
     */
    public void setMsg(java.lang.String msg) {
        this._msg = msg;
    }

    /**
     * Sets the value of field 'name'.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(java.lang.String name) {
        this._name = name;
    }

    /**
     * Sets the value of field 'OU'.
     * 
     * @param OU the value of field 'OU'.
     */
    public void setOU(java.lang.String OU) {
        this._OU = OU;
    }

    /**
     * Builds a new Disclaimer from XML read off the reader. Malformed input surfaces as
     * MarshalException, and rule violations as ValidationException.
     */
    public static com.belbenex.common.security.permissioning.ewalls.Disclaimer unmarshal(
            java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        return (com.belbenex.common.security.permissioning.ewalls.Disclaimer) org.exolab.castor.xml.Unmarshaller
                .unmarshal(
                        com.belbenex.common.security.permissioning.ewalls.Disclaimer.class,
                        reader);
    }

    /**
     * A fresh Validator per call, so validate() keeps no state between calls.
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
