package com.belbenex.common.net.rr;

import java.io.UnsupportedEncodingException;

/**
 * MessageFactory provides static methods for creating
 * new RRMessage objects.
 */
public class MessageFactory {
   /**
    * The class offers only static factory methods.
    */
   private MessageFactory() {}

   /**
    * Creates an RRRequest message using a string payload and specified charset encoding,
    * @param payload the data to include in the message
    * @param charset character encoding
    * @return RRMessage the resulting message
    */
   public static RRMessage createRequest (String payload, String charset) throws UnsupportedEncodingException
   {
       // An unknown charset name throws UnsupportedEncodingException before any message is
       // returned.
       RRMessage msg = getMessage();
       msg.setPayload(payload.getBytes(charset));
       msg.setOperation(RRMessage.REQUEST);
       return msg;
   }
   
    /**
    * Creates an RRRequest message using a string payload
    * @param payload the data to include in the message
    * @return RRMessage the resulting message
    */
   public static RRMessage createRequest (String payload)
   {
       RRMessage msg = getMessage();
       // This uses the platform default charset, so the bytes can differ between hosts.
       msg.setPayload(payload.getBytes());
       msg.setOperation(RRMessage.REQUEST);
       return msg;
   }

   /**
    * Creates an RRRequest message using a byte payload
    * @param bytes the data to include in the message
    * @return RRMessage the resulting message
    */
   public static RRMessage createRequest(byte[] bytes) {
       RRMessage msg = getMessage();
       // The array is stored as given. Changes the caller makes to it afterwards show up in the
       // message.
       msg.setPayload(bytes);
       msg.setOperation(RRMessage.REQUEST);
       return msg;
   }
   
   /**
    * Creates an RRResponse message using a string payload
    * @param payload the data to include in the message
    * @return RRMessage the resulting message
    */
   public static RRMessage createResponse(String payload) {
       RRMessage msg = getMessage();
       msg.setPayload(payload.getBytes());
       msg.setOperation(RRMessage.RESPONSE);
       return msg;
   }
   

   private static RRMessage getMessage() {
       // Each call returns a new Message holding the default protocol, part and id.
       return new Message();
   }

   /**
    * Message is an internal implementation of an RRMessage object.
    */
   public static class Message implements RRMessage {
        /**
         * getLength() needs a payload. After recycle() the payload is null.
         */
        private byte[] payload;
        private int op = RRMessage.DEFAULT_OP;
        private int part = RRMessage.DEFAULT_PART;
        private int id = RRMessage.DEFAULT_ID;
        private int protocol = RRMessage.DEFAULT_PROTOCOL;
        /**
         * Constructs and returns an Int of the protocol version
         * @return the protocol version
         */
        public int getProtocol () { return protocol; }
        /**
         * Constructs and returns the length of the payload
         * @return the length of the payload
         */
        public int getLength () { return payload.length; }       
        /**
         * Constructs and returns the operation of the message
         * @return the operation of the message
         */
        public int getOperation () { return op; }
        /**
         * Constructs and returns the part of the message, this
         * is reserved for future use if segmentation of messages 
         * is required.
         * @return the part of the message
         */
        public int getPart () { return part; }
        /**
         * Constructs an returns the id of the message
         * @return the id of the message
         */
        public int getId () { return id; }
        /**
         * The byte array payload of the message
         * @return the byte array payload of the message
         */
        public byte[] getPayload () { return payload; }
        /**
         * The name of the message, which is not used
         * @return null
         */
        public String getName () { return null; }
        /**
         * The parameters of the message, which is not used
         * @return null
         */
        public String[] getParameters () { return null; }
        /**
         * Assigns the given byte array as the payload of the message
         * @param payload the byte array payload of the message
         */
        public void setPayload(byte[] payload) {this.payload = payload; }
        /**
         * Assign the operation of the message
         * @param operation the operation of the message
         */
        public void setOperation(int operation) { op = operation; }
        /**
         * Assigns the part of the message
         */
        public void setPart(int part) { this.part = part; }
        /**
         * Assigns the id of the message
         */
        public void setId(int id) { this.id = id; }
        /**
         * Recycles the message and all of its data
         */
        public void recycle () 
        {
            // This resets the message to the same state as a newly constructed one.
            payload = null;
            op = RRMessage.DEFAULT_OP;;
            part = RRMessage.DEFAULT_PART;;
            id = RRMessage.DEFAULT_ID;;
            protocol = RRMessage.DEFAULT_PROTOCOL;;
        }
   }
}
