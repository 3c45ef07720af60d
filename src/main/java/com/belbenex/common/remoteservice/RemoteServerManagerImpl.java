/*
 * Keeps a registry of named remote servers, each with its own specific listeners, plus generic
 * listeners keyed by server name, and tells listeners when a server comes online or goes offline.
 * Registration and withdrawal calls update two synchronized maps, copy the affected recipients
 * while holding a map's lock, and mostly make the remote notification calls after the lock is
 * released. The constructor starts a daemon thread that wakes every 30 seconds, pings every
 * registered server, drops those whose ping throws and reports them offline. On every sixth pass
 * it checks that this manager is still in the local RMI registry and re-registers it if not. The
 * thread does nothing until startServer() succeeds.
 */
package com.belbenex.common.remoteservice;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves both as a server reference, through its superclass, and as the Runnable that its own ping
 * thread executes.
 */
public class RemoteServerManagerImpl extends AbstractServerReferenceImpl implements RemoteServerManager, Runnable {

	private Logger logger = LogFactory.getInstance("rmi", RemoteServerManagerImpl.class);

	/** a Map of server name String's to a List of ServerData objects for the registered servers */
	private Map serverNameToServerListMap;
	/** a Map of server name String's to a List of registered RemoteServerManagerListener objects */
	private Map serverNameToListenerListMap;
	
	/**
	 * Milliseconds between monitor passes; with the pass interval of 6 in run(), the registry
	 * check runs about every 6 × 30 s = 180 s, unless shutdownServer() wakes the thread early.
	 */
	private static final long PING_INTERVAL = 30000;		// 30 seconds
	/**
	 * Stays false until startServer() registers successfully, and shutdownServer() sets it back to
	 * false; run() skips every ping while it is false.
	 */
	private boolean isManaging = false;
	/**
	 * Monitor the ping thread waits on, so that shutdownServer() can wake it with notify().
	 */
	private Object runLock;
	private Thread pingThread;
	

	
	/**
	 * Builds a location with file "localhost/" + serverName; for the name "foo" the file is
	 * "localhost/foo", which getServerHostName() splits into "localhost" and getServerName() into
	 * "foo".
	 */
	public RemoteServerManagerImpl(int port, String serverName) throws Exception {
		this(new URL("http", "localhost", port, "localhost/" + serverName));
	}
	
	public RemoteServerManagerImpl(URL serverLocation) throws Exception {
		super(serverLocation);
		
		// Checked before the maps and the thread are created, so a non-local host fails
		// construction without starting a thread.
		ensureLocalHost();
		// Both maps are synchronized wrappers, but every iteration over them also locks the map
		// explicitly, as iteration over a synchronizedMap view requires.
		this.serverNameToServerListMap = Collections.synchronizedMap(new HashMap());
		this.serverNameToListenerListMap = Collections.synchronizedMap(new HashMap());

		runLock = new Object();
		// Started from the constructor; run() never leaves its loop, and the daemon flag keeps the
		// thread from holding the JVM open.
		pingThread = new Thread(this, "RSM Server Ping Thread");
		pingThread.setDaemon(true);
		pingThread.start();
	}

	
	/**
	 * Binds this object in the RMI registry under its port and name and turns monitoring on only
	 * when binding succeeds; reRegisterRSM() also calls this to restore a lost binding.
	 */
	public boolean startServer() throws Exception {
		boolean ok = RegistryUtils.register(this.port, this.name, this);
		if (ok) {
			this.isManaging = true;
		}
		return ok;
	}
	
	/**
	 * Setting the flag and calling notify() under runLock wakes the ping thread, which then finds
	 * isManaging false and keeps waiting without doing work. Clearing pingThread only drops this
	 * object's reference to the thread.
	 */
	public boolean shutdownServer() {
		logger.info("RSM is being shut down by a call to shutdownServer().");
		synchronized (runLock) {
			this.isManaging = false;
			runLock.notify();
			pingThread = null;
		}
		RegistryUtils.unregister(this.port, this.name);
		return true;
	}
	
