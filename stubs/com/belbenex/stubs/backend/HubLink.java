/*
 * Stand-in for the messaging hub's server link: the hub side of the link the product's group
 * server opens with com.belbenex.common.server.messaging.ServerMessagingImpl. It listens on
 * 127.0.0.1, holds the TS-style handshake the link's irc/serverhandler classes check (PASS <pw> :TS,
 * SERVER, SVINFO 3 3 0 :<time>), refuses a link whose PASS is wrong, keeps the link alive with PING
 * and tells it what the hub's clients do, in the lines the Handle* classes parse (NICK, JOIN,
 * PART, PRIVMSG, QUIT). The group server's answers to joins (RPLJOIN T|F) go to the Listener.
 */
package com.belbenex.stubs.backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HubLink {

    public interface Listener {
        /** The group server answered the join of client <tt>uid</tt> to <tt>channel</tt>. */
        void joinReply(int uid, String channel, boolean allowed);
    }

    static final String HUB_NAME = "hub.localhost";
    /** Read timeout of the link: a PING goes out after this much silence, the link is dropped after twice as much. */
    static final int PING_INTERVAL = 30000;
    private static final String ENCODING = "ISO-8859-1";

    private final int port;
    private final String linkPassword;
    private final Listener listener;
    private ServerSocket serverSocket;
    private Socket link;
    private PrintWriter linkWriter;
    /** uid -> the NICK line of each registered client */
    private final Map nickLines = new HashMap();
    /** uid -> nick, nick -> uid */
    private final Map nicks = new HashMap();
    private final Map uids = new HashMap();

    public HubLink(int port, String linkPassword, Listener listener) {
        this.port = port;
        this.linkPassword = linkPassword;
        this.listener = listener;
    }

    public void start() throws IOException {
        serverSocket = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(new Runnable() {
            public void run() {
                acceptLinks();
            }
        }, "HubLink accept");
        t.setDaemon(true);
        t.start();
        log("listening for the group server's link on 127.0.0.1:" + getPort());
    }

    /** The port the hub listens on for the link (the bound port when 0 was given). */
    public int getPort() {
        return serverSocket == null ? port : serverSocket.getLocalPort();
    }

    public synchronized boolean isLinked() {
        return linkWriter != null;
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
        }
        closeLink(null);
    }

    public void clientRegistered(String nick, int uid, String user, String host, String realName) {
        // NICK <nick> <hops> <ts> <modes> %<uid> <host> <server> <level> <A|I> :<real name>,
        // as ServerMessagingImpl writes it
        String line = "NICK " + nick + " 1 " + System.currentTimeMillis() + " + %" + uid + " " + host + " "
            + HUB_NAME + " O A :" + (realName == null ? user : realName);
        synchronized (this) {
            nickLines.put(Integer.valueOf(uid), line);
            nicks.put(Integer.valueOf(uid), nick);
            uids.put(nick, Integer.valueOf(uid));
        }
        send(line);
    }

    public void clientJoinRequested(int uid, String channel) {
        sendFrom(uid, "JOIN " + channel);
    }

    public void clientParted(int uid, String channel) {
        sendFrom(uid, "PART " + channel);
    }

    public void clientMessage(int uid, String target, String text) {
        sendFrom(uid, "PRIVMSG " + target + " :" + text);
    }

    public void clientQuit(int uid) {
        sendFrom(uid, "QUIT :Client quit");
        synchronized (this) {
            nickLines.remove(Integer.valueOf(uid));
            uids.remove(nicks.remove(Integer.valueOf(uid)));
        }
    }

    private void sendFrom(int uid, String command) {
        String nick;
        synchronized (this) {
            nick = (String) nicks.get(Integer.valueOf(uid));
        }
        if (nick == null) {
            log("no registered client with uid " + uid + ", not sent: " + command);
            return;
        }
        send(":" + nick + " " + command);
    }

    private synchronized void send(String line) {
        if (linkWriter == null) {
            log("no group server linked, not sent: " + line);
            return;
        }
        write(linkWriter, line);
    }

    private void acceptLinks() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket s = serverSocket.accept();
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        serveLink(s);
                    }
                }, "HubLink link");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serveLink(Socket s) {
        PrintWriter out = null;
        try {
            s.setSoTimeout(PING_INTERVAL);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), ENCODING));
            out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), ENCODING));
            boolean passOK = false;
            boolean pinged = false;
            while (true) {
                String line;
                try {
                    line = in.readLine();
                } catch (SocketTimeoutException e) {
                    if (pinged) {
                        log("link silent, dropped");
                        break;
                    }
                    pinged = true;
                    write(out, "PING :" + HUB_NAME);
                    continue;
                }
                if (line == null) {
                    break;
                }
                pinged = false;
                String[] w = words(line);
                if (w.length == 0) {
                    continue;
                }
                String cmd = w[0].toUpperCase();
                if ("PASS".equals(cmd)) {
                    passOK = w.length > 1 && linkPassword.equals(w[1]);
                    if (!passOK) {
                        log("link from " + s.getInetAddress().getHostAddress() + " refused: wrong password");
                        write(out, "ERROR :Closing Link: password mismatch");
                        break;
                    }
                } else if ("SERVER".equals(cmd)) {
                    if (!passOK) {
                        log("link refused: SERVER without PASS");
                        write(out, "ERROR :Closing Link: no password");
                        break;
                    }
                    write(out, "PASS " + linkPassword + " :TS");
                    write(out, "SERVER " + HUB_NAME + " 1 :Stand-in messaging hub");
                    write(out, "SVINFO 3 3 0 :" + System.currentTimeMillis());
                    setLink(s, out, w.length > 1 ? w[1] : "?");
                } else if (!passOK) {
                    write(out, "ERROR :Closing Link: not registered");
                    break;
                } else if ("PING".equals(cmd)) {
                    write(out, "PONG " + HUB_NAME + " :" + w[w.length - 1]);
                } else if ("RPLJOIN".equals(cmd) && w.length > 3) {
                    // RPLJOIN T|F <nick> <channel>
                    Integer uid;
                    synchronized (this) {
                        uid = (Integer) uids.get(w[2]);
                    }
                    log("group server " + ("T".equals(w[1]) ? "allows " : "refuses ") + w[2] + " on " + w[3]);
                    if (uid != null) {
                        listener.joinReply(uid.intValue(), w[3], "T".equals(w[1]));
                    }
                } else if ("ERROR".equals(cmd)) {
                    log("link error: " + line);
                    break;
                }
            }
        } catch (IOException e) {
            log("link failed: " + e.getMessage());
        }
        closeLink(s);
    }

    /** The link is up: it becomes the one the hub's clients are told about, starting with those already registered. */
    private synchronized void setLink(Socket s, PrintWriter out, String serverName) {
        if (link != null && link != s) {
            closeLink(link);
        }
        link = s;
        linkWriter = out;
        log("group server " + serverName + " linked");
        for (Iterator i = nickLines.values().iterator(); i.hasNext();) {
            write(out, (String) i.next());
        }
    }

    private synchronized void closeLink(Socket s) {
        if (s == null) {
            s = link;
        }
        if (s == link && link != null) {
            link = null;
            linkWriter = null;
            log("group server link closed");
        }
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException e) {
        }
    }

    /** Words of an IRC line with its :prefix dropped; a trailing ":text" is one word. */
    private static String[] words(String line) {
        if (line.startsWith(":")) {
            int sp = line.indexOf(' ');
            line = sp < 0 ? "" : line.substring(sp + 1);
        }
        String trailing = null;
        int colon = line.indexOf(" :");
        if (colon >= 0) {
            trailing = line.substring(colon + 2);
            line = line.substring(0, colon);
        }
        String[] w = line.trim().length() == 0 ? new String[0] : line.trim().split(" +");
        if (trailing == null) {
            return w;
        }
        String[] all = new String[w.length + 1];
        System.arraycopy(w, 0, all, 0, w.length);
        all[w.length] = trailing;
        return all;
    }

    private static void write(PrintWriter out, String line) {
        synchronized (out) {
            out.print(line + "\r\n");
            out.flush();
        }
    }

    private static void log(String s) {
        System.out.println("[hub link] " + s);
    }
}
