package com.belbenex.stubs.backend;

import com.belbenex.common.remoteservice.RemoteServerManager;
import com.belbenex.common.remoteservice.RemoteServerManagerImpl;

import java.net.ServerSocket;
import java.net.URL;

/**
 * Stand-in for the product's back end servers that the MDK connects to, in one program: the
 * RemoteServerManager (the project's own RemoteServerManagerImpl on the RMI registry port) with
 * in-memory user, group and presence services registered as its providers, the login server, the
 * messaging hub and the web server's history page. Users come from <code>stubs/users.properties</code>.
 * <p>
 * <code>java -Djava.rmi.server.ignoreStubClasses=true com.belbenex.stubs.backend.BackEnd [users file]</code>
 * listens on the MDK's default ports (RMI 1099, login 2323, messaging 6667, web 80).
 */
public class BackEnd {

	public static final String DEFAULT_USERS = "stubs/users.properties";

	private final Directory directory;
	private final int rmiPort;
	private RemoteServerManagerImpl rsm;
	private UserService users;
	private GroupService groups;
	private PresenceService presence;
	private LoginServer login;
	private Hub hub;
	private WebListener web;

	/**
	 * Ports of 0 are chosen free at start.
	 */
	public BackEnd(String usersFile, int rmiPort, int loginPort, int hubPort, int webPort) throws Exception {
		directory = new Directory(usersFile);
		this.rmiPort = rmiPort == 0 ? freePort() : rmiPort;
		if (System.getProperty("java.security.policy") == null) {
			// the servers install an RMI security manager, which needs the policy shipped with the code
			URL policy = BackEnd.class.getResource("/RMI.policy");
			System.setProperty("java.security.policy", policy.toExternalForm());
		}
		login = new LoginServer(directory, loginPort);
		BackchatHistory history = new BackchatHistory();
		web = new WebListener(directory, webPort, history);
		rsm = new RemoteServerManagerImpl(this.rmiPort, RemoteServerManager.DEFAULT_RSM_NAME);
		users = new UserService(this.rmiPort, directory);
		groups = new GroupService(this.rmiPort, directory);
		presence = new PresenceService(this.rmiPort, directory);
		hub = new Hub(directory, groups, hubPort);
		hub.setHistory(history);
		presence.setListener(hub);
	}

	private static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		try {
			return s.getLocalPort();
		} finally {
			s.close();
		}
	}

	public void start() throws Exception {
		if (!rsm.startServer()) {
			throw new IllegalStateException("RemoteServerManager could not be bound on port " + rmiPort);
		}
		if (!users.startServer() || !groups.startServer() || !presence.startServer()) {
			throw new IllegalStateException("a service could not register with the RemoteServerManager");
		}
		login.start();
		hub.start();
		web.start();
	}

	public void stop() throws Exception {
		web.stop();
		hub.close();
		login.close();
		users.shutdownServer();
		groups.shutdownServer();
		presence.shutdownServer();
		rsm.shutdownServer();
	}

	public int getRmiPort() { return rmiPort; }
	public int getLoginPort() { return login.getPort(); }
	public int getHubPort() { return hub.getPort(); }
	public int getWebPort() { return web.getPort(); }

	public GroupService getGroupService() {
		return groups;
	}

	public static void main(String[] args) throws Exception {
		BackEnd b = new BackEnd(args.length > 0 ? args[0] : DEFAULT_USERS, RemoteServerManager.DEFAULT_RSM_PORT, 2323, 6667, 80);
		b.start();
		System.out.println("Stand-in back end started (users from " + (args.length > 0 ? args[0] : DEFAULT_USERS) + "):");
		System.out.println("  RMI registry        localhost:" + b.getRmiPort() + "  RemoteServerManager with SynchronousUserService, SynchronousGroupService, SynchronousPresenceService");
		System.out.println("  login server        localhost:" + b.getLoginPort());
		System.out.println("  messaging hub       localhost:" + b.getHubPort());
		System.out.println("  web server          localhost:" + b.getWebPort() + "  /do/backchat/display");
		System.out.println("Stop it with Ctrl-C.");
	}
}
