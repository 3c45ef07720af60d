package com.belbenex.mdk.log;

import com.belbenex.foundation.AuthenticationException;
import com.belbenex.foundation.Destination;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.mdk.MDK;
import com.belbenex.mdk.MDKAdapter;
import com.belbenex.mdk.MDKConfig;
import com.belbenex.mdk.MDKFactory;
import com.belbenex.mdk.exception.MDKException;
import com.belbenex.mdk.exception.MessagingServerAccessException;
import com.belbenex.mdk.exception.OperationNotPermittedException;

import java.util.LinkedList;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Log4j appender which uses the MDK to allow all log messages of a certain threshold to be sent to
 * a Mindalign group for review and logging by a Mindalign administrator
 */

public class GroupAppender extends AppenderSkeleton {

	/**
	 * Failures inside the appender go to this separate logger rather than back through the
	 * appender.
	 */
	private Logger diag = Logger.getLogger("com.belbenex.mdk.log.diag");
	
	/* resources */ 
	protected MDK mdk;
	/**
	 * Stays false until activateOptions has built the MDK; the worker thread drops events while it
	 * is false.
	 */
	private boolean propsActive = false;
	private boolean init = false;

	/* parameters */
	private String channel = null;
	private String user = null;
	private String password = null;
	private String host = null;
	private boolean keepalive = false;
	
	/* internal messaging */
	private LogMe logThread = new LogMe();
	/**
	 * Written by connect and by the listener callbacks on other threads, and read by the worker
	 * loop; it is not volatile.
	 */
	private boolean connected = false;
	/**
	 * Once a destination is found it is reused for every later message and never cleared.
	 */
	private Destination cached_dest = null;
	
	
	/*
	 * constructor
	 */
	public GroupAppender() {

		// The worker thread starts before any setter runs, so keepalive is always false at this
		// point and no connection is opened here.
		new Thread(logThread).start();
		if (keepalive)
			connect(true);
	}
	
	public boolean requiresLayout() {
		return false;
	}



	// -------------- PARAMETER METHODS ----------------------------
	
	/**
	 * Getter for the channel property.
	 */
	private String getChannel() {
		return channel;
	}

	/**
	 * Setter for the channel property.
	 * @param channel
	 * 			channel name
	 */
	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * Getter for the user property.
	 */
	private String getUser() {
		return user;
	}

	/**
	 * Setter for the user property.
	 * @param user
	 * 			name of MindAlign user
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * Getter for the password property.
	 */
	private String getPassword() {
		return password;
	}

	/**
	 * Setter for the password property.
	 * @param password
	 * 			password of MindAlign user
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Getter for the keepalive property.
	 */
	private boolean isKeepalive() {
		return keepalive;
	}

	/**
	 * Setter for the keepalive property.
	 * @param keepalive
	 * 			True indicates the messaging connection should remain open
	 */	
	public void setKeepalive(boolean keepalive) {
		this.keepalive = keepalive;
	}

	/**
	 * Getter for the host property.
	 */	
	private String getHost() {
		return host;
	}

	/**
	 * Setter for the host property.
	 * @param host
	 * 			MindAlign server host name
	 */	
	public void setHost(String host) {
		this.host = host;
	}


	// ----------------------- INTERNAL METHODS ---------------------------

	/*
	 * connects the MDK to the messaging server
	 * @param connected
	 * 				if true, connects; if false, disconnects
	 */
	private void connect(boolean connected) {
		// Connection errors are only logged; the flag takes the requested state only when the
		// call succeeded.
		try {
			if (connected)
				mdk.connect();
			else
				mdk.disconnect();
			this.connected = connected;
		} catch (MessagingServerAccessException e) {
			diag.error(e);
		} catch (MDKException e) {
			diag.error(e);
		}
	}

	/**
	 * Initializes the MDK to prepare for posting to the message channel
	 * @param uname
	 * 				MindAlign user name
	 * @param pwd
	 * 				MindAlign user password
	 * @param host
	 * 				MindAlign host name
	 * @throws Exception 
	 */	
	private void init(String uname, String pwd, String host) 
	throws Exception {
		MDKConfig config = new MDKConfig();
		// The MDK is configured to change the nickname rather than fail when it is already in use.
		config.setConfigProperty("should_increment_nick", Boolean.TRUE);
		config.setConfigProperty("username", uname);
		config.setConfigProperty("userpassword", pwd);
		config.setConfigProperty("allhosts", host);
		config.validateConfig();
		mdk = MDKFactory.createMDK();
		mdk.configure(config);
		mdk.addMDKListener(new GroupAppenderAdapter());
	}