	/**
	 * Adds a listener for every server of the given name. A consumer already in the list, judged
	 * by equals(), is ignored. After the lock is released, every server currently registered under
	 * that name is told with specific = false.
	 */
	public void registerConsumer(String serverName, RemoteServerManagerListener consumer) throws Exception {
		boolean wasAdded = false;
		synchronized (serverNameToListenerListMap) {
			List list = (List) serverNameToListenerListMap.get(serverName);
			if (list == null) {
				list = new ArrayList();
				serverNameToListenerListMap.put(serverName, list);
				list.add(consumer);
				wasAdded = true;
			}
			else if (!list.contains(consumer)) {
				list.add(consumer);
				wasAdded = true;
			}
		}
		if (wasAdded) {
			logger.debug("generic consumer registered on \"" + serverName + "\" servers: " + consumer);
			notifyListenerWasAdded(serverName, consumer, false);
		}
	}
	
	/**
	 * Finds the registered ServerData whose LocalServerReference equals the wrapped argument; if
	 * none exists, or the consumer is already attached, nothing happens and no server is told.
	 */
	public void registerConsumer(ServerReference server, RemoteServerManagerListener consumer)
	throws Exception {
		LocalServerReference localRef = new LocalServerReference(server);
		boolean wasAdded = false;
		synchronized (serverNameToServerListMap) {
			ServerData data = getServerData(localRef);
			wasAdded = (data != null && data.addListener(consumer));
		}
		if (wasAdded) {
			logger.debug("specific consumer registered on " + server + " server: " + consumer);
			notifyListenerWasAdded(server, consumer, true);
		}
		// else the server is not registered, or the consumer is a duplicate
	}
	
	/**
	 * Removes the name's entry once its last generic listener is gone, so the listener map never
	 * keeps empty lists.
	 */
	public void withdrawConsumer(String serverName, RemoteServerManagerListener consumer) throws Exception {
		boolean wasRemoved = false;
		synchronized (serverNameToListenerListMap) {
			List list = (List) serverNameToListenerListMap.get(serverName);
			if (list != null) {
				wasRemoved = list.remove(consumer);
				if (list.isEmpty()) {
					serverNameToListenerListMap.remove(serverName);
				}
			}
			// else the server name is unknown
		}
		if (wasRemoved) {
			logger.debug("generic consumer UNregistered on \"" + serverName + "\" servers: " + consumer);
			notifyListenerWasRemoved(serverName, consumer);
		}
	}
	
	/**
	 * Mirror of the specific registerConsumer(); only a consumer that was actually removed
	 * triggers a notification to the server.
	 */
	public void withdrawConsumer(ServerReference server, RemoteServerManagerListener consumer)
	throws Exception {
		LocalServerReference localRef = new LocalServerReference(server);
		boolean wasRemoved = false;
		synchronized (serverNameToServerListMap) {
			ServerData data = getServerData(localRef);
			wasRemoved = (data != null && data.removeListener(consumer));
		}
		if (wasRemoved) {
			logger.debug("specific consumer UNregistered on " + server + " server: " + consumer);
			notifyListenerWasRemoved(server, consumer);
		}
		// else the server is not registered
	}
	
	

	/**
	 * Returns the first registered server of the name, chosen by selectServer(), or null after
	 * logging an error when the name is unknown.
	 */
	public ServerReference getProvider(String serverName) throws Exception {
		ServerReference server = null;
		synchronized (serverNameToServerListMap) {
			List serverList = (List) serverNameToServerListMap.get(serverName);
			if (serverList != null) {
				server = selectServer(serverList);
			}
		}
		if (server != null) {
			logger.debug("returning a server named \"" + serverName + "\": " + server);
		}
		else {
			logger.error("request for provider " + serverName + " failed - not yet registed.");
		}
		return server;
	}
	
	/**
	 * Picks the server of that name whose location matches serverLocation under urlsMatch();
	 * returns null, without logging, when nothing matches.
	 */
	public ServerReference getProvider(String serverName, URL serverLocation) throws Exception {
		ServerReference server = null;
		synchronized (serverNameToServerListMap) {
			List serverList = (List) serverNameToServerListMap.get(serverName);
			if (serverList != null) {
				server = findServer(serverList, serverLocation);
			}
		}
		if (server != null) {
			logger.debug("returning a server named \"" + serverName + "\": " + server);
		}
		
		return server;
	}
	
