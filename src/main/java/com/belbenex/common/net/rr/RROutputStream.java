/*
 * Encodes messages into the byte layout that RRInputStream decodes: protocol and operation bytes,
 * then id, part and payload length as little-endian ints, then the payload. writeRequest and
 * writeResponse wrap a string's bytes, in the platform default charset, in a Message that always
 * reports the default protocol, id and part, and pass it to writeMessage. Single bytes go through
 * write(int), which flushes after each one, and writeMessage flushes once more after the payload.
 */
package com.belbenex.common.net.rr;

import java.io.IOException;
import java.io.OutputStream;

public class RROutputStream extends OutputStream
{
    private OutputStream out;
    private Object lock = new Object();
    
    
    public RROutputStream(OutputStream out)
    {
      this.out  = out;
    }
    
    public void writeRequest(String request)
            throws java.io.IOException
    {
        RRMessage msg = getNewMessage();
        msg.setPayload(request.getBytes());
        msg.setOperation(RRMessage.REQUEST);
        writeMessage(msg);
    }
    
    public void writeResponse(String response) throws IOException
    {
        RRMessage msg = getNewMessage();
        msg.setPayload(response.getBytes());
        msg.setOperation(RRMessage.RESPONSE);
        writeMessage(msg);
    }
    
    public void writeMessage(RRMessage msg) 
            throws java.io.IOException
    {
        try
        {
            writeProtocol((byte) msg.getProtocol());
            writeOperation((byte) msg.getOperation());
            writeId(msg.getId());
            writePart(msg.getPart());
            // The payload's byte count becomes the frame's length field, telling the reader
            // exactly how many bytes follow the header.
            int length = msg.getPayload().length;
            writeLength(length);
            writePayload(msg.getPayload());
            out.flush();
        }catch (IOException ioe)
        {
            // Any write failure closes the wrapped stream before rethrowing, so a frame written
            // only in part is never followed by further frames on it.
            if (out!=null)
                out.close();
            throw ioe;
        }
    }
    
    /**
     * Passes bytes straight through with no message header and no flush.
     */
    public void write(byte[] b) throws IOException
    {
        out.write(b);
    }
    
    public void writeProtocol(byte protocol) throws java.io.IOException
    {
        write(protocol);
    }
    
    public void writeOperation(byte op) throws java.io.IOException
    {
        write(op);
    }
    
    private void writeId(int id) throws java.io.IOException
    { 
        writeInt(id);
    }
    
    private void writePart(int part) throws java.io.IOException
    { 
        writeInt(part);
    }
    
    private void writeLength(int length) throws java.io.IOException
    {
        writeInt(length);
    }
    
    private void writePayload(byte[] payload) throws java.io.IOException
    {
        out.write(payload);
    }
    
    private void writePayload(String payload) throws java.io.IOException
    {
        writePayload(payload.getBytes());
    }
    
    public void write(int i) throws java.io.IOException
    {
        out.write(i);
        // Flushing per byte pushes each header byte out at once, so one message header costs
        // fourteen separate flushes.
        out.flush();
    }
    
    private void writeInt(int i) throws java.io.IOException
    {
        // Least significant byte first: 300 is written as 0x2C, 0x01, 0x00, 0x00.
        write((i>>0) & 0xFF);
        write((i>>8) & 0xFF);
        write((i>>16) & 0xFF);
        write((i>>24) & 0xFF);
    }
    
    private RRMessage getNewMessage() 
    {
        return new Message();
    }
    
    private class Message 
            implements RRMessage
    {
        private byte[] payload;
        private int op = RRMessage.DEFAULT_OP;
        
        public Message () {};
        
        public Message(String msg)
        {
            payload = msg.getBytes();
        }
        
        public void recycle () 
        {
            payload = null;
            op = RRMessage.DEFAULT_OP;;
        }
        
        public int getProtocol () { return RRMessage.DEFAULT_PROTOCOL; }
        public int getLength () { return payload.length; }
        public int getOperation () { return op; }
        public int getPart () { return RRMessage.DEFAULT_PART; }
        public int getId () { return RRMessage.DEFAULT_ID; }
        public byte[] getPayload () {return payload;}
        public String getName () { return null; }
        public String[] getParameters () { return null; }
        public void setPayload(byte[] payload) {this.payload = payload; }
        public void setOperation(int operation) {op = operation; }
        /**
         * Part and id setters do nothing, so messages built here always carry the default id and
         * part.
         */
        public void setPart(int part) {}
        public void setId(int id) {}
    }
}
