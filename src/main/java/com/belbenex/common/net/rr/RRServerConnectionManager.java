/*
 * Serves one already accepted socket on its own thread. start runs run, which first builds the
 * message streams over the socket and reports connectionEstablished, then loops reading framed
 * messages and hands each one to the policy, first as the message and then as its payload.
 * Timeouts, end of stream and other I/O errors each notify the policy and close the connection,
 * which clears isConnected and ends the loop; other exceptions are only logged and reading
 * continues. The write methods send framed messages over the same socket and need openConnection
 * to have created the writer first.
 */
package com.belbenex.common.net.rr;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public class RRServerConnectionManager
  implements Runnable
{
  private String host=null;
  private int port=-1;
  private Socket connectionSocket=null;
  private RROutputStream writer = null;
  private RRInputStream reader = null;
  private Thread connectionThread;
  private boolean isConnected = false;
  private ConnectionPolicy owner=null;
  private InetAddress remoteAddress;
  private InetAddress localAddress;
  private Logger logger = LogFactory.getInstance("rr",this.getClass());
  
  public RRServerConnectionManager(ConnectionPolicy owner,Socket connectionSocket)
  {
   this.owner = owner;
   this.connectionSocket = connectionSocket;
   // The thread is created but not started; start may be called only once, since Thread.start
   // throws on a second call.
   connectionThread = new Thread(this,owner.getConnectionName());
  }  
  
  public void run()
  {
    if (!isConnected)
      openConnection();
    byte[] socketData=null;
    while (isConnected)
    {
      try
      {
        RRMessage msg = reader.readMessage();
        if (null !=msg)
        {
          owner.handleIncomingMessage(msg);
          socketData = msg.getPayload();
          if (null != socketData)
          {
            owner.handleIncomingData(socketData);
          }
          else
            throw (new IOException("data read was null."));
        }
        else
          throw (new IOException("data read was null."));
      }catch (InterruptedIOException iioe)
      {
        // A read timeout set through getSocketTimeOut lands here and closes the connection; in
        // this case the policy hears connectionTimedOut rather than connectionFailed.
        logger.error("Error in run ",iioe);
        owner.connectionTimedOut();
        closeConnection();
      }catch (EOFException eof)
      {
        // End of stream and socket errors are caught before the general IOException case because
        // both are its subclasses; all three paths report connectionFailed with the exception and
        // then close.
        logger.error("Error in run ",eof);
        owner.connectionFailed(eof);
        closeConnection();
      }catch (SocketException se)
      {
        logger.error("Error in run ",se);
        owner.connectionFailed(se);
        closeConnection();
      }catch(IOException ioe) {
        logger.error("Error in run ",ioe);
        owner.connectionFailed(ioe);
        closeConnection();
      }catch(Exception x) {
        logger.error("Error in run ",x);
      }
    }
    // Runs again after the loop has already closed; assertClosure checks for null, so a second
    // call finds nothing left to close.
    closeConnection();
  }
  
  public void stop()
  {
    isConnected = false;
    closeConnection();
  }
  
  public boolean isConnected()
  {
    return isConnected;
  }
  
  public void start()
  {
    connectionThread.start();
  }
  
  private void openConnection()
  {
    if (isConnected)
      return;
    try
    {
      // The timeout applies to each blocking read in readMessage, so a peer idle longer than this
      // many milliseconds ends the connection; zero makes reads wait without limit.
      connectionSocket.setSoTimeout(owner.getSocketTimeOut());
      remoteAddress = connectionSocket.getInetAddress();
      localAddress = connectionSocket.getLocalAddress();
      writer=new RROutputStream(connectionSocket.getOutputStream());
      reader=new RRInputStream(connectionSocket.getInputStream());
      isConnected=true;
      owner.connectionEstablished(this);
    }catch(Exception e) {
      owner.connectionFailed(e);
      assertClosure();
      e.printStackTrace();
      isConnected = false;
    }
  }

  private void closeConnection()
  {
    isConnected=false;
    assertClosure();
  }

  private void assertClosure()
  {
    try{
      if (connectionSocket!=null)
      {
        connectionSocket.close();
      }
    }catch(Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      connectionSocket=null;
    }
    try
    {
      if (writer!=null)
      {
        writer.close();
      }
    }catch(Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      writer = null;
    }
  }
  
  public InetAddress getLocalAddress() { return localAddress;}
  public InetAddress getRemoteAddress() { return remoteAddress;}
  
  public void write(String data) throws IOException 
  { 
    write(data.getBytes()); 
  }

  public void write(RRMessage msg) throws IOException
  {
    writer.writeMessage(msg);
  }

  public void write(byte[] data) throws IOException
  {
    // The send buffer is resized to the payload length before each write, and the data is then
    // sent as a REQUEST frame built by MessageFactory.
    connectionSocket.setSendBufferSize(data.length);
    RRMessage msg = MessageFactory.createRequest(data);
    writer.writeMessage(msg);
  }
    
  public interface ConnectionPolicy
  { 
    public String getConnectionName();
    public void handleIncomingData (byte[] data);
    public void handleIncomingMessage(RRMessage msg);
    public void connectionEstablished(RRServerConnectionManager connection);
    public void connectionFailed(Exception e);
    public int getSocketTimeOut ();
    public void connectionTimedOut ();
  }
  
  
}