	/**
	 * Returns null, not an empty array, when the name has no registered servers.
	 */
	public ServerReference[] getProviders(String serverName) throws Exception {
		ServerReference[] servers = null;
		synchronized (serverNameToServerListMap) {
			List serverList = (List) serverNameToServerListMap.get(serverName);
			if (serverList != null) {
				ServerData[] data = (ServerData[]) serverList.toArray(new ServerData[0]);
				servers = new ServerReference[data.length];
				for (int i=0; i<data.length; i++) {
					servers[i] = data[i].getServer().getServerReference();
				}
			}
		}
		if (servers != null) {
			logger.debug("returning the following server(s) named \"" + serverName + "\":");
			for (int i=0; i<servers.length; i++) {
				logger.debug("    [" + i + "]: " + servers[i]);
			}
		}
				
		return servers;
	}

	/**
	 * Lists the names of all known providers.
	 */
	public String[] listProviders() throws Exception {
		String[] registeredNames = null;
		synchronized (serverNameToServerListMap) {
			if (serverNameToServerListMap != null) {
				// Snapshot of the names taken under the lock, so later map changes do not affect
				// the returned array.
				registeredNames = (String[]) serverNameToServerListMap.keySet().toArray(new String[0]);
			}
		}
		return registeredNames;
	}
	
	/**
	 * addServerReference() gives the server an id if its URL has none. The new server is then told
	 * of the generic listeners already waiting for its name, and after that those listeners are
	 * told it is online. Returns false only when adding it threw.
	 */
	public boolean registerReference(ServerReference serverRef) throws Exception {
		logger.debug("<enter> registerReference:  = " + serverRef.getServerName());
		
		ServerData data = addServerReference(serverRef);
		if (data != null) {
			logger.info("REGISTERED SERVER REFERENCE: " + data.getServer().getServerLocation());
			notifyServerOfGenericListeners(data.getServer());
			notifyOfServerOnlineOrOffline(data, true);
		}
		logger.info("<exit> registerReference:  = " + serverRef.getServerName());
		return (data != null);
	}

	/**
	 * Offline notices go out only when the reference was really registered; an unknown reference
	 * is logged and false is returned.
	 */
	public boolean withdrawReference(ServerReference serverRef) throws Exception {
		LocalServerReference localRef = new LocalServerReference(serverRef);
		ServerData data = removeServerReference(localRef);
		boolean wasRemoved = (data != null);
		if (wasRemoved) {
			logger.debug("UNREGISTER server: " + serverRef);
			notifyOfServerOnlineOrOffline(data, false);
		}
		else {
			logger.debug("Server is not registered.  Ignoring unregistration request.  Server: " + serverRef);
		}
		return wasRemoved;
	}
	
	
	
	public boolean isRegistered(ServerReference serverRef) throws Exception {
		LocalServerReference localRef = new LocalServerReference(serverRef);
		boolean registered = (getServerData(localRef) != null);
		logger.debug("This server is" + (registered ? " " : " not ") + " registered: " + serverRef);
		return registered;
	}
	
	/**
	 * Concatenates the location URLs of every server under every name; getURLList() takes the same
	 * lock again, which is allowed because Java monitors are reentrant.
	 */
	public URL[] getProviderIDs() throws Exception {
		List bigList = new ArrayList();
		synchronized (serverNameToServerListMap) {
			for (Iterator iter = serverNameToServerListMap.keySet().iterator(); iter.hasNext(); ) {
				String serverName = (String) iter.next();
				List list = getURLList(serverName);
				bigList.addAll(list);
			}
		}
		return (URL[]) bigList.toArray(new URL[0]);
	}
	
	/**
	 * getURLList() returns an empty list for an unknown name, so this yields an empty array, never
	 * null.
	 */
	public URL[] getProviderIDs(String serverName) throws Exception {
		List list = null;
		synchronized (serverNameToServerListMap) {
			list = getURLList(serverName);
		}
		return (URL[]) list.toArray(new URL[0]);		
	}
	

	
	/**
	 * The URL's ref must hold a numeric server id, with -1 used as the "none found" marker. A ref
	 * of "42" passes; a missing ref, "abc", or "-1" itself leads to IllegalArgumentException. The
	 * server is then found by name and urlsMatch(), and its getConfigs() is called while the
	 * server map lock is held.
	 */
	public String[] getProviderConfigs(URL serverId) throws Exception {
		String ref = serverId.getRef();
		long serverIdNumber = -1;
		if(ref != null && ref.length()>0) {
			try {
				serverIdNumber = Long.parseLong(ref);
			} catch (NumberFormatException e) {
				// ignore this as we check for serverIdNumber value case below
			}
		}
		if (serverIdNumber == -1) {
			throw new IllegalArgumentException("URL contains no server ID number in its 'ref': " + serverId);
		}
			
		String[] configs = null;
		// Text after the last '/' of the URL's file, e.g. "foo" for "localhost/foo".
		String serverName = getServerName(serverId);
		synchronized (serverNameToServerListMap) {
			final List list = (List) serverNameToServerListMap.get(serverName);
			if (list != null) {
				// Find the server whose configuration has been requested.
				Iterator iter = list.iterator();
				ServerReference server = null;
				// Stops at the first matching server; configs stays null when none matches.
				while (iter.hasNext() && server == null) {
					ServerData data = (ServerData) iter.next();
					LocalServerReference localRef = data.getServer();
					URL url = localRef.getServerLocation();
					if (urlsMatch(url, serverId)) {
						// the serverId has matched
						server = localRef.getServerReference();
					}
				} // end while()
				if (server != null) {
					configs = server.getConfigs();
				}
			}
		}
		
		return configs;
	}
	
	
	
