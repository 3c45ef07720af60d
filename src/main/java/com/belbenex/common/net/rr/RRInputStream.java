/*
 * Decodes framed messages from a wrapped byte stream. readMessage creates a RinMessage and has it
 * pull, in order, a protocol byte, an operation byte, then id, part and length as four-byte
 * little-endian ints, and finally the payload bytes, all through this stream's private readers.
 * Every single-byte read goes through read(), which turns end of stream into EOFException, so a
 * frame cut short surfaces as that exception rather than as -1 values folded into the fields. A
 * length outside the configured bound closes the wrapped stream before the exception is thrown.
 */
package com.belbenex.common.net.rr;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * RRInputStream reads RRMessage objects from an
 * underlying stream.  Each message consists of a protocol
 * byte, an operation byte, little-endian id, part and
 * length ints, followed by the payload bytes.
 */
public class RRInputStream 
        extends InputStream
{
    /**
     * Default bound for a payload length; readLength accepts only values below it, so with this
     * default any positive int except Integer.MAX_VALUE passes.
     */
    private static final int DEFAULT_READ_LENGTH = Integer.MAX_VALUE;
    /**
     * Largest buffer readPayload allocates at once, so a large declared length does not reserve a
     * matching scratch array up front.
     */
    private static final int READ_CHUNK_SIZE = 8192;
    private InputStream in;
    private Object lock=new Object();
    private int maxlength;
    
    public RRInputStream(InputStream in)
    {
        this(in,DEFAULT_READ_LENGTH);
    }
    
    public RRInputStream(InputStream in,int maxReadLength)
    {
        this.in=in;
        maxlength=maxReadLength;
    }
    
    public void close()throws IOException {
        in.close();
        in=null;
    }
    
    public int read() throws IOException 
    {
        int i = in.read();
        // End of stream becomes EOFException instead of -1, which the header readers rely on so
        // that a missing byte is never shifted into an int.
        if (i<0) throw new EOFException();
        return i;
    }
    
    public RRMessage readMessage() throws IOException, RRProtocolException
    {
        RinMessage msg = getNewMessage();
        synchronized (lock)
        {
            // The whole frame is parsed while holding lock, so two threads calling readMessage
            // cannot interleave bytes from different frames.
            msg.init(this);
            lock.notifyAll();
        }
        return msg;
    }
    
    private byte readProtocol () throws IOException 
    { 
        byte i = (byte)read();
        return i;
    }
    
    private byte readOperation () throws IOException { 
        byte i = (byte)read();
        return i; 
    }
    
    private int readId () throws IOException
    {
        return readInt();
    }
    private int readLength () throws IOException 
    {
        int ch1 = read();
        int ch2 = read();
        int ch3 = read();
        int ch4 = read();
        
        // Bytes arrive least significant first: 0x10, 0x00, 0x00, 0x00 gives 16. A fourth byte of
        // 0x80 or more makes the int negative, which the range check below rejects along with
        // zero.
        int response = (( ch4 << 24) + ( ch3 << 16) + ( ch2 << 8) + ( ch1 << 0));
        if ((response<1) || (response>=maxlength))
        {
            // Closing the wrapped stream here ends the connection, since after a rejected length
            // the start of the next frame cannot be found.
            in.close();
            throw new IOException("Max Read length exceded: "+maxlength);
        }
        return response;
    }
    
    private int readPart () throws IOException { 
       return readInt();
    }
    
    private byte[] readPayload (int length) throws IOException {
        // Example: a length of 20000 uses an 8192-byte buffer and keeps reading until 20000 bytes
        // are collected, typically 8192, 8192 then 3616, though any single read may return fewer.
        int chunk = Math.min(length, READ_CHUNK_SIZE);
        ByteArrayOutputStream payload = new ByteArrayOutputStream(chunk);
        byte[] buffer = new byte[ chunk ];
        int lastRead = 0;
        int toRead = length;
        while (toRead != 0) {
        lastRead = in.read ( buffer, 0, Math.min(toRead, buffer.length) );
        if (lastRead < 0) throw new EOFException();
        payload.write(buffer, 0, lastRead);
        toRead -= lastRead;
        } 
        return payload.toByteArray(); 
    }
    
    private int readInt() throws IOException
    {
        int ch1 = read();
        int ch2 = read();
        int ch3 = read();
        int ch4 = read();
        
        // Same little-endian assembly as readLength but with no range check, so id and part may
        // take any int value, including negatives.
        int response = (( ch4 << 24) + ( ch3 << 16) + ( ch2 << 8) + ( ch1 << 0));
        return response;
    }
    
    private RinMessage getNewMessage() 
    {
        return new RinMessage();
    }

    private class RinMessage
            implements RRMessage
    {
        private int protocol;
        private int length;
        private int op;
        private int id;
        private int part;
        private String name;
        private String[] params;
        private byte[] payload;
        private int maxlength = Integer.MAX_VALUE;
        
        public RinMessage () {} ;
        
        public void recycle () 
        {
            protocol = RRMessage.DEFAULT_PROTOCOL;
            op = RRMessage.DEFAULT_OP;
            part = RRMessage.DEFAULT_PART;
            length = 0;
            name = null;
            payload = null;
            params = null;
            id =  RRMessage.DEFAULT_ID;
            maxlength = Integer.MAX_VALUE;
        }
        
        void init (RRInputStream stream) throws IOException , RRProtocolException 
        {
            // Only the default protocol value 0x00 is accepted; any other first byte fails the
            // frame with a bare IOException.
            protocol = stream.readProtocol();
            if ( protocol != RRMessage.DEFAULT_PROTOCOL) {
                throw new IOException();
            }
            
            op = stream.readOperation();
            // The operation must be one of the three codes defined by RRMessage.
            if (op!=REQUEST && op!=RESPONSE && op!=ERROR) {
                throw new IOException();
            }
            
            id = stream.readId();
            part = stream.readPart();
            
            length = stream.readLength();
            if ( length < 0 || length >= maxlength) {
                throw new IOException();
            }
            
            payload = stream.readPayload ( length );
            String msg = new String(payload);
        }
        
        public int getProtocol () {return protocol; }
        /**
         * Reports the actual payload size, which after init equals the length read from the
         * header.
         */
        public int getLength () { return payload.length; }
        public int getOperation () { return op; }
        public int getPart () {return part; }
        public byte[] getPayload () {return payload;}
        public String getName () { return name; }
        public int getId() { return id; }
        public String[] getParameters () { return params; }
        public void setPayload(byte[] payload) {this.payload = payload; }
        public void setOperation(int operation) {op = operation; }
        public void setPart(int part) {
          this.part = part; }
        public void setId(int id) {this.id = id; }
        public void setProtocol(int protocol) {this.protocol = protocol; }
    }
}
