package com.belbenex.common.security.permissioning.ewalls;

/**
 * Castor-mapped notification settings: compliance values, sender and receiver, from address,
 * subject and body. All are plain strings with no format check in this class, and each stays null
 * until set.
 */
public class NotificationEmail implements java.io.Serializable {
    // --------------------------/
    // - Class/Member Variables -/
    // --------------------------/

    private java.lang.String _compliance;

    private java.lang.String _complianceEmail;

    private java.lang.String _sender;

    private java.lang.String _receiver;

    private java.lang.String _from;

    private java.lang.String _subject;

    private java.lang.String _body;

    // -----------/
    // - Methods -/
    // -----------/

    /**
     * Returns the value of field 'body'.
     * 
     * @return the value of field 'body'.
     */
    public java.lang.String getBody() {
        return _body;
    }

    /**
     * Returns the value of field 'compliance'.
     * 
     * @return the value of field 'compliance'.
     */
    public java.lang.String getCompliance() {
        return _compliance;
    }

    /**
     * Returns the value of field 'complianceEmail'.
     * 
     * @return the value of field 'complianceEmail'.
     */
    public java.lang.String getComplianceEmail() {
        return _complianceEmail;
    }

    /**
     * Returns the value of field 'from'.
     * 
     * @return the value of field 'from'.
     */
    public java.lang.String getFrom() {
        return _from;
    }

    /**
     * Returns the value of field 'receiver'.
     * 
     * @return the value of field 'receiver'.
     */
    public java.lang.String getReceiver() {
        return _receiver;
    }

    /**
     * Returns the value of field 'sender'.
     * 
     * @return the value of field 'sender'.
     */
    public java.lang.String getSender() {
        return _sender;
    }

    /**
     * Returns the value of field 'subject'.
     * 
     * @return the value of field 'subject'.
     */
    public java.lang.String getSubject() {
        return _subject;
    }

    /**
     * False on any ValidationException, so callers cannot tell which field failed.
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
     * Marshals all seven string fields through Castor. Whether null fields are written depends on
     * Castor's mapping.
     */
    public void marshal(java.io.Writer out)
            throws org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * SAX variant of marshal. The handler receives the events directly.
     */
    public void marshal(org.xml.sax.ContentHandler handler)
            throws java.io.IOException,
                   org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * Sets the value of field 'body'.
     * 
     * @param body the value of field 'body'.
     */
    public void setBody(java.lang.String body) {
        this._body = body;
    }

    /**
     * Sets the value of field 'compliance'.
     * 
     * @param compliance the value of field 'compliance'.
     */
    public void setCompliance(java.lang.String compliance) {
        this._compliance = compliance;
    }

    /**
     * Sets the value of field 'complianceEmail'.
     * 
     * @param complianceEmail the value of field 'complianceEmail'.
     */
    public void setComplianceEmail(java.lang.String complianceEmail) {
        this._complianceEmail = complianceEmail;
    }

    /**
     * Sets the value of field 'from'.
     * 
     * @param from the value of field 'from'.
     */
    public void setFrom(java.lang.String from) {
        this._from = from;
    }

    /**
     * Sets the value of field 'receiver'.
     * 
     * @param receiver the value of field 'receiver'.
     */
    public void setReceiver(java.lang.String receiver) {
        this._receiver = receiver;
    }

    /**
     * Sets the value of field 'sender'.
     * 
     * @param sender the value of field 'sender'.
     */
    public void setSender(java.lang.String sender) {
        this._sender = sender;
    }

    /**
     * Sets the value of field 'subject'.
     * 
     * @param subject the value of field 'subject'.
     */
    public void setSubject(java.lang.String subject) {
        this._subject = subject;
    }

    /**
     * Creates a NotificationEmail from XML. Parse errors raise MarshalException and rule failures
     * raise ValidationException.
     */
    public static com.belbenex.common.security.permissioning.ewalls.NotificationEmail unmarshal(
            java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        return (com.belbenex.common.security.permissioning.ewalls.NotificationEmail) org.exolab.castor.xml.Unmarshaller
                .unmarshal(
                        com.belbenex.common.security.permissioning.ewalls.NotificationEmail.class,
                        reader);
    }

    /**
     * A new Validator is built on each call.
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