	/**
	 * Server monitoring thread.
	 */
	public void run() {
		// needToReregister is carried between registry checks, and counter counts passes made
		// while managing.
		boolean needToReregister = false;
		int interval = 6;
		int counter = 0;
		List deadList = new ArrayList();
		while (true) {
			try {
				// Pauses first, so the first pings happen only after a full interval or after a
				// notify().
				shortPause();
				if (!isManaging) {
					continue;
				}
	
				// Dead servers are collected under the server map lock, and their listeners are
				// notified afterwards, outside that lock.
				findDeadServers(deadList);	
				clearDeadList(deadList);
				
				// code below will only execute one every X times through the loop (where X is interval)
				counter ++;
				// Counter advances only on managed passes, so the registry check runs on the sixth
				// such pass, then the twelfth, and so on.
				if (counter == interval) {
					counter = 0;
					needToReregister = pingRSM(needToReregister);
				}
			}
			catch (Exception e) {
				// Catching here keeps the monitor thread alive after any failure in a pass.
				logger.error("Error in RSM ping thread:", e);
			}
		} // end while()
	}

	
	/**
	 * Pings every server under every name while holding the server map lock. The names are copied
	 * to an array first, so removing a name inside the loop does not disturb the iteration.
	 */
	private void findDeadServers (List deadList) {
		synchronized (serverNameToServerListMap) {
			Set keys = serverNameToServerListMap.keySet();
			if (keys != null && keys.size() > 0) {
				String[] serverNames = (String[]) keys.toArray(new String[0]);
				for (int i=0; i<serverNames.length; i++) {
					String serverName = serverNames[i];
					List serverList = (List) serverNameToServerListMap.get(serverName);
					pingServers(serverList, deadList);
					
					// Once all servers of a name have been dropped, the name itself is removed
					// from the registry.
					if (serverList == null || serverList.isEmpty()) {
						logger.warn("Removing " + serverName + " from the server list - no references remain.");
						serverNameToServerListMap.remove(serverName);
					}
				}
			}
		}
	}
	
