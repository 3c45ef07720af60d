/*
 * Stand-in for the product's group server, which is not in this project. Like the group server it
 * links to the messaging hub through the project's own ServerMessagingImpl (built from a
 * ServerMessagingConfig of the given properties, with the in-memory CustodianData of
 * MemoryCustodianData), answers the join requests of the hub's clients with sendJoinReply,
 * keeps every message that arrives as history and serves that history over the project's RR
 * protocol (RRServerManager with a ServerPolicy of its own), which the web server reads through
 * ServiceNDI.getBackChat. Its log (standard output, "[group server]") shows the joins and
 * messages arriving through ServerMessagingImpl's events.
 *
 * Properties besides ServerMessagingConfig's: rrPort (backchat RR port, default 11113),
 * closedGroups (comma separated names of groups whose joins it refuses), usersFile (the
 * stand-in user data, default stubs/users.properties).
 */
package com.belbenex.stubs.backend;

import com.belbenex.common.cache.CustodianData;
import com.belbenex.common.net.rr.MessageFactory;
import com.belbenex.common.net.rr.RRMessage;
import com.belbenex.common.net.rr.RRServerConnectionManager;
import com.belbenex.common.net.rr.RRServerManager;
import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.SMessagingEventListener;
import com.belbenex.common.server.messaging.ServerEvent;
import com.belbenex.common.server.messaging.ServerMessagingConfig;
import com.belbenex.common.server.messaging.ServerMessagingImpl;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.service.ServiceNDI;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.MAGroup;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.MessageAttribute;
import com.belbenex.foundation.User;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class GroupServerStandIn {

    public static final int DEFAULT_RR_PORT = 11113;

    private final Properties linkConfig;
    private final List closedGroups = new ArrayList();
    private CustodianData cache;
    private ServerMessagingImpl serverMessaging;
    private RRServerManager rrServer;
    private int rrPort;
    /** every message received, in arrival order */
    private final List history = new ArrayList();
    private int nextMessageID = 1;

    private static String rrTarget;

    public GroupServerStandIn(Properties linkConfig) {
        this.linkConfig = linkConfig;
    }

    public void start() throws Exception {
        Properties p = new Properties();
        p.putAll(linkConfig);
        if (p.getProperty(ServerMessagingConfig.PROP_TAG_SERVERNAME) == null) {
            p.setProperty(ServerMessagingConfig.PROP_TAG_SERVERNAME, "groupserver.localhost");
        }
        String closed = p.getProperty("closedGroups", "");
        String[] names = closed.split(",");
        for (int i = 0; i < names.length; i++) {
            if (names[i].trim().length() > 0) {
                closedGroups.add(names[i].trim().toLowerCase());
            }
        }
        rrPort = Integer.parseInt(p.getProperty("rrPort", String.valueOf(DEFAULT_RR_PORT)));

        ServerMessagingConfig config = new ServerMessagingConfig();
        config.setInitParams(p);
        cache = MemoryCustodianData.create(p.getProperty("usersFile", "stubs/users.properties"));
        serverMessaging = new ServerMessagingImpl(config, cache);
        serverMessaging.setGroupServerEventHandler(new GroupServerEventHandler());
        serverMessaging.addSMessagingEventListener(new EventLog());

        rrServer = new RRServerManager(new BackchatServerPolicy());
        rrServer.start();
        if (!rrServer.isUp()) {
            throw new IOException("backchat RR port " + rrPort + " not available");
        }
        serverMessaging.connect();
    }

    public void stop() {
        if (serverMessaging != null) {
            serverMessaging.disconnect();
        }
        if (rrServer != null) {
            rrServer.stop();
        }
    }

    /** A group of the group service becomes known to the group server, under its id and name. */
    public void addGroup(Group group) {
        MemoryCustodianData.addGroup(cache, group);
    }

    public ServerMessagingImpl getServerMessaging() {
        return serverMessaging;
    }

    public int getRRPort() {
        return rrPort;
    }

    /**
     * What the web server's backchat page does in the product: asks the group server for
     * history over RR through ServiceNDI.getBackChat. <tt>query</tt> is the page's query string
     * as the MDK sends it (view=mdk&type=before|after|range&channels=...&messages=...&startDate=...);
     * the answer is what MDKImpl reads: per group a line "name gid count", then count lines
     * "id\talert\tmillis\tuser\tuid\ttext".
     */
    public static String fetchBackchat(String groupServerHost, int rrPort, String query) {
        ServiceNDI ndi = ServiceNDI.getInstance();
        synchronized (GroupServerStandIn.class) {
            String target = groupServerHost + ":" + rrPort;
            if (!target.equals(rrTarget)) {
                ndi.setInitParamsForGroupServerRR(groupServerHost, String.valueOf(rrPort), "100");
                rrTarget = target;
            }
        }
        return ndi.getBackChat(query);
    }

    /** Answers one backchat request (a query string) from the history. */
    String backchat(String query) {
        Map params = parseQuery(query);
        String type = (String) params.get("type");
        int max = params.get("messages") == null ? Integer.MAX_VALUE : Integer.parseInt((String) params.get("messages"));
        int messageID = params.get("messageID") == null ? 0 : Integer.parseInt((String) params.get("messageID"));
        // the MDK's dates are whole seconds: a start takes the second from its beginning, an end to its end
        long start = parseDate((String) params.get("startDate"), 0);
        long end = parseDate((String) params.get("endDate"), 999);
        String search = (String) params.get("search");
        boolean caseSensitive = "on".equals(params.get("caseSensitive"));
        String channels = (String) params.get("channels");
        StringBuffer out = new StringBuffer();
        String[] names = channels == null ? new String[0] : channels.split(",");
        for (int c = 0; c < names.length; c++) {
            String name = names[c].startsWith("#") ? names[c].substring(1) : names[c];
            MAGroup group = cache.getGroupByName(name);
            if (group == null) {
                continue;
            }
            List found = new ArrayList();
            synchronized (history) {
                for (int i = 0; i < history.size(); i++) {
                    Entry e = (Entry) history.get(i);
                    if (e.groupID != group.getID() || !matches(e.text, search, caseSensitive)) {
                        continue;
                    }
                    boolean in;
                    if ("before".equals(type)) {
                        in = messageID > 0 ? e.id < messageID : start <= 0 || e.time <= start + 999;
                    } else if ("after".equals(type)) {
                        in = messageID > 0 ? e.id > messageID : e.time >= start;
                    } else {
                        in = (start <= 0 || e.time >= start) && (end <= 0 || e.time <= end);
                    }
                    if (in) {
                        found.add(e);
                    }
                }
            }
            // "before" gives the latest ones, the others the earliest; each in the order sent
            if (found.size() > max) {
                found = "before".equals(type) ? found.subList(found.size() - max, found.size()) : found.subList(0, max);
            }
            out.append(group.getName()).append(' ').append(group.getID()).append(' ').append(found.size()).append('\n');
            for (int i = 0; i < found.size(); i++) {
                Entry e = (Entry) found.get(i);
                out.append(e.id).append('\t').append(e.alert ? 1 : 0).append('\t').append(e.time).append('\t')
                    .append(e.userName).append('\t').append(e.userID).append('\t').append(e.text).append('\n');
            }
        }
        // an RR message is never empty
        return out.length() == 0 ? "\n" : out.toString();
    }

    private static boolean matches(String text, String search, boolean caseSensitive) {
        if (search == null || search.trim().length() == 0) {
            return true;
        }
        String[] terms = search.trim().split("\\s+");
        for (int i = 0; i < terms.length; i++) {
            if (caseSensitive ? text.indexOf(terms[i]) >= 0 : text.toLowerCase().indexOf(terms[i].toLowerCase()) >= 0) {
                return true;
            }
        }
        return false;
    }

    private static long parseDate(String s, long add) {
        if (s == null) {
            return 0;
        }
        try {
            return DateFormat.getDateTimeInstance().parse(s).getTime() + add;
        } catch (java.text.ParseException e) {
            log("backchat: unreadable date " + s);
            return 0;
        }
    }

    private static Map parseQuery(String query) {
        Map params = new HashMap();
        String[] pairs = query.trim().split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            if (eq > 0) {
                try {
                    params.put(pairs[i].substring(0, eq), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e.toString());
                }
            }
        }
        return params;
    }

    private boolean isClosed(Group g) {
        return closedGroups.contains(g.getName().toLowerCase());
    }

    private static String describe(Group[] groups) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < groups.length; i++) {
            b.append(i > 0 ? "," : "").append(groups[i] == null ? "?" : "#" + groups[i].getName());
        }
        return b.toString();
    }

    private static void log(String s) {
        System.out.println("[group server] " + s);
    }

    private static class Entry {
        int id;
        long time;
        int groupID;
        String userName;
        int userID;
        boolean alert;
        String text;
    }

    /** The group server's part in the link's events: sessions, joins and history. */
    private class GroupServerEventHandler implements SMessagingEventListener {

        public void processEvent(ServerEvent serverEvent) {
            if (!(serverEvent instanceof SMessagingEvent)) {
                return;
            }
            SMessagingEvent event = (SMessagingEvent) serverEvent;
            UserEndpoint ep = event.getContextUserEndpoint();
            try {
                if (SMessagingEvent.USER_LOGIN_SUCCESSFUL.equals(event.getEventType())) {
                    cache.addNickForUserid(ep.getUser().getID(), ep.getEndpointID());
                } else if (SMessagingEvent.ACTIVE_NICK.equals(event.getEventType())) {
                    cache.setActiveNick(ep.getUser().getID(), ep.getEndpointID());
                } else if (SMessagingEvent.USER_JOINED_REQUESTED.equals(event.getEventType())) {
                    Group[] groups = event.getGroups();
                    for (int i = 0; i < groups.length; i++) {
                        MAGroup g = cache.getCachedGroup(groups[i]);
                        boolean allowed = !isClosed(g);
                        if (allowed) {
                            cache.subscribeUserToGroup(ep, g);
                            allowed = cache.isUserEndpointSubscribed(ep, g);
                        }
                        log("join of " + ep.getEndpointID() + " to #" + g.getName() + (allowed ? " allowed" : " refused"));
                        serverMessaging.sendJoinReply(ep, g, allowed);
                    }
                } else if (SMessagingEvent.USER_PART.equals(event.getEventType())) {
                    Group[] groups = event.getGroups();
                    for (int i = 0; i < groups.length; i++) {
                        cache.unsubscribeUserFromGroup(ep, cache.getCachedGroup(groups[i]));
                    }
                } else if (SMessagingEvent.USER_QUIT.equals(event.getEventType())) {
                    cache.removeUserEndpoint(ep);
                } else if (SMessagingEvent.MESSAGE_RECEIVED.equals(event.getEventType())) {
                    Message m = event.getMessage();
                    Entry e = new Entry();
                    e.time = m.getTimeStamp();
                    e.groupID = m.getTarget() instanceof Group ? ((Group) m.getTarget()).getID() : 0;
                    e.userName = m.getSource().getUserName();
                    e.userID = m.getSource().getID();
                    e.alert = m.hasAttribute(MessageAttribute.ALERT_MESSAGE);
                    e.text = m.getContent().trim();
                    synchronized (history) {
                        e.id = nextMessageID++;
                        history.add(e);
                    }
                }
            } catch (Exception e) {
                log("error handling " + event.getEventType() + ": " + e);
            }
        }
    }

    /** The log of the events arriving through ServerMessagingImpl. */
    private static class EventLog implements SMessagingEventListener {

        public void processEvent(ServerEvent serverEvent) {
            if (!(serverEvent instanceof SMessagingEvent)) {
                return;
            }
            SMessagingEvent event = (SMessagingEvent) serverEvent;
            UserEndpoint ep = event.getContextUserEndpoint();
            String who = ep == null ? "" : ep.getEndpointID() + " (" + ep.getUser().getUserName() + ", %" + ep.getUser().getID() + ")";
            if (SMessagingEvent.MESSAGE_RECEIVED.equals(event.getEventType())) {
                Message m = event.getMessage();
                Object target = m.getTarget();
                String to = target instanceof Group ? "#" + ((Group) target).getName()
                    : target instanceof User ? ((User) target).getUserName() : "?";
                log("MESSAGE_RECEIVED from " + who + " to " + to + ": " + m.getContent().trim());
            } else if (SMessagingEvent.USER_JOINED_REQUESTED.equals(event.getEventType())
                    || SMessagingEvent.USER_PART.equals(event.getEventType())) {
                log(event.getEventType() + " " + who + " " + describe(event.getGroups()));
            } else if (ep != null) {
                log(event.getEventType() + " " + who);
            } else {
                log(event.getEventType().toString());
            }
        }
    }

    /** Serves the backchat RR port: one connection manager per web server connection. */
    private class BackchatServerPolicy implements RRServerManager.ServerPolicy {
        private InetAddress address = InetAddress.getLoopbackAddress();
        private int queueLimit = 50;

        public String getServerName() {
            return "GroupServer backchat RR";
        }

        public int getPort() {
            return rrPort;
        }

        public void handleIncomingConnection(Socket socket) {
            new RRServerConnectionManager(new BackchatConnection(), socket).start();
        }

        public void serverStarted() {
            log("backchat RR listening on " + address.getHostAddress() + ":" + rrPort);
        }

        public void serverStopped() {
            log("backchat RR stopped");
        }

        public void serverFailed(String error) {
            log("backchat RR failed: " + error);
        }

        public int getConnectionQueueLimit() {
            return queueLimit;
        }

        public InetAddress getInetAddress() {
            return address;
        }

        public void setPort(int port) {
            rrPort = port;
        }

        public void setAddress(InetAddress address) {
            this.address = address;
        }

        public void setQueueLimit(int limit) {
            queueLimit = limit;
        }
    }

    /** One backchat request answered per RR message. */
    private class BackchatConnection implements RRServerConnectionManager.ConnectionPolicy {
        private RRServerConnectionManager connection;

        public String getConnectionName() {
            return "GroupServer backchat connection";
        }

        public void handleIncomingData(byte[] data) {
            String request = new String(data);
            try {
                connection.write(MessageFactory.createResponse(backchat(request)));
            } catch (IOException e) {
                log("backchat answer failed: " + e);
            } catch (RuntimeException e) {
                log("backchat request " + request + " failed: " + e);
                try {
                    connection.write(MessageFactory.createResponse("\n"));
                } catch (IOException e2) {
                }
            }
        }

        public void handleIncomingMessage(RRMessage msg) {
        }

        public void connectionEstablished(RRServerConnectionManager connection) {
            this.connection = connection;
        }

        public void connectionFailed(Exception e) {
        }

        public int getSocketTimeOut() {
            // the web server keeps its connection open between requests
            return 0;
        }

        public void connectionTimedOut() {
        }
    }
}