	/*
	 * logs the LoggingEvent by sending it into the LogMe thread queue
	 * @param event
	 * 			LoggingEvent containing the information to be passed to the message channel
	 */
	@SuppressWarnings("deprecation")
	public void append(LoggingEvent event) {
		try {
			// Only queues the event, so logging calls never wait on the network.
			logThread.add(event);
		} catch (Exception e) {
			diag.error(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.spi.OptionHandler#activateOptions()
	 */
	public void activateOptions() {
		try {
			// Uses whatever user, password and host the setters have stored by now; if this
			// throws, propsActive stays false and queued events are dropped.
			init(getUser(), getPassword(), getHost());
			propsActive = true;
		} catch (Exception e) {
			diag.error(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Appender#close()
	 */
	public void close() {
		try {
			// The closed guard makes a repeated close a no-op; stop is only checked between queue
			// batches.
			if (!closed) {
				closed = true;
				logThread.setStop();
				mdk.leaveGroup(getChannel());
				mdk.disconnect();
			}
		} catch (Exception e) {
			diag.error(e);
		}

	}

	/*
	 * constructs the array of attributes needed by the MDK in order to create
	 * a messaging group for use in logging messages
	 */
	private GroupAttribute[] groupAttributes() {
		// Each entry must line up by position with the value array from userAttributes.
		return new GroupAttribute [] {
				GroupAttribute.SUBJECT,
				GroupAttribute.DESCRIPTION,
				GroupAttribute.LOG_MESSAGES
		};
	}
	/*
	 * constructs the array of values corresponding to the GroupAttributes needed by the MDK in order to
	 * create a messaging group for use in logging messages
	 */
	private Object[] userAttributes() {
		return new Object [] {
			"System Error Log",
			"Critical System Logs",
			Boolean.TRUE,
		};
		
	}
	

	/**
	 * retrieves the MDK Group destiation corresponding to the channel of a configured
	 * name.
	 * </br>>
	 * if the Group is not found on the messaging server, but the configured user account which
	 * attempted to retrieve the destination is authorized to create new groups, a new group for
	 * the configured channel will be created on the server.
	 * If no group can be obtained, the "admin" user is used as the destination instead.
	 * @return
	 * 		destination corresponding to the channel
	 * @throws MDKException
	 * @throws OperationNotPermittedException
	 * @throws AuthenticationException 
	 */
	private Destination getDestination() 
	throws MDKException, OperationNotPermittedException, AuthenticationException {
		// Lookup and creation run only on the first message.
		if (cached_dest == null) {
			try {
				// a failed lookup is ignored; the group is created below instead
				cached_dest = mdk.lookupGroup(getChannel(), null);
			} catch (MDKException e) {}
			if (cached_dest == null) {
				try {
					// a group that cannot be created leaves the admin user below as destination
					cached_dest = mdk.createGroup(getChannel(), groupAttributes(), userAttributes());
					if (cached_dest != null)
						mdk.joinGroup(getChannel());
				} catch (Exception e) {
					diag.error(e);
				}
			}
		}
		if (cached_dest == null) {
			// When the group can be neither found nor created, messages go to the user named
			// "admin".
			cached_dest = mdk.lookupUser("admin", null);
		}
		return cached_dest;
	}

	/*
	 * returns the message from the logging event in a condensed form 
	 */
	private String getMessage(LoggingEvent event) {
		// Only the first line of a multi-line message is sent; an empty or null message gives an
		// empty string.
		return event.getMessage() == null ? "" : event.getMessage().toString().split("\n")[0];
	}

	/*
	 * returns true if a message should be considered an alert and require immediate
	 * acknowledgement
	 * This implementation considers messages of level higher than INFO to be alerts.
	 */
	private boolean isAlert(LoggingEvent event) {
		// WARN, ERROR and FATAL are sent as alerts; INFO and lower are not.
		return event.getLevel().toInt() > Level.INFO.toInt();
	}
	
	
	// -------------- MDKAdapter --------------------------------------
	
	class GroupAppenderAdapter extends MDKAdapter {
		
		@Override
		public void onDisconnect() {
			connected = false;
		}
		
		@Override
		public void onReconnect() {
			connected = true;
		}

	}

	// ------------ Thread to perform MDK posting in order to avoid blocking logging requests
	class LogMe implements Runnable {
		private volatile boolean stop = false;
		private LinkedList queue = new LinkedList();

		public void setStop() {
			synchronized (queue) {
				stop = true;
				queue.notifyAll();
			}
		}

		public void add(Object o) {
			synchronized (queue) {
				// Adding at the head and removing at the tail keeps events in arrival order.
				queue.addFirst(o);
				queue.notifyAll();
			}
		}

		public void run() {
			while (!stop) {
				LinkedList batch;
				synchronized (queue) {
					while (queue.isEmpty() && !stop) {
						try {
							queue.wait();
						} catch (InterruptedException e) {
							diag.error(e);
						}
					}
					// The batch is taken out of the queue, so append never waits for a send.
					batch = new LinkedList(queue);
					queue.clear();
				}
				while (!batch.isEmpty())
					handleQueuedObject(batch.removeLast());
			}
		}

		/*
		 * posts the LoggingEvent o to the Mindalign message channel for handling 
		 */
		public void handleQueuedObject(Object o) {
			if (!propsActive) {
				try {
					// An event taken before activation is discarded after this pause, not put
					// back.
					Thread.sleep(1000); // wait a second
				} catch (InterruptedException e) {
					diag.error(e);
				}
				return;
			}
			
			if (!connected)
				connect(true);
	
			// Retries the same event until one send succeeds, so a send that keeps failing stops
			// all later events.
			for (;;) {
				try {
					// Tries to connect again every two seconds until the link is up; an interrupt
					// stops the wait and the send is tried anyway.
					while (!connected) {
						try {
							Thread.sleep(2000); // wait two seconds
						} catch (InterruptedException e) {
							break;
						}
						if (!connected)
							connect(true);
					}
					LoggingEvent event = (LoggingEvent)o;
					Destination dest = getDestination();
					mdk.sendMessage(dest, getMessage(event), isAlert(event));
					break;
				} catch (Exception e) {
					diag.error(e);
				}
			}
			// Without keepalive every message opens and closes its own connection.
			if (!keepalive)
				connect(false);
		}

		public String getName() {
			return "LogMe";
		}
	}

}