	/**
	 * Reports each dead server offline to its generic and specific listeners, then empties the
	 * shared list so the next pass starts fresh.
	 */
	private void clearDeadList(List deadList) {
		// Tell the listeners that each dead server is offline.
		if (deadList.size() > 0) {
			Iterator iter = deadList.iterator();
			while (iter.hasNext()) {
				ServerData data = (ServerData) iter.next();
				notifyOfServerOnlineOrOffline(data, false);
			} // while

			// Empty the dead list for the next pass.
			deadList.clear();
		}
	}

	
	/**
	 * wait() releases runLock while sleeping, which lets shutdownServer() acquire it; an interrupt
	 * is swallowed and only ends the pause early.
	 */
	private void shortPause() {
		// Lock while waiting.
		synchronized (runLock) {
			try { runLock.wait(PING_INTERVAL); } catch (InterruptedException ie) { }
		}
	}

	
	/**
	 * The passed-in value is overwritten at once, so the result depends only on this check: false
	 * when the binding is present or restored, true when re-registration failed.
	 */
	private boolean pingRSM(boolean needToReregister) {
		// Ping the RSM to make sure it is still in the RMI registry.
		// This code is written for "localhost."
		logger.info("Pinging the RSM...");
		needToReregister = !RegistryUtils.rsmIsRegistered("localhost", this.port);
		if (needToReregister) {
			needToReregister = reRegisterRSM(needToReregister);
		}
		
		return needToReregister;
	}

	
	/**
	 * Returns the inverse of startServer()'s result; if startServer() throws, the incoming value,
	 * which is true when called from pingRSM(), is returned unchanged.
	 */
	private boolean reRegisterRSM(boolean needToReregister) {
		try {
			logger.info("Reregistering with RMI registry");
			needToReregister = !startServer();
		} catch (Exception ex) {
			logger.error("Error re-registering with RMI registry ", ex);
		}
		return needToReregister;
	}

	
	/**
	 * Any exception from ping() marks that server dead. Removal is done in a second loop through
	 * the iterator so the first loop's iteration is not disturbed. deadList.contains() compares
	 * ServerData by identity, since ServerData does not override equals().
	 */
	private void pingServers(List serverList, List deadList) {
		if (serverList != null) {
			Iterator iter = serverList.iterator();

			// Add all dead servers to the dead list. Two loops are needed.
			while (iter.hasNext()) {
				ServerData data = (ServerData) iter.next();
				LocalServerReference localRef = data.getServer();

				try {
					logger.debug("ping >> " +  localRef.getServerName());
					localRef.getServerReference().ping();	// TODO - send a timeout variable here
				} catch (Exception ex) {
					logger.error("Registered server is not responding: " + localRef.getServerLocation());
					deadList.add(data);
				}
			} // while
			
			
			// Remove all the dead server from the servers list.
			iter = serverList.iterator();
			while (iter.hasNext()) {
				ServerData data = (ServerData) iter.next();
				if (deadList.contains(data)) {
					iter.remove();
				}
			}
		}
	}
	
	
	


	/**
	 * Returns a one-element array holding a text summary, e.g. "Configured Servers:\n\tfoo(2)\n"
	 * followed by one tab-indented address line per server of "foo".
	 */
	public String[] getConfigs() {
		String[] configs = new String[1];
		StringBuffer buff = new StringBuffer();
		// The emptiness check runs before the lock is taken; the key iteration below is the part
		// done under the lock.
		if (serverNameToServerListMap != null && !serverNameToServerListMap.isEmpty()) {
			buff.append("Configured Servers:\n");
			synchronized (serverNameToServerListMap) {
				Iterator keyIter = serverNameToServerListMap.keySet().iterator();
				while (keyIter.hasNext()) {
					String key = (String) keyIter.next();
					buff.append("\t");
					buff.append(key);
	
					List list =  (List) serverNameToServerListMap.get(key);
					if (list != null) {
						buff.append("(");
						buff.append(list.size());
						buff.append(")\n");
						
						// TODO  ?  
						// Display these addresses only if they are indeed local/remote
						// or are they even needed?
						Iterator dataIter = list.iterator();
						while (dataIter.hasNext()) {
							ServerData data = (ServerData) dataIter.next();
							LocalServerReference ref = data.getServer();
							buff.append("\t\t");
							buff.append(getRMIAddress(ref.getServerLocation()));
							buff.append("\n");
						}
					}
				}
			}
		}
		else {
			buff.append("No servers configured with this RSM.");
		}

		configs[0] = buff.toString();
		return configs;
	}


	/**
	 * Accepts the host "localhost", matched exactly, or this machine's host name, matched ignoring
	 * case; any other host causes IllegalArgumentException.
	 */
	private void ensureLocalHost() throws UnknownHostException {
		if (!host.equals("localhost")) {
			InetAddress localHost = InetAddress.getLocalHost();
			String localHostName = localHost.getHostName();
			if (!localHostName.equalsIgnoreCase(host)) {
				throw new IllegalArgumentException("Invalid host name: " + host + ".   "
				+ "Must be either 'localhost' or '" + localHostName + "'.");
			}
		}
	}


