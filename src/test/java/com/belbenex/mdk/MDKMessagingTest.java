/*
 * Starts one BackEnd for the class, naming "ClosedGroup" as the group whose join the refusal test
 * expects to fail. Each test connects one or two clients through connect(). Results from listener
 * callbacks are handed to the test through BlockingQueues and polled with timeouts, so a missing
 * callback ends in null rather than a hang. The tests cover group messages, history lookups,
 * sending to an unjoined group, join refusal, file posts with download, a failed subscribe and
 * listener removal. Every client is disconnected in finally.
 */
package com.belbenex.mdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.User;
import com.belbenex.mdk.exception.MDKUnknownException;
import com.belbenex.mdk.impl.MDKUser;
import com.belbenex.stubs.backend.BackEnd;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** MDK messaging through the stand-in back end's hub and group server. */
public class MDKMessagingTest {

    private static BackEnd backEnd;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startBackEnd() throws Exception {
        // This is the group name that joinRefusedByTheGroupServerFails expects the group server to
        // refuse.
        backEnd = new BackEnd("stubs/users.properties", 0, 0, 0, 0, "ClosedGroup");
        backEnd.start();
    }

    @AfterClass
    public static void stopBackEnd() throws Exception {
        backEnd.stop();
    }

    /**
     * The listener is registered before connect(), so it is already in place when traffic arrives.
     * A null listener means none is added.
     */
    private static MDK connect(String user, String password, MDK.MDKListener listener) throws Exception {
        MDK mdk = MDKFactory.createMDK();
        mdk.configure(BackEndConfig.config(backEnd, user, password));
        if (listener != null) {
            mdk.addMDKListener(listener);
        }
        mdk.connect();
        return mdk;
    }

