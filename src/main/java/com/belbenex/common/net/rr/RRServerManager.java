/*
 * Runs a listening socket on one thread and hands each accepted socket to a ServerPolicy. With the
 * class-taking constructor the built-in DefaultServerPolicy is used; it creates a fresh instance
 * of that class for every connection and starts an RRServerConnectionManager for it. With the
 * policy-taking constructor the given policy decides what to do with each socket. start binds the
 * socket through startup before launching the thread, and stop or a failed bind clears isUp, which
 * ends the accept loop.
 */
package com.belbenex.common.net.rr;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.common.util.OperationTimer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * RRServerManager provides a simple means to build a 
 * server application using a ServerPolicy interface 
 * implementation.  Objects must implement the 
 * RRServerManager.ServerPolicy interface
 */
public class 
  RRServerManager
  implements Runnable
{
  private String host=null;
  private int port=-1;
  private ServerSocket serverSocket=null;
  private Thread connectionThread;
  private boolean isUp = false;
  private ServerPolicy policy=new DefaultServerPolicy();
  private Class clientPolicyClass;

  public RRServerManager (Class serverConnectionPolicyClass) throws InstantiationException,IllegalAccessException
  {
    // One instance is made only to check the type; the class needs an accessible no-argument
    // constructor, since each connection later calls newInstance again.
    Object example = serverConnectionPolicyClass.newInstance();
    if (!(example instanceof RRServerConnectionManager.ConnectionPolicy))
      throw (new InstantiationException("An implementation of RRClientConnectionManager.PolicyOwner class type is required for this server to function."));
    clientPolicyClass = serverConnectionPolicyClass;
  }
  
  public RRServerManager(ServerPolicy policy)
  {
    this.policy = policy;
  }

  public ServerPolicy getPolicy()
  {
    return policy;
  }
  
  public void start()
  {
    connectionThread = new Thread(this,policy.getServerName());
    // Binding happens before the thread starts so that isUp is already set when run checks it; if
    // binding failed the loop is skipped and run only calls shutdown.
    startup();
    connectionThread.start();
  }

  public void run()
  {
    OperationTimer timer = new OperationTimer("rr");
    // Guards against run being called directly rather than through the thread made in start.
    if (Thread.currentThread() != connectionThread)
      return;
    Socket clientSocket = null;
    while ((isUp))
    {
      try
      {
        // Blocks until a client connects; closing serverSocket from stop makes this throw, which
        // is reported through serverFailed.
        clientSocket = serverSocket.accept();
        // Only the handoff to the policy is timed, not the wait in accept.
        timer.begin();
        // A connection accepted while stopping is closed instead of being handed on.
        if ((!isUp) || (policy==null))
          clientSocket.close();
        else 
          policy.handleIncomingConnection(clientSocket);
      }catch(IOException se){
        if (policy!=null)
          policy.serverFailed(se.getMessage());
      }catch (Exception e)
      {
        if (policy!=null)
          policy.serverFailed(e.getMessage());
      }
      finally
      {
        timer.end();
      }
    }
    shutdown();
  }

  public void stop()
  {
    shutdown();
    if (policy!=null)
      policy.serverStopped();
  }

  public boolean isUp()
  {
    return isUp;
  }

  private void startup()
  {
    try
    {
      // The queue limit is used as the listen backlog: how many pending connections the socket
      // holds before accept takes them.
      int backlog = policy.getConnectionQueueLimit();
      int port = policy.getPort();
      InetAddress address = policy.getInetAddress();
      serverSocket = new ServerSocket(port,backlog,address);
    }catch (Exception e)
    {
      isUp = false;
      policy.serverFailed(e.getMessage());
      return;
    }
    isUp = true;
    policy.serverStarted();
  }

  private void shutdown()
  {
    try{
      isUp = false;
      if (serverSocket!=null)
        serverSocket.close();
    }catch (Exception e){}
    finally
    {
      serverSocket = null;
    }
  }

  public interface ServerPolicy {
    public String getServerName();
    public int getPort();
    public void handleIncomingConnection(Socket socket);
    public void serverStarted();
    public void serverStopped();
    public void serverFailed(String error);
    public int getConnectionQueueLimit();
    public InetAddress getInetAddress();
    public void setPort(int port);
    public void setAddress(InetAddress address);
    public void setQueueLimit(int limit);
  }

  /**
   * DefaultServerPolicy creates a server connection manager
   * for each incoming connection, using the connection policy
   * class passed to the constructor.
   */
  private class DefaultServerPolicy
          implements ServerPolicy
  {
    /**
     * Though named as defaults, these fields are changed by the setters, so values set through
     * getPolicy before start are the ones startup binds with.
     */
    private InetAddress DEFAULT_HOST = null;
    private int DEFAULT_PORT = 11113;
    private String DEFAULT_NAME = "DefaultServer";
    private int DEFAULT_QUEUE_LIMIT = 50;
    private Logger logger = LogFactory.getInstance("rr",this.getClass());
    
    public DefaultServerPolicy()
    {
    }

    public String getServerName() 
    {
      return DEFAULT_NAME;
    }
    
    public int getPort() 
    {
      return DEFAULT_PORT;
    }

    public void handleIncomingConnection(Socket socket)
    {
       try
         {
           // Each connection gets its own policy instance, so per-connection state in that class
           // is not shared between clients.
           RRServerConnectionManager.ConnectionPolicy owner = (RRServerConnectionManager.ConnectionPolicy)clientPolicyClass.newInstance();
           RRServerConnectionManager cm = new RRServerConnectionManager(owner,socket);
           cm.start();
         }catch (IllegalAccessException iae)
         {
           logger.error("Error in handleIncomingConnection ",iae);
         }catch (InstantiationException ine)
         {
           logger.error("Error in handleIncomingConnection ",ine);
         }
     }
    public void serverStarted()
    {
      System.out.println(getServerName() + " started on port " + getPort());
      System.out.println("Maximum concurrent connections set to " + getConnectionQueueLimit());
    }
    public void serverStopped()
    {
      System.out.println(getServerName() + " Stopped.");
    }
    public void serverFailed(String error)
    {
      System.out.println("Server " + getServerName() + " failed to startup: " + error);
      // When the server is not up, as after a failed bind, this stops it, which also prints the
      // serverStopped message.
      if (!RRServerManager.this.isUp)
        RRServerManager.this.stop();
    }
    public int getConnectionQueueLimit()
    {
      return DEFAULT_QUEUE_LIMIT;
    }
    public void setPort(int port)
    {
      DEFAULT_PORT = port;
    }
    public void setAddress (InetAddress address)
    { DEFAULT_HOST = address; }
    
    public void setQueueLimit (int limit)
    { DEFAULT_QUEUE_LIMIT = limit; }

    public InetAddress getInetAddress ()
    {
      try
      {
        // Resolved lazily to localhost, so by default the server listens on loopback only; if
        // resolution fails null is returned, and ServerSocket then binds to all local addresses.
        if (DEFAULT_HOST == null)
          DEFAULT_HOST = InetAddress.getByName("localhost");
      }catch (Exception e)
      {}
      return DEFAULT_HOST;
    }

  }

}
