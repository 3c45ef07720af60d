package com.belbenex.stubs.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.SMessagingEventListener;
import com.belbenex.common.server.messaging.SMessagingEventType;
import com.belbenex.common.server.messaging.ServerEvent;

import java.net.ServerSocket;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class GroupServerLinkTest {

    private final BlockingQueue events = new LinkedBlockingQueue();
    private final BlockingQueue joinReplies = new LinkedBlockingQueue();
    private HubLink hub;
    private GroupServerStandIn groupServer;

    @After
    public void tearDown() {
        if (groupServer != null) groupServer.stop();
        if (hub != null) hub.stop();
    }

    /** Hub lines reach the group server as ServerMessagingImpl events; its answers and history come back. */
    @Test
    public void hubLinesRaiseEventsAndHistoryIsServedOverRR() throws Exception {
        startLink("link-pw", "link-pw", "link-pw");
        long deadline = System.currentTimeMillis() + 10000;
        while (!groupServer.getServerMessaging().isConnected() && System.currentTimeMillis() < deadline) Thread.sleep(50);
        assertTrue("link handshake", groupServer.getServerMessaging().isConnected());

        hub.clientRegistered("alice", 1001, "alice", "127.0.0.1", "Alice Archer");
        assertEquals("alice", await(SMessagingEvent.USER_LOGIN_SUCCESSFUL).getContextUserEndpoint().getEndpointID());

        hub.clientJoinRequested(1001, "#sales");
        SMessagingEvent join = await(SMessagingEvent.USER_JOINED_REQUESTED);
        assertEquals("sales", join.getGroups()[0].getName());
        assertEquals("1001 #sales true", joinReplies.poll(10, TimeUnit.SECONDS));
        hub.clientJoinRequested(1001, "#closed");
        assertEquals("1001 #closed false", joinReplies.poll(10, TimeUnit.SECONDS));

        hub.clientMessage(1001, "#sales", "first");
        hub.clientMessage(1001, "#sales", "second \u0007");
        SMessagingEvent msg = await(SMessagingEvent.MESSAGE_RECEIVED);
        assertEquals("first", msg.getMessage().getContent().trim());
        assertEquals("alice", msg.getMessage().getSource().getUserName());
        await(SMessagingEvent.MESSAGE_RECEIVED);

        String after = GroupServerStandIn.fetchBackchat("127.0.0.1", groupServer.getRRPort(),
            "view=mdk&type=after&channels=%23sales&messages=10&recent=on");
        String[] lines = after.split("\n");
        assertEquals(3, lines.length);
        assertTrue(lines[0], lines[0].matches("sales -?\\d+ 2"));
        assertTrue(lines[1], lines[1].matches("1\t0\t\\d+\talice\t1001\tfirst"));
        assertTrue(lines[2], lines[2].matches("2\t1\t\\d+\talice\t1001\tsecond"));
        String before = GroupServerStandIn.fetchBackchat("127.0.0.1", groupServer.getRRPort(),
            "view=mdk&type=before&channels=%23sales&messages=1&messageID=3");
        assertTrue(before, before.endsWith(" 1\n" + lines[2] + "\n"));
    }

    /** The link drops a hub whose PASS does not match its localServerPassword. */
    @Test
    public void linkRefusesHubWithWrongPassword() throws Exception {
        startLink("hub-pw", "hub-pw", "other-pw");
        await(SMessagingEvent.CONNECTION_CLOSED);
        assertFalse(groupServer.getServerMessaging().isConnected());
    }

    /** The hub refuses a link whose PASS is wrong. */
    @Test
    public void hubRefusesLinkWithWrongPassword() throws Exception {
        startLink("hub-pw", "other-pw", "hub-pw");
        SMessagingEventType type;
        do {
            type = await(null).getEventType();
        } while (SMessagingEvent.CONNECTION_ESTABLISHED.equals(type));
        assertFalse(hub.isLinked());
        assertFalse(groupServer.getServerMessaging().isConnected());
    }

    private void startLink(String hubPassword, String remotePassword, String localPassword) throws Exception {
        hub = new HubLink(0, hubPassword, new HubLink.Listener() {
            public void joinReply(int uid, String channel, boolean allowed) {
                joinReplies.add(uid + " " + channel + " " + allowed);
            }
        });
        hub.start();
        ServerSocket free = new ServerSocket(0);
        int rrPort = free.getLocalPort();
        free.close();
        Properties p = new Properties();
        p.setProperty("irccmdFileURL", "irc.cmdfile");
        p.setProperty("remoteServerHost", "127.0.0.1");
        p.setProperty("remoteServerPort", String.valueOf(hub.getPort()));
        p.setProperty("remoteServerPassword", remotePassword);
        p.setProperty("localServerPassword", localPassword);
        p.setProperty("admin1", "admin");
        p.setProperty("admin2", "admin");
        p.setProperty("adminEmail", "admin@localhost");
        p.setProperty("kickMessage", "kicked");
        p.setProperty("reconnectDelay", "-1");
        p.setProperty("rrPort", String.valueOf(rrPort));
        p.setProperty("closedGroups", "closed");
        groupServer = new GroupServerStandIn(p);
        groupServer.start();
        groupServer.getServerMessaging().addSMessagingEventListener(new SMessagingEventListener() {
            public void processEvent(ServerEvent event) {
                events.add(event);
            }
        });
    }

    /** The next event of the type (any type for null), skipping others. */
    private SMessagingEvent await(SMessagingEventType type) throws InterruptedException {
        while (true) {
            SMessagingEvent e = (SMessagingEvent) events.poll(10, TimeUnit.SECONDS);
            assertNotNull("no " + type + " event", e);
            if (type == null || type.equals(e.getEventType())) return e;
        }
    }
}
