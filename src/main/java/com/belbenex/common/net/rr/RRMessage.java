package com.belbenex.common.net.rr;

/**
 * An RRMessage represents a discrete object used to store
 * and deliver information between two endpoints in 
 * an execution environment.  
 * RRInputStream and RROutputStream support handling 
 * messages.  MessageFactory is a static factory class 
 * that provides support for creating the objects.
 */
public interface RRMessage
{
    /**
     * Operation and protocol values are sent as single bytes, so they must fit in 0 to 255.
     */
    public int REQUEST=0x00;
    public int RESPONSE=0x01;
    public int ERROR=0x02;
    /**
     * RRInputStream rejects any protocol byte other than DEFAULT_PROTOCOL.
     */
    public int DEFAULT_PROTOCOL=0x00;
    public int DEFAULT_OP=0x00;
    public int DEFAULT_PART=0x00;
    public int DEFAULT_ID=0x00;
    
    /**
     * Returns the protocol of the message
     * @return the protocol of the message
     */
    public int getProtocol();
    
    /**
     * Returns the length of the message
     * @return the length of the message
     */
    public int getLength();

    /**
     * Returns the operation of the message
     * @return the operation of the message
     */
    public int getOperation();

    /**
     * Returns the part of the message, this is retained for future use to split messages into chunks
     * @return the part of the messag
     */
    public int getPart();

    /**
     * Returns the id of the messge
     * @return the id of the message
     */
    public int getId();

    /**
     * Returns the payload of the message
     * @return the payload of the mesage
     */
    public byte[] getPayload();

    /**
     * Returns the name of the message, this is not used in R/R 
     * @return the name of the message
     */
    public String getName();

    /**
     * Returns the parameters of the message, this is not used in R/R
     * @return the parameters of the message
     */
    public String[] getParameters();

    /**
     * Assigns a byte array to be the data of the message
     * @param payload the data to store in the message
     */
    public void setPayload(byte[] payload);

    /**
     * Sets the operation of the message
     * @param op the operation of the message
     */
    public void setOperation(int op);

    /**
     * Sets the part of the message, reserved for future use
     * to split apart messages into chunks
     * @param part the part of the message
     */
    public void setPart(int part);

    /**
     * Sets the id of the message
     * @param id the id of the message
     */
    public void setId(int id);
}
