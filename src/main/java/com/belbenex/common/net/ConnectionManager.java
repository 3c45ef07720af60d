package com.belbenex.common.net;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

/**
 * ConnectionManager provides a simple means to build a 
 * client application.  An object using this class will 
 * be able to build a connection to a server to exchange 
 * data.  An extending policy requires the implementation 
 * of the PolicyOwner interface provided in this class.
 */
public class ConnectionManager  implements Runnable {
  
  protected String host=null;
  protected int port=-1;
  protected Socket connectionSocket=null;
  protected PrintWriter writer = null;
  protected BufferedReader reader = null;
  protected Thread connectionThread;
  protected boolean isConnected = false;
  protected PolicyOwner policyOwner=null;
  protected boolean shouldRun = true; 
  protected String localHostAddress=null;
  private Logger logger;
  public static final String DEFAULT_ENCODING = "ISO-8859-1";
  
  /**
   * Constructs a Connection Manager for the given 
   * PolicyOwner Component.
   * @param po the PolicyOwner component
   */
  public ConnectionManager (PolicyOwner po)
  {
    // The address comes from the "localhost.address" system property. If the property is unset,
    // the other constructor resolves the local host instead.
    this(po,System.getProperty("localhost.address"));
  }
  
  /**
   * Constructs a Connection Manager for the given 
   * PolicyOwner Component using a specific local host address.
   * @param po the PolicyOwner component
   * @param localHost the local host address the connection will bind to
   */
  public ConnectionManager(PolicyOwner po,String localHost)
  {
    policyOwner=po;
    logger=LogFactory.getInstance("rr",this.getClass());
    // The thread is created once, here and not in start(), and is named after the owner's
    // connection name.
    connectionThread=new Thread(this,policyOwner.getConnectionName());
    connectionThread.setPriority(Thread.NORM_PRIORITY+2);
    // As a daemon thread it does not keep the JVM running after the other threads end.
    connectionThread.setDaemon(true);
    localHostAddress=localHost;
    if (localHostAddress==null)
    {
      try
      {
        localHostAddress=InetAddress.getLocalHost().getHostAddress();
      }catch (Exception ex)
      {
        localHostAddress="127.0.0.1";
      }
    }
  }

  /**
   * Starts the internal connection thread of this 
   * ConnectionManager.
   */
  public synchronized void start()
  {
    if (connectionThread.isAlive())
      return;
    connectionThread.start();
  }

  /** 
   * Runs the Network connection thread, this implies that this thread 
   * will monitor the network connection through a socket.  It will 
   * report failure and respond appropriately.
   */
  public void run(){
    // Only the manager's own thread runs the loop. A direct call from any other thread returns at
    // once.
    if (Thread.currentThread() != connectionThread)
      return;
    openConnection();
    // A failed first attempt goes to the retry loop, which keeps trying while the owner allows it.
    if ((shouldRun) && (!isConnected))
      reconnect();
    String socketData=null;
    while ((shouldRun) && (isConnected))
    {
      try
      {
        // This blocks for up to the socket timeout. A null result means the server closed the
        // stream, so it is handled as an I/O failure.
        socketData = reader.readLine();
        if (null == socketData)
        {
          throw(new IOException("Server data is null"));
        }else
        {
          // lines containing PRIV are not written to the log
          if (socketData.indexOf("PRIV")==-1)
          {
            logger.info("[IRC] >> " + socketData);
          }
          policyOwner.handleIncomingData(socketData.toCharArray());
        }
      }catch (InterruptedIOException iioe)
      {
        logger.error("Error in run "+iioe);
        policyOwner.connectionTimedOut();        
      }catch (IOException se)
      {
        logger.error("Error in run "+se);
        policyOwner.connectionFailed();
        // The connection is retried only while running and only if the owner agrees. Otherwise it
        // is closed and the thread ends.
        if ((shouldRun) && (policyOwner.shouldReconnect()) )
          reconnect();
        else{
          closeConnection();
          return;
        }
      }catch(Exception e) {
        logger.error("Error in run "+e);
      }
    }
  }

  /**
   * This will stop the network connection and set the "should run" 
   * flag to false.
   */
  public synchronized void stop()
  {
    // The flags are cleared before closing, so the read loop and the retry loop exit instead of
    // reconnecting.
    isConnected = false;
    shouldRun = false;
    closeConnection();
  }

  /**
   * This will write data to the network
   * @param data the data to write out to the network
   */
  public void writeln(String data)
  {
    // While disconnected the writer is null. The exception is caught and logged, and the data is
    // not sent.
    try
    {
      logger.info("[IRC] << " + data);
      // PrintWriter does not throw IOException, so a broken socket is not reported by this call.
      writer.println(data);
    }
    catch(Exception  e)
    {
      logger.error("error writing data to IRC: " + data);
    }
  }

  /**
   * Return the connection status of the Connection Manager
   * @return true if the connection is connected
   */
  public boolean isConnected()
  {
    return isConnected;
  }

  /**
   * Interface of manditory policy implementation through 
   * policy owner.
   */
  public interface PolicyOwner
  {
    public String getConnectionName();
    public InetAddress getHost();
    public int getPort();
    public boolean shouldReconnect();
    public void handleIncomingData(char[] data);
    public void connectionEstablished();
    public void connectionFailed();
    public void connectionClosed();
    public void connectionTimedOut();
    public int getReconnectDelay();
    public int getSocketTimeOut();
  }

  /**
   * Connection handling
   */
  protected void openConnection()
  {
    if (isConnected)
      return;
    if (!shouldRun)
      return;
    try
    {
      logger.info(">> openConnection ");
      // Port 0 lets the system pick the local port on the chosen local address.
      connectionSocket = new Socket(policyOwner.getHost(),policyOwner.getPort(),InetAddress.getByName(localHostAddress),0);
      connectionSocket.setSoTimeout(policyOwner.getSocketTimeOut());
      // ISO-8859-1 maps every byte to exactly one char, so any byte sequence survives the round
      // trip. The writer flushes on each println.
      writer=new PrintWriter(new OutputStreamWriter(connectionSocket.getOutputStream(),DEFAULT_ENCODING),true);
      reader=new BufferedReader(new InputStreamReader(connectionSocket.getInputStream(),DEFAULT_ENCODING));
      isConnected=true;
      // The owner is notified only after both streams are ready.
      policyOwner.connectionEstablished();
    }catch(Exception e)
    {
      logger.error("Error in openConnection ",e);
      // A socket left half open by the failure is closed before the owner hears of it.
      assertSocketsClosed();
      policyOwner.connectionFailed();
      isConnected = false;
    }
  }

  private void closeConnection()
  {
    assertSocketsClosed();
    policyOwner.connectionClosed();
  }

  protected void assertSocketsClosed()
  {
    try{
      isConnected=false;
      if (connectionSocket!=null)
      {
        connectionSocket.close();
        connectionSocket=null;
      }
      reader=null;
      writer=null;
    }catch (Exception e){};
  }

  protected void reconnect()
  {
    try
    {
      assertSocketsClosed();
      // Attempts repeat until connected, stopped, or the owner declines. Between attempts it
      // sleeps getReconnectDelay() milliseconds. An interrupt during the sleep ends the loop
      // without notice.
      while ((shouldRun) && (!isConnected) && (policyOwner.shouldReconnect()))
      {
        openConnection();
        if ((!shouldRun) || (isConnected))
          return;
        Thread.sleep(policyOwner.getReconnectDelay());
      }
    }catch (Exception e)
     {
     }
  }
}
