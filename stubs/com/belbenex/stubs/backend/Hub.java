package com.belbenex.stubs.backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the product's messaging hub (the IRC-style server the MDK's MDKConnector talks to).
 * A client registers with <code>CLIENTTYPE</code>, <code>AUTH &lt;token&gt;</code> (a token the login
 * server issued), <code>USER</code>, <code>NICK</code> and <code>REGISTER</code>; the hub answers with
 * 001 and 266, the client sends <code>ACTIVE</code> and gets <code>RPLACTIVE</code>. It then serves
 * <code>JOIN #g</code> (<code>RPLCHINFO</code>, <code>JOIN</code>, 353 member list, 366; or 474 when the
 * join is refused), <code>PART</code>, <code>PRIVMSG #g|%uid</code> (delivered to the other clients),
 * <code>SUBSCRIBE T :%uid</code> (<code>RPLSUBSCRIBE</code>, then <code>RPLPRESCH</code> on each change),
 * <code>PING</code> and <code>QUIT</code>. Server lines carry the prefix <code>:nick!%uid@host</code>; groups
 * are the stand-in group service's, and a join to an unknown name makes an adhoc group.
 * <p>
 * Joins are decided by the group server: while a {@link Link} to it is up, each join request is
 * passed on and answered through {@link #joinReply}; without one the hub asks the group service
 * itself (a restricted group admits its members only).
 */
public class Hub implements Runnable, PresenceService.Listener {

	public static final String NAME = "hub.standin";

	/** The hub's side of the link to the group server: what clients do. */
	public interface Link {
		void clientRegistered(String nick, int uid, String user, String host, String realName);
		void clientJoinRequested(int uid, String channel);
		void clientParted(int uid, String channel);
		void clientMessage(int uid, String target, String text);
		void clientQuit(int uid);
		boolean isLinked();
	}

	private final Directory directory;
	private final GroupService groups;
	private final ServerSocket server;
	private Link link;

	/** Registered clients by nick. */
	private final Map clients = new HashMap();
	/** Members (clients) of each group, by group id. */
	private final Map channels = new HashMap();
	/** Clients waiting for the group server's answer to their join, by "uid #name". */
	private final Map pendingJoins = new HashMap();
	/** Subscribers (uids) to each user's presence, by uid. */
	private final Map subscribers = new HashMap();
	/** Presence state and message of each user that set one, by uid. */
	private final Map presence = new HashMap();

	public Hub(Directory directory, GroupService groups, int port) throws IOException {
		this.directory = directory;
		this.groups = groups;
		server = new ServerSocket(port, 50, InetAddress.getByName(null));
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void setLink(Link link) {
		this.link = link;
	}

	public void start() {
		Thread t = new Thread(this, "messaging hub");
		t.setDaemon(true);
		t.start();
		Thread pinger = new Thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						Thread.sleep(60000);
					} catch (InterruptedException e) {
						return;
					}
					Client[] all = registered();
					for (int i = 0; i < all.length; i++) {
						all[i].send("PING :" + NAME);
					}
				}
			}
		}, "hub pinger");
		pinger.setDaemon(true);
		pinger.start();
	}

	public void close() throws IOException {
		server.close();
		Client[] all = registered();
		for (int i = 0; i < all.length; i++) {
			all[i].close();
		}
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(new Client(s), "hub client " + s.getRemoteSocketAddress());
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private synchronized Client[] registered() {
		return (Client[]) clients.values().toArray(new Client[clients.size()]);
	}

	private synchronized Client[] members(int gid) {
		Set m = (Set) channels.get(new Integer(gid));
		return m == null ? new Client[0] : (Client[]) m.toArray(new Client[m.size()]);
	}

	private synchronized Client[] clientsOf(int uid) {
		List l = new ArrayList();
		for (Iterator it = clients.values().iterator(); it.hasNext();) {
			Client c = (Client) it.next();
			if (c.user.uid == uid && c.active) {
				l.add(c);
			}
		}
		return (Client[]) l.toArray(new Client[l.size()]);
	}

	private synchronized String state(int uid) {
		String[] p = (String[]) presence.get(new Integer(uid));
		if (p != null) {
			return p[0];
		}
		return clientsOf(uid).length > 0 ? "ONLINE" : "OFFLINE";
	}

	private synchronized String stateMessage(int uid) {
		String[] p = (String[]) presence.get(new Integer(uid));
		return p == null ? "" : p[1];
	}

	/** Tells the user's subscribers of the user's presence. */
	private void announcePresence(int uid) {
		Integer[] subs;
		synchronized (this) {
			Set s = (Set) subscribers.get(new Integer(uid));
			subs = s == null ? new Integer[0] : (Integer[]) s.toArray(new Integer[s.size()]);
		}
		String line = ":" + NAME + " RPLPRESCH %" + uid + " " + state(uid) + " :" + stateMessage(uid);
		for (int i = 0; i < subs.length; i++) {
			Client[] cs = clientsOf(subs[i].intValue());
			for (int j = 0; j < cs.length; j++) {
				cs[j].send(line);
			}
		}
	}

	public void presenceChanged(int uid, String state, String message) {
		synchronized (this) {
			presence.put(new Integer(uid), new String[] {state, message});
		}
		System.out.println("[hub] uid " + uid + " is " + state + (message.length() > 0 ? " (" + message + ")" : ""));
		announcePresence(uid);
	}

	/**
	 * The group server's answer to a join request passed on through the link.
	 */
	public void joinReply(int uid, String channel, boolean allowed) {
		// the group server names a group of the group service "$id", an adhoc group of its own "#name"
		StandInGroup g = channel.startsWith("$") ? groups.byId(Integer.parseInt(channel.substring(1))) : groups.byName(channel.substring(1));
		if (g != null) {
			channel = "#" + g.getName();
		}
		Client c;
		synchronized (this) {
			c = (Client) pendingJoins.remove(uid + " " + channel.toLowerCase());
		}
		if (c == null) {
			System.out.println("[hub] join reply for " + channel + " and uid " + uid + " that nobody waits for");
			return;
		}
		c.completeJoin(g, channel, allowed && g != null);
	}

	/** One client connection. */
	private class Client implements Runnable {

		private final Socket socket;
		private PrintWriter out;
		private String host;
		private Directory.Entry user;
		private String nick;
		private String realName;
		private boolean registered;
		private boolean active;
		private final Set joined = new HashSet();

		Client(Socket socket) {
			this.socket = socket;
			host = socket.getInetAddress().getHostName();
		}

		String prefix() {
			return ":" + nick + "!%" + user.uid + "@" + host;
		}

		synchronized void send(String line) {
			if (out != null) {
				out.print(line + "\r\n");
				out.flush();
			}
		}

		/** A numeric reply to this client. */
		void reply(String numeric, String params) {
			send(":" + NAME + " " + numeric + " " + (nick == null ? "*" : nick) + " " + params);
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// closed already
			}
		}

		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
				out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "ISO-8859-1"));
				String line;
				while ((line = in.readLine()) != null) {
					if (line.length() > 0) {
						handle(line);
					}
				}
			} catch (IOException e) {
				// connection gone
			} finally {
				quit("Connection closed");
				close();
			}
		}

		private void handle(String line) {
			int end = 0;
			while (end < line.length() && line.charAt(end) != ' ' && line.charAt(end) != ':') {
				end++;
			}
			String cmd = line.substring(0, end).toUpperCase();
			// only the leading blanks: a trim would also drop an alert's closing bell (\u0007)
			String rest = line.substring(end).replaceFirst("^ +", "");
			String trailing = null;
			int colon = rest.indexOf(':');
			if (colon >= 0) {
				trailing = rest.substring(colon + 1);
				rest = rest.substring(0, colon).trim();
			}
			String[] args = rest.length() == 0 ? new String[0] : rest.split(" +");

			if ("CLIENTTYPE".equals(cmd) || "PONG".equals(cmd)) {
				return;
			} else if ("AUTH".equals(cmd)) {
				user = args.length > 0 ? directory.forToken(args[0]) : null;
			} else if ("USER".equals(cmd)) {
				realName = trailing == null ? "" : trailing.trim();
			} else if ("NICK".equals(cmd)) {
				nick(args.length > 0 ? args[0] : trailing);
			} else if ("REGISTER".equals(cmd)) {
				if (nick == null || !registered) {
					reply("451", ":You have not registered");
					return;
				}
				reply("251", ":There are " + registered().length + " users on 1 server");
				reply("266", ":Current global users: " + registered().length);
			} else if ("ACTIVE".equals(cmd)) {
				if (registered) {
					active = true;
					send(":" + NAME + " RPLACTIVE " + nick);
					System.out.println("[hub] " + nick + " (uid " + user.uid + ") is active");
					announcePresence(user.uid);
				}
			} else if ("PING".equals(cmd)) {
				send(":" + NAME + " PONG " + NAME + " :" + (trailing != null ? trailing : args.length > 0 ? args[0] : ""));
			} else if ("QUIT".equals(cmd)) {
				quit(trailing == null || trailing.length() == 0 ? "Client quit" : trailing);
				close();
			} else if (!active) {
				reply("451", ":You have not registered");
			} else if ("JOIN".equals(cmd)) {
				join(args.length > 0 ? args[0] : trailing);
			} else if ("PART".equals(cmd)) {
				part(args.length > 0 ? args[0] : trailing);
			} else if ("PRIVMSG".equals(cmd)) {
				privmsg(args.length > 0 ? args[0] : "", trailing == null ? "" : trailing);
			} else if ("SUBSCRIBE".equals(cmd)) {
				subscribe(trailing != null ? trailing : args.length > 1 ? args[1] : "");
			} else {
				reply("421", cmd + " :Unknown command");
			}
		}

		private void nick(String wanted) {
			if (user == null) {
				send("ERROR :Closing link: no valid AUTH token");
				close();
				return;
			}
			if (wanted == null || wanted.length() == 0) {
				reply("431", ":No nickname given");
				return;
			}
			synchronized (Hub.this) {
				Client other = (Client) clients.get(wanted.toLowerCase());
				if (other != null && other != this) {
					reply("433", wanted + " :Nickname is already in use");
					return;
				}
				if (nick != null) {
					clients.remove(nick.toLowerCase());
				}
				nick = wanted;
				clients.put(nick.toLowerCase(), this);
			}
			if (!registered) {
				registered = true;
				reply("001", ":Welcome to the stand-in messaging hub " + nick);
				System.out.println("[hub] " + nick + " registered (uid " + user.uid + ")");
				if (link != null) {
					link.clientRegistered(nick, user.uid, user.name, host, realName);
				}
			}
		}

		private void join(String channel) {
			if (channel == null || !channel.startsWith("#") || channel.length() < 2) {
				reply("403", channel + " :No such channel");
				return;
			}
			StandInGroup g;
			try {
				g = groups.groupToJoin(channel.substring(1), user.uid);
			} catch (Exception e) {
				reply("403", channel + " :" + e.getMessage());
				return;
			}
			channel = "#" + g.getName();
			if (link != null && link.isLinked()) {
				synchronized (Hub.this) {
					pendingJoins.put(user.uid + " " + channel.toLowerCase(), this);
				}
				link.clientJoinRequested(user.uid, channel);
			} else {
				completeJoin(g, channel, groups.mayJoin(user.uid, g));
			}
		}

		void completeJoin(StandInGroup g, String channel, boolean allowed) {
			if (!allowed) {
				System.out.println("[hub] " + nick + " may not join " + channel);
				reply("474", channel + " :Cannot join channel");
				return;
			}
			Integer gid = new Integer(g.getID());
			synchronized (Hub.this) {
				Set m = (Set) channels.get(gid);
				if (m == null) {
					channels.put(gid, m = new HashSet());
				}
				m.add(this);
				joined.add(gid);
			}
			System.out.println("[hub] " + nick + " joined " + channel);
			send(":" + NAME + " RPLCHINFO " + nick + " :" + channel + "\t$" + g.getID());
			Client[] m = members(g.getID());
			for (int i = 0; i < m.length; i++) {
				m[i].send(prefix() + " JOIN " + channel);
			}
			StringBuffer names = new StringBuffer();
			for (int i = 0; i < m.length; i++) {
				names.append(names.length() == 0 ? "" : "\t").append(m[i].user.registerFields(m[i].nick));
			}
			reply("353", "= " + channel + " :" + names);
			reply("366", channel + " :End of /NAMES list.");
		}

		private void part(String channel) {
			StandInGroup g = channel == null || channel.length() < 2 ? null : groups.byName(channel.substring(1));
			if (g == null || !joined.contains(new Integer(g.getID()))) {
				reply("442", channel + " :You're not on that channel");
				return;
			}
			Client[] m = members(g.getID());
			leave(g.getID());
			for (int i = 0; i < m.length; i++) {
				m[i].send(prefix() + " PART $" + g.getID());
			}
			System.out.println("[hub] " + nick + " left #" + g.getName());
			if (link != null) {
				link.clientParted(user.uid, "#" + g.getName());
			}
		}

		private void leave(int gid) {
			synchronized (Hub.this) {
				Set m = (Set) channels.get(new Integer(gid));
				if (m != null) {
					m.remove(this);
				}
				joined.remove(new Integer(gid));
			}
		}

		private void privmsg(String target, String text) {
			if (target.startsWith("#")) {
				StandInGroup g = groups.byName(target.substring(1));
				if (g == null) {
					reply("403", target + " :No such channel");
					return;
				}
				// besides the clients in the channel, whoever may join the group may send to it without
				// joining (the MDK's file post and GroupAppender do), and anyone to a group that allows
				// non-member messages
				if (!joined.contains(new Integer(g.getID())) && !groups.mayJoin(user.uid, g) && !g.isAllowNonMemberMessages()) {
					reply("404", target + " :Cannot send to channel");
					return;
				}
				target = "#" + g.getName();
				boolean alert = text.endsWith("\u0007");
				System.out.println("[hub] " + nick + " -> " + target + ": " + (alert ? text.substring(0, text.length() - 1) : text));
				Client[] m = members(g.getID());
				for (int i = 0; i < m.length; i++) {
					if (m[i] != this) {
						m[i].send(prefix() + " PRIVMSG " + target + " :" + text);
					}
				}
			} else if (target.startsWith("%")) {
				int uid;
				try {
					uid = Integer.parseInt(target.substring(1));
				} catch (NumberFormatException e) {
					reply("401", target + " :No such nick");
					return;
				}
				Client[] to = clientsOf(uid);
				if (to.length == 0) {
					reply("401", target + " :No such nick");
					return;
				}
				System.out.println("[hub] " + nick + " -> uid " + uid + ": " + text);
				for (int i = 0; i < to.length; i++) {
					to[i].send(prefix() + " PRIVMSG " + target + " :" + text);
				}
			} else {
				reply("401", target + " :No such nick");
				return;
			}
			if (link != null) {
				link.clientMessage(user.uid, target, text);
			}
		}

		private void subscribe(String target) {
			int uid;
			try {
				uid = Integer.parseInt(target.trim().substring(1));
			} catch (RuntimeException e) {
				reply("401", target + " :No such nick");
				return;
			}
			if (directory.byId(uid) == null) {
				reply("401", target + " :No such nick");
				return;
			}
			synchronized (Hub.this) {
				Set s = (Set) subscribers.get(new Integer(uid));
				if (s == null) {
					subscribers.put(new Integer(uid), s = new HashSet());
				}
				s.add(new Integer(user.uid));
			}
			send(":" + NAME + " RPLSUBSCRIBE " + nick + " %" + uid + " " + state(uid) + " :" + stateMessage(uid));
		}

		private void quit(String reason) {
			boolean wasActive;
			Integer[] gids;
			synchronized (Hub.this) {
				if (nick == null || clients.get(nick.toLowerCase()) != this) {
					return;
				}
				clients.remove(nick.toLowerCase());
				wasActive = active;
				active = false;
				gids = (Integer[]) joined.toArray(new Integer[joined.size()]);
			}
			Set told = new HashSet();
			for (int i = 0; i < gids.length; i++) {
				leave(gids[i].intValue());
				Client[] m = members(gids[i].intValue());
				for (int j = 0; j < m.length; j++) {
					if (told.add(m[j])) {
						m[j].send(prefix() + " QUIT :" + reason);
					}
				}
			}
			System.out.println("[hub] " + nick + " quit (" + reason + ")");
			if (link != null && registered) {
				link.clientQuit(user.uid);
			}
			if (wasActive) {
				announcePresence(user.uid);
			}
		}
	}
}