	/**
	 * Notify the given ServerReference of any listeners tracking generic changes to the
	 * server being presented.
	 */
	private void notifyServerOfGenericListeners(LocalServerReference localRef) {
		String serverName = localRef.getServerName();
		
		// Unlike the name-based notifyListenerWasAdded(), this calls the server once per listener,
		// with specific = false, while still holding the listener map lock.
		synchronized (serverNameToListenerListMap) {
			List list = (List) serverNameToListenerListMap.get(serverName);
			
			if (list != null) {
				ServerReference server = localRef.getServerReference();
				Iterator iter = list.iterator();
				while (iter.hasNext()) {
					ServerReferenceListener listener = (ServerReferenceListener) iter.next();
					notifyListenerWasAdded(server, listener, false);
				}
			}
			// else  nobody is interested in this server
		}
	}
	
	
	/**
	 * Notify all the servers of the given serverName that the given listener is now listening for their
	 * configuration changes.
	 */
	private void notifyListenerWasAdded(String serverName, ServerReferenceListener l, boolean specific) {
		// Don't want to execute remote calls from within a synchronized block, so
		//build a list of recipient servers first.
		List recipientList = new ArrayList();
		// Only the references are copied under the lock; the remote calls below run after it is
		// released.
		synchronized (serverNameToServerListMap) {
			List serverList = (List) serverNameToServerListMap.get(serverName);
			if (serverList != null) {
				Iterator iter = serverList.iterator();
				while (iter.hasNext()) {
					ServerData data = (ServerData) iter.next();
					recipientList.add(data.getServer().getServerReference());
				}
			}
		}

		Iterator iter = recipientList.iterator();
		while (iter.hasNext()) {
			ServerReference server = (ServerReference) iter.next();
			notifyListenerWasAdded(server, l, specific);
		}
	}
	
	/**
	 * Any failure from the server is swallowed, so an unreachable server simply misses this
	 * notice.
	 */
	private void notifyListenerWasAdded(ServerReference server, ServerReferenceListener l, boolean specific) {
		try { 
			server.listenerWasAdded(l, specific);
		}
		catch (Exception e) { }
	}
	
	
	/**
	 * Notify all the servers of the given serverName that the given listener is now *not* listening for their
	 * configuration changes.
	 */
	private void notifyListenerWasRemoved(String serverName, RemoteServerManagerListener l) {
		// Don't want to execute remote calls from within a synchronized block, so
		//build a list of recipient servers first.
		List recipientList = new ArrayList();
		synchronized (serverNameToServerListMap) {
			List serverList = (List) serverNameToServerListMap.get(serverName);
			if (serverList != null) {
				Iterator iter = serverList.iterator();
				while (iter.hasNext()) {
					ServerData data = (ServerData) iter.next();
					recipientList.add(data.getServer().getServerReference());
				}
			}
		}

		Iterator iter = recipientList.iterator();
		while (iter.hasNext()) {
			ServerReference server = (ServerReference) iter.next();
			notifyListenerWasRemoved(server, l);
		}
	}
	
	/**
	 * Failures are swallowed here as well; the caller has already removed the listener whatever
	 * the server answers.
	 */
	private void notifyListenerWasRemoved(ServerReference server, RemoteServerManagerListener l) {
		try { 
			server.listenerWasRemoved(l, true);
		}
		catch (Exception e) { }
	}
	
	
	/**
	 * Creates the name's list when the first server of that name registers. Any exception leads to
	 * a null return, which registerReference() reports as false.
	 */
	private ServerData addServerReference(ServerReference newServer) {
		ServerData data = null;
		
		// Add the given server to the lookup tables so that it can be later use by clients of the
		// RSM.
		try {
			String serverName = newServer.getServerName();
			synchronized (serverNameToServerListMap) {
				List serverList = (List) serverNameToServerListMap.get(serverName);
				if (serverList == null) {
					serverList = new ArrayList();
					serverNameToServerListMap.put(serverName, serverList);
				}
	
				URL url = newServer.getServerLocation();
				String id = url.getRef();
				// A URL without a ref gets the current time in milliseconds as its id, e.g.
				// "123456789", a numeric string that getProviderConfigs() can later parse.
				if (id == null || id.length() == 0) {
					// must set the ID
					long timeStamp = System.currentTimeMillis();
					id = Long.toString(timeStamp);
					newServer.setUniqueId(id);
				}
	
				LocalServerReference localRef = new LocalServerReference(newServer);
				data = new ServerData(localRef);
				serverList.add(data);
			}
		}
		catch (Exception e) { }
		
		return data;
	}
	
	
	/**
	 * Drops the name's entry when its last server is removed, in the same way findDeadServers()
	 * does.
	 */
	private ServerData removeServerReference(LocalServerReference oldServer) {
		ServerData data = null;
		synchronized (serverNameToServerListMap) {
			data = getServerData(oldServer);
			if (data != null) {
				String serverName = oldServer.getServerName();
				List serverList = (List) serverNameToServerListMap.get(serverName);
				serverList.remove(data);
				if (serverList.isEmpty()) {
					// this were the last one
					serverNameToServerListMap.remove(serverName);
				}
			}
		}
		return data;
	}

	
	/**
	 * Compares four parts, each ignoring case: the URL host, the file text before the first '/',
	 * the file text after the last '/', and the ref. The port is not compared. For example, two
	 * URLs whose file is "localhost/foo" and whose ref is "42" match.
	 */
	private boolean urlsMatch(URL url1, URL url2) {
		String rsmHost1 = url1.getHost();
		String rsmHost2 = url2.getHost();
		
		String host1 = getServerHostName(url1);
		String host2 = getServerHostName(url2);

		String name1 = getServerName(url1);
		String name2 = getServerName(url2);
		
		String ref1 = url1.getRef();
		String ref2 = url2.getRef();
		
		boolean match =
			rsmHost1.equalsIgnoreCase(rsmHost2) &&
			host1.equalsIgnoreCase(host2) &&
			name1.equalsIgnoreCase(name2) &&
			ref1.equalsIgnoreCase(ref2);
		
		return match;
	}


