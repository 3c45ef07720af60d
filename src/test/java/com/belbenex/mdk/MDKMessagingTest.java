package com.belbenex.mdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belbenex.foundation.Group;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.User;
import com.belbenex.mdk.exception.MDKUnknownException;
import com.belbenex.stubs.backend.BackEnd;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** MDK messaging through the stand-in back end's hub and group server (issue 7). */
public class MDKMessagingTest {

    private static BackEnd backEnd;

    @BeforeClass
    public static void startBackEnd() throws Exception {
        backEnd = new BackEnd("stubs/users.properties", 0, 0, 0, 0, "ClosedGroup");
        backEnd.start();
    }

    @AfterClass
    public static void stopBackEnd() throws Exception {
        backEnd.stop();
    }

    private static MDK connect(String user, String password, MDK.MDKListener listener) throws Exception {
        MDKConfig config = new MDKConfig();
        config.setConfigProperty(MDKConfig.USERNAME_KEY, user);
        config.setConfigProperty(MDKConfig.USERPASSWORD_KEY, password);
        config.setConfigProperty(MDKConfig.ALL_HOSTS_KEY, "localhost");
        config.setConfigProperty(MDKConfig.RSM_PORT_KEY, new Integer(backEnd.getRmiPort()));
        config.setConfigProperty(MDKConfig.LOGIN_PORT_KEY, new Integer(backEnd.getLoginPort()));
        config.setConfigProperty(MDKConfig.MESSAGING_PORT_KEY, new Integer(backEnd.getHubPort()));
        config.setConfigProperty(MDKConfig.WEBSERVER_PORT_KEY, new Integer(backEnd.getWebPort()));
        config.setConfigProperty(MDKConfig.SHOULD_RECONNECT_KEY, Boolean.FALSE);
        MDK mdk = MDKFactory.createMDK();
        mdk.configure(config);
        if (listener != null) {
            mdk.addMDKListener(listener);
        }
        mdk.connect();
        return mdk;
    }

    @Test
    public void groupMessageReachesTheOtherClientWithItsSender() throws Exception {
        final BlockingQueue received = new LinkedBlockingQueue();
        MDK bob = connect("bob", "bob-pw", new MDKAdapter() {
            public void onGroupMessage(User user, Group group, Message msg) {
                received.add(user.getUserName() + " on " + group.getName() + ": " + msg.getContent());
            }
        });
        MDK alice = connect("alice", "alice-pw", null);
        try {
            bob.joinGroup("TalkGroup");
            alice.joinGroup("TalkGroup");
            alice.sendMessage(alice.lookupGroup("TalkGroup", null), "hello bob", false);
            assertEquals("alice on TalkGroup: hello bob", received.poll(10, TimeUnit.SECONDS));
        } finally {
            alice.disconnect();
            bob.disconnect();
        }
    }

    @Test
    public void historyAfterAndBeforeGiveTheSentMessagesInOrder() throws Exception {
        MDK alice = connect("alice", "alice-pw", null);
        try {
            alice.joinGroup("HistoryGroup");
            Group[] g = {alice.lookupGroup("HistoryGroup", null)};
            long start = System.currentTimeMillis();
            alice.sendMessage(g[0], "first", false);
            alice.sendMessage(g[0], "second", false);
            alice.sendMessage(g[0], "third", false);
            Message[] after = new Message[0];
            // the messages reach the group server's history through the hub's link
            while (after.length < 3 && System.currentTimeMillis() - start < 10000) {
                Thread.sleep(100);
                after = alice.lookupMessagesAfter(g, 0, 10, null, false);
            }
            Message[] before = alice.lookupMessagesBefore(g, System.currentTimeMillis() + 1000, 10, null, false);
            String[] sent = {"first", "second", "third"};
            assertEquals(3, after.length);
            assertEquals(3, before.length);
            for (int i = 0; i < 3; i++) {
                assertEquals(sent[i], after[i].getContent());
                assertEquals(sent[i], before[i].getContent());
                assertEquals("alice", after[i].getSource().getUserName());
            }
        } finally {
            alice.disconnect();
        }
    }

    @Test
    public void joinRefusedByTheGroupServerFails() throws Exception {
        MDK alice = connect("alice", "alice-pw", null);
        try {
            alice.joinGroup("ClosedGroup");
            fail("joined a group the group server refuses");
        } catch (MDKUnknownException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().indexOf("Joining group ClosedGroup failed") >= 0);
        } finally {
            alice.disconnect();
        }
    }
}
