package com.belbenex.stubs.backend;

import com.belbenex.common.remoteservice.RemoteServerManager;
import com.belbenex.common.remoteservice.RemoteServerManagerImpl;

import java.net.ServerSocket;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Properties;

/**
 * Stand-in for the product's back end servers that the MDK connects to, in one program: the
 * RemoteServerManager (the project's own RemoteServerManagerImpl on the RMI registry port) with
 * in-memory user, group and presence services registered as its providers, the login server, the
 * messaging hub, the group server (GroupServerStandIn, linked to the hub through HubLink: it
 * decides the joins and keeps the history) and the web server's history page, which asks the
 * group server over RR. Users come from <code>stubs/users.properties</code>.
 * <p>
 * <code>java -Djava.rmi.server.ignoreStubClasses=true com.belbenex.stubs.backend.BackEnd [users file]</code>
 * listens on the MDK's default ports (RMI 1099, login 2323, messaging 6667, web 80); the link
 * and the group server's RR port are chosen free. <code>-DclosedGroups=a,b</code> names groups
 * whose joins the group server refuses.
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
	private final Hub hub;
	private WebListener web;
	private HubLink hubLink;
	private GroupServerStandIn groupServer;

	/**
	 * Ports of 0 are chosen free at start; closedGroups (comma separated, may be empty) are the
	 * groups whose joins the group server refuses.
	 */
	public BackEnd(String usersFile, int rmiPort, int loginPort, int hubPort, int webPort, String closedGroups) throws Exception {
		directory = new Directory(usersFile);
		this.rmiPort = rmiPort == 0 ? freePort() : rmiPort;
		if (System.getProperty("java.security.policy") == null) {
			// the servers install an RMI security manager, which needs the policy shipped with the code
			URL policy = BackEnd.class.getResource("/RMI.policy");
			System.setProperty("java.security.policy", policy.toExternalForm());
		}
		login = new LoginServer(directory, loginPort);
		final int rrPort = freePort();
		web = new WebListener(directory, webPort, new WebListener.BackchatSource() {
			public String answer(String query) {
				return GroupServerStandIn.fetchBackchat("127.0.0.1", rrPort, query);
			}
		});
		rsm = new RemoteServerManagerImpl(this.rmiPort, RemoteServerManager.DEFAULT_RSM_NAME);
		users = new UserService(this.rmiPort, directory);
		groups = new GroupService(this.rmiPort, directory);
		presence = new PresenceService(this.rmiPort, directory);
		hub = new Hub(directory, groups, hubPort);
		presence.setListener(hub);

		// the link's password, both ways, new for each run
		String linkPassword = Long.toHexString(new SecureRandom().nextLong());
		hubLink = new HubLink(0, linkPassword, new HubLink.Listener() {
			public void joinReply(int uid, String channel, boolean allowed) {
				hub.joinReply(uid, channel, allowed);
			}
		});
		hub.setLink(new Hub.Link() {
			public void clientRegistered(String nick, int uid, String user, String host, String realName) {
				hubLink.clientRegistered(nick, uid, user, host, realName);
			}
			public void clientJoinRequested(int uid, String channel) {
				hubLink.clientJoinRequested(uid, channel);
			}
			public void clientParted(int uid, String channel) {
				hubLink.clientParted(uid, channel);
			}
			public void clientMessage(int uid, String target, String text) {
				hubLink.clientMessage(uid, target, text);
			}
			public void clientQuit(int uid) {
				hubLink.clientQuit(uid);
			}
			public boolean isLinked() {
				return hubLink.isLinked();
			}
		});
		Properties p = new Properties();
		p.setProperty("irccmdFileURL", "irc.cmdfile");
		p.setProperty("remoteServerHost", "127.0.0.1");
		p.setProperty("remoteServerPassword", linkPassword);
		p.setProperty("localServerPassword", linkPassword);
		p.setProperty("admin1", "admin");
		p.setProperty("admin2", "admin");
		p.setProperty("adminEmail", "admin@localhost");
		p.setProperty("kickMessage", "kicked");
		p.setProperty("rrPort", String.valueOf(rrPort));
		p.setProperty("closedGroups", closedGroups == null ? "" : closedGroups);
		p.setProperty("usersFile", usersFile);
		groupServerConfig = p;
	}

	private final Properties groupServerConfig;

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
		hubLink.start();
		groupServerConfig.setProperty("remoteServerPort", String.valueOf(hubLink.getPort()));
		groupServer = new GroupServerStandIn(groupServerConfig);
		groupServer.start();
		groups.setListener(new GroupService.Listener() {
			public void groupCreated(StandInGroup g) {
				groupServer.addGroup(g);
			}
		});
		for (int i = 0; i < 100 && !hubLink.isLinked(); i++) {
			Thread.sleep(50);
		}
		if (!hubLink.isLinked()) {
			throw new IllegalStateException("the group server did not link to the hub");
		}
		web.start();
	}

	public void stop() throws Exception {
		web.stop();
		groupServer.stop();
		hubLink.stop();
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
	public int getLinkPort() { return hubLink.getPort(); }
	public int getRRPort() { return groupServer.getRRPort(); }

	public GroupService getGroupService() {
		return groups;
	}

	public static void main(String[] args) throws Exception {
		BackEnd b = new BackEnd(args.length > 0 ? args[0] : DEFAULT_USERS, RemoteServerManager.DEFAULT_RSM_PORT, 2323, 6667, 80,
				System.getProperty("closedGroups", ""));
		b.start();
		System.out.println("Stand-in back end started (users from " + (args.length > 0 ? args[0] : DEFAULT_USERS) + "):");
		System.out.println("  RMI registry        localhost:" + b.getRmiPort() + "  RemoteServerManager with SynchronousUserService, SynchronousGroupService, SynchronousPresenceService");
		System.out.println("  login server        localhost:" + b.getLoginPort());
		System.out.println("  messaging hub       localhost:" + b.getHubPort());
		System.out.println("  web server          localhost:" + b.getWebPort() + "  /do/backchat/display (history from the group server), /website/upload and /do/file/download (file posts)");
		System.out.println("  group server link   127.0.0.1:" + b.getLinkPort() + "  group server history (RR) 127.0.0.1:" + b.getRRPort());
		System.out.println("Stop it with Ctrl-C.");
	}
}