	/**
	 * The file must contain '/'; otherwise indexOf() returns -1 and substring(0, -1) throws
	 * StringIndexOutOfBoundsException.
	 */
	private String getServerHostName(URL url) {
		String file = url.getFile();
		int index = file.indexOf('/');
		return file.substring(0, index);
	}


	/**
	 * With no '/', lastIndexOf() returns -1, so the whole file is returned.
	 */
	private String getServerName(URL url) {
		String file = url.getFile();
		int index = file.lastIndexOf('/');
		return file.substring(index + 1);
	}

	
	/**
	 * Notifies in two phases: first the generic listeners for the server's name, then the
	 * listeners attached to this ServerData. Each phase copies its list under the lock that guards
	 * it, calls the listeners outside the lock, and then removes the listeners whose calls threw.
	 */
	private void notifyOfServerOnlineOrOffline(ServerData data, boolean online) {
		LocalServerReference localRef = data.getServer();
		String serverName = localRef.getServerName();
		List recipientList = null;
		List deadList = null;
		synchronized (serverNameToListenerListMap) {
			List list = (List) serverNameToListenerListMap.get(serverName);
			if (list != null) {
				recipientList = new ArrayList(list);	// clone the list so if it changes while we are not synchronized
			}
			else {
				recipientList = null;
			}
		}
		deadList = notifyListeners(recipientList, localRef, online);
		
		if (deadList != null) {
			synchronized (serverNameToListenerListMap) {
				List list = (List) serverNameToListenerListMap.get(serverName);
				if (list != null) {
					list.removeAll(deadList);
				}
			}
		}
		
		// now do the specific listeners
		synchronized (serverNameToServerListMap) {
			// The specific listener list is guarded by the server map lock, the same lock held
			// when consumers are attached or withdrawn.
			List list = data.getListeners();
			if (list != null) {
				recipientList = new ArrayList(list);
			}
			else {
				recipientList = null;
			}
		}
		deadList = notifyListeners(recipientList, localRef, online);
		if (deadList != null) {
			synchronized (serverNameToServerListMap) {
				List list = data.getListeners();
				if (list != null) {
					list.removeAll(deadList);
				}
			}
		}
	}

	
	/**
	 * Matches by LocalServerReference.equals() and returns the first match, or null when the name
	 * or the server is unknown.
	 */
	private ServerData getServerData(LocalServerReference localRef) {
		ServerData data = null;
		synchronized (serverNameToServerListMap) {
			List dataList = (List) serverNameToServerListMap.get(localRef.getServerName());
			if (dataList != null) {
				for (Iterator dataIter = dataList.iterator(); data == null && dataIter.hasNext(); ) {
					ServerData d = (ServerData) dataIter.next();
					LocalServerReference registeredRef = d.getServer();
					if (registeredRef.equals(localRef)) {
						data = d;
					}
				}
			}
		}
		return data;
	}
	