    @Test
    public void groupMessageReachesTheOtherClientWithItsSender() throws Exception {
        // The queue carries the callback's text to the test, whichever thread the callback runs
        // on.
        final BlockingQueue received = new LinkedBlockingQueue();
        MDK bob = connect("bob", "bob-pw", new MDKAdapter() {
            public void onGroupMessage(User user, Group group, Message msg) {
                received.add(user.getUserName() + " on " + group.getName() + ": " + msg.getContent());
            }
        });
        MDK alice = connect("alice", "alice-pw", null);
        try {
            // Bob joins first so his listener is subscribed before Alice sends.
            bob.joinGroup("TalkGroup");
            alice.joinGroup("TalkGroup");
            alice.sendMessage(alice.lookupGroup("TalkGroup", null), "hello bob", false);
            // If nothing arrives within 10 s, poll returns null and the equality fails.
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
            // The group is wrapped in an array because the history lookups take Group[].
            Group[] g = {alice.lookupGroup("HistoryGroup", null)};
            alice.sendMessage(g[0], "first", false);
            alice.sendMessage(g[0], "second", false);
            alice.sendMessage(g[0], "third", false);
            Message[] after = historyAfter(alice, g, 3);
            // The upper bound lies one second after now, so the three messages just sent are older
            // than it, and the limit of 10 exceeds 3. Both lookups are expected to list the
            // messages oldest first.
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

    /** The group's history once it holds <tt>count</tt> messages (they reach it through the hub's link), or after 10 s. */
    private static Message[] historyAfter(MDK mdk, Group[] g, int count) throws Exception {
        // The loop sleeps 100 ms before each lookup and stops once count messages are there or 10
        // s have passed. That allows about 100 lookups. The empty start array makes the loop run
        // at least once for any count above 0. The method may return fewer than count messages,
        // which the callers' length assertions catch.
        long start = System.currentTimeMillis();
        Message[] after = new Message[0];
        while (after.length < count && System.currentTimeMillis() - start < 10000) {
            Thread.sleep(100);
            // A start time of 0 asks for the whole history, up to 10 messages.
            after = mdk.lookupMessagesAfter(g, 0, 10, null, false);
        }
        return after;
    }

    @Test
    public void messageFromAClientThatHasNotJoinedIsInTheGroupsHistory() throws Exception {
        MDK alice = connect("alice", "alice-pw", null);
        try {
            // as FilePostExample: the group is created and sent to, never joined
            Group[] g = {alice.createGroup("UnjoinedGroup", new GroupAttribute[0], new Object[0])};
            alice.sendMessage(g[0], "not joined", false);
            Message[] after = historyAfter(alice, g, 1);
            assertEquals(1, after.length);
            assertEquals("not joined", after[0].getContent());
            assertEquals("alice", after[0].getSource().getUserName());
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
            // The message is checked by substring, so any text around the expected phrase is
            // allowed.
            assertTrue(expected.getMessage(), expected.getMessage().indexOf("Joining group ClosedGroup failed") >= 0);
        } finally {
            alice.disconnect();
        }
    }

    @Test
    public void filePostArrivesAsFilePostMessageAndDownloadsUnchanged() throws Exception {
        final BlockingQueue posts = new LinkedBlockingQueue();
        MDK bob = connect("bob", "bob-pw", new MDKAdapter() {
            public void onFilePostMessage(FilePostMessage msg) {
                posts.add(msg);
            }
        });
        MDK alice = connect("alice", "alice-pw", null);
        try {
            // as FilePostExample: the poster creates the group and posts without joining it
            Group g = alice.createGroup("FilePostGroup", new GroupAttribute[0], new Object[0]);
            // Bob joins so that his listener receives the post. Alice, the poster, never joins.
            bob.joinGroup("FilePostGroup");
            byte[] data = new byte[5000];
            // The fixed seed gives the same 5000 bytes on every run.
            new Random(8).nextBytes(data);
            File file = folder.newFile("figures.bin");
            Files.write(file.toPath(), data);
            // postFiles returns one spec per FilePost. The received post must carry the same spec,
            // and downloading it must give back the original bytes.
            String[] specs = alice.postFiles("Here is a new file:", new FilePost[] {new FilePost(file, "please review")}, g, false);

            FilePostMessage msg = (FilePostMessage) posts.poll(10, TimeUnit.SECONDS);
            assertEquals("alice", msg.getSender().getUserName());
            assertEquals(1, msg.getFilePosts().length);
            assertEquals(specs[0], msg.getFilePosts()[0].getSpec());
            File saved = new File(folder.getRoot(), "saved.bin");
            bob.downloadFile(msg.getFilePosts()[0].getSpec(), saved.getPath());
            assertArrayEquals(data, Files.readAllBytes(saved.toPath()));

            // posts written with their sizes, as other clients write them
            String url = "http://localhost:8080/do/file/download?http://localhost:8080/ic_filetrans/load.cgi/";
            // The text holds two links, each followed by a size in parentheses. Parsing is
            // expected to give two posts of sizes 5000 and 12, with the first post's text " first
            // ": the words between its size and the next link, spaces kept.
            alice.sendMessage(g, url + "1/a.bin (5000) first " + url + "2/b.bin (12) second", false);
            FilePost[] got = ((FilePostMessage) posts.poll(10, TimeUnit.SECONDS)).getFilePosts();
            assertEquals(2, got.length);
            assertEquals(5000, got[0].getSize());
            assertEquals(" first ", got[0].getPostText());
            assertEquals(12, got[1].getSize());
        } finally {
            alice.disconnect();
            bob.disconnect();
        }
    }

    @Test
    public void subscribingToAnUnknownUserFailsAfterAnEarlierSubscribe() throws Exception {
        MDK alice = connect("alice", "alice-pw", null);
        try {
            // The first subscribe goes to a user the back end knows. The second goes to an MDKUser
            // built locally with id 9999, and its failure message must name "ghost".
            alice.subscribe(alice.lookupUser(1002));
            alice.subscribe(new MDKUser(9999, "ghost"));
            fail("subscribed to a user the hub does not know");
        } catch (MDKUnknownException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().indexOf("ghost") >= 0);
        } finally {
            alice.disconnect();
        }
    }

    @Test
    public void removedListenerIsNoLongerCalledWhileTheOtherStillIs() throws Exception {
        final BlockingQueue removedGot = new LinkedBlockingQueue();
        final BlockingQueue keptGot = new LinkedBlockingQueue();
        MDK.MDKListener removed = new MDKAdapter() {
            public void onGroupMessage(User user, Group group, Message msg) {
                removedGot.add(msg.getContent());
            }
        };
        MDK bob = connect("bob", "bob-pw", removed);
        bob.addMDKListener(new MDKAdapter() {
            public void onGroupMessage(User user, Group group, Message msg) {
                keptGot.add(msg.getContent());
            }
        });
        // The removal happens before any group traffic, so only the listener added afterwards
        // should see the message.
        bob.removeMDKListener(removed);
        MDK alice = connect("alice", "alice-pw", null);
        try {
            bob.joinGroup("ListenerGroup");
            alice.joinGroup("ListenerGroup");
            alice.sendMessage(alice.lookupGroup("ListenerGroup", null), "after the removal", false);
            assertEquals("after the removal", keptGot.poll(10, TimeUnit.SECONDS));
            // This waits one second after the kept listener has its message, and the removed
            // listener's queue must still be empty.
            assertNull(removedGot.poll(1, TimeUnit.SECONDS));
        } finally {
            alice.disconnect();
            bob.disconnect();
        }
    }
}