	/**
	 * Returns null when every listener was reached, otherwise the listeners whose providerOnline()
	 * or providerOffline() call threw.
	 */
	private List notifyListeners(List list, LocalServerReference server, boolean online) {
		List deadListenerList = null;
		
		if (list != null) {
			Iterator iter = list.iterator();
			URL location = server.getServerLocation();
			while (iter.hasNext()) {
				RemoteServerManagerListener listener = (RemoteServerManagerListener) iter.next();
				try {
					if (online) {
						listener.providerOnline(location);
					}
					else {
						listener.providerOffline(location);
					}
				}
				catch (Exception ex) {
					// this listener cannot be contacted, add it to the list of dead listeners
					logger.debug("Unable to communicate with a listener.  Removing listener from list.");
					if (deadListenerList == null) {
						deadListenerList = new ArrayList();
					}
					deadListenerList.add(listener);
				}
			} // while
		}
		return deadListenerList;
	}

	
	/**
	 * Always returns the first entry, which is the earliest registration still present, since new
	 * servers are appended and dead ones are removed.
	 */
	private ServerReference selectServer(List serverList) {
		ServerReference server = null;
		if (serverList != null && serverList.size() > 0) {
			//TODO  Write a smarter server selection scheme
			ServerData data = (ServerData) serverList.get(0);
			server = data.getServer().getServerReference();
		}
		return server;
	}


	// This method is similar to 'selectServer()' above, but instead of taking the first server
	// in the list, it searches for the server whose URL matches the given URL.  If no match, 'null'
	// is returned.
	private ServerReference findServer(List serverList, URL location) {
		ServerReference server = null;
		if (serverList != null && serverList.size() > 0) {
			Iterator iter = serverList.iterator();
			while (server == null && iter.hasNext()) {
				ServerData data = (ServerData) iter.next();
				LocalServerReference localRef = data.getServer();
				if (urlsMatch(localRef.getServerLocation(), location)) {
					server = localRef.getServerReference();
				}
			}
		}
		return server;
	}

	
	/**
	 * Returns a fresh list of location URLs, empty when the name is unknown.
	 */
	private List getURLList(String serverName) {
		List list = new ArrayList();
		synchronized (serverNameToServerListMap) {
			List dataList = (List) serverNameToServerListMap.get(serverName);
			if (dataList != null) {
				for (Iterator iter = dataList.iterator(); iter.hasNext(); ) {
					ServerData data = (ServerData) iter.next();
					LocalServerReference localRef = data.getServer();
					list.add(localRef.getServerLocation());
				}
			}
		}
		return list;
	}
	
	
	
	/**
	 * Returns an empty array, not null, for a name with no generic listeners.
	 */
	public RemoteServerManagerListener[] listConsumers(String forServerName) throws Exception {
		List list = (List) serverNameToListenerListMap.get(forServerName);

		if (list == null) return new RemoteServerManagerListener[0];

		return (RemoteServerManagerListener[]) list.toArray(new RemoteServerManagerListener[0]);
	}

	
	/**
	 * Looks up by the server's name only, so it returns that name's generic listeners, not those
	 * attached to this particular server.
	 */
	public RemoteServerManagerListener[] listConsumers(ServerReference forServerRef) throws Exception {
		List list = (List) serverNameToListenerListMap.get(forServerRef.getServerName());

		if (list == null) return new RemoteServerManagerListener[0];

		return (RemoteServerManagerListener[]) list.toArray(new RemoteServerManagerListener[0]);
	}

	


	/** holds a registered server and the listeners registered specifically on it. */
	private class ServerData {
		private LocalServerReference server;
		/**
		 * Null until the first listener is added and reset to null when the last one is removed,
		 * so readers must check for null.
		 */
		private List listeners;			// listeners (objects of type RemoteServerManagerListener)
		
		
		ServerData(LocalServerReference server) {
			this.server = server;
		}
		
		LocalServerReference getServer() { return server; }
		
		List getListeners()  { return listeners; }

		/**
		 * Rejects a listener already present under equals(); returns true only when the list grew.
		 */
		boolean addListener(RemoteServerManagerListener l) {
			boolean wasAdded = false;
			if (listeners == null) {
				listeners = new ArrayList();
				listeners.add(l);
				wasAdded = true;
			}
			else if (!listeners.contains(l)) {
				listeners.add(l);
				wasAdded = true;
			}
			return wasAdded;
		}

		/**
		 * Returns false when there is no list or the listener was absent; an emptied list is
		 * released back to null.
		 */
		boolean removeListener(RemoteServerManagerListener l) {
			boolean wasRemoved = false;
			if (listeners != null) {
				wasRemoved = listeners.remove(l);
				if (listeners.isEmpty()) {
					listeners = null;
				}
			}
			return wasRemoved;
		}
	}

}
