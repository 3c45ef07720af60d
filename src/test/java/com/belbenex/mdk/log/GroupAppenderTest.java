package com.belbenex.mdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belbenex.foundation.Group;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.MessageAttribute;
import com.belbenex.foundation.User;
import com.belbenex.mdk.BackEndConfig;
import com.belbenex.mdk.MDK;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.mdk.MDKAdapter;
import com.belbenex.mdk.MDKConfig;
import com.belbenex.mdk.MDKFactory;
import com.belbenex.stubs.backend.BackEnd;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** GroupAppender sending logging events to a group through the stand-in back end. */
public class GroupAppenderTest {

    private static BackEnd backEnd;

    @BeforeClass
    public static void startBackEnd() throws Exception {
        backEnd = new BackEnd("stubs/users.properties", 0, 0, 0, 0, null);
        backEnd.start();
    }

    @AfterClass
    public static void stopBackEnd() throws Exception {
        backEnd.stop();
    }

    /**
     * An appender on the channel whose MDK is configured with config, its options marked active:
     * activateOptions configures the MDK on the default ports only.
     */
    private static GroupAppender appender(String channel, MDKConfig config) throws Exception {
        GroupAppender appender = new GroupAppender();
        appender.setChannel(channel);
        appender.mdk = MDKFactory.createMDK();
        appender.mdk.configure(config);
        Field active = GroupAppender.class.getDeclaredField("propsActive");
        active.setAccessible(true);
        active.setBoolean(appender, true);
        return appender;
    }

    /** A client that puts each message it receives, group or private, on the queue. */
    private static MDK listening(String user, String password, final BlockingQueue received) throws Exception {
        MDK mdk = MDKFactory.createMDK();
        mdk.configure(BackEndConfig.config(backEnd, user, password));
        mdk.addMDKListener(new MDKAdapter() {
            public void onGroupMessage(User user, Group group, Message msg) {
                received.add(group.getName() + ": " + msg.getContent());
            }
            public void onPrivateMessage(User user, Message msg) {
                received.add(user.getUserName() + ": " + msg.getContent());
            }
        });
        mdk.connect();
        return mdk;
    }

    private static boolean workerAlive() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().endsWith("GroupAppender$LogMe")) return true;
        return false;
    }

    @Test
    public void loggingEventArrivesInTheGroup() throws Exception {
        final BlockingQueue received = new LinkedBlockingQueue();
        MDK bob = MDKFactory.createMDK();
        bob.configure(BackEndConfig.config(backEnd, "bob", "bob-pw"));
        bob.addMDKListener(new MDKAdapter() {
            public void onGroupMessage(User user, Group group, Message msg) {
                received.add(user.getUserName() + " on " + group.getName() + ": " + msg.getContent()
                    + " alert=" + msg.getAttributeValue(MessageAttribute.ALERT_MESSAGE));
            }
        });
        bob.connect();
        GroupAppender appender = appender("LogGroup", BackEndConfig.config(backEnd, "alice", "alice-pw"));
        Logger logger = Logger.getLogger("grouplog.test");
        logger.addAppender(appender);
        try {
            logger.info("service started");
            // the appender creates LogGroup for the first event
            for (int i = 0; i < 100 && bob.lookupGroup("LogGroup", null) == null; i++) {
                Thread.sleep(100);
            }
            bob.joinGroup("LogGroup");
            // an event with no message, only an exception, sends nothing and holds up no later event
            logger.error(null, new Exception("no message"));
            logger.error("disk full\n\tat the second line");
            // the first event may reach bob too, if his join came before it
            String got = (String) received.poll(15, TimeUnit.SECONDS);
            if (got != null && got.indexOf("service started") >= 0) {
                got = (String) received.poll(15, TimeUnit.SECONDS);
            }
            // an alert's text ends with the bell character
            assertEquals("alice on LogGroup: disk full\u0007 alert=true", got);
        } finally {
            logger.removeAppender(appender);
            appender.close();
            bob.disconnect();
        }
        // closing the appender ends its worker thread, which would otherwise keep the JVM running
        for (int i = 0; i < 50 && workerAlive(); i++) Thread.sleep(100);
        assertFalse(workerAlive());
    }

    @Test
    public void eventsLoggedWhileTheHubIsDownArriveOnceItIsUp() throws Exception {
        BlockingQueue received = new LinkedBlockingQueue();
        MDK bob = listening("bob", "bob-pw", received);
        bob.createGroup("OutageLog", new GroupAttribute[0], new Object[0]);
        bob.joinGroup("OutageLog");
        MDKConfig config = BackEndConfig.config(backEnd, "alice", "alice-pw");
        final GroupAppender appender = appender("OutageLog", config);
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        config.setConfigProperty(MDKConfig.MESSAGING_PORT_KEY, new Integer(closed.getLocalPort()));
        final Logger logger = Logger.getLogger("grouplog.outage");
        logger.addAppender(appender);
        try {
            logger.error("first");
            Thread.sleep(1000);
            // logging goes on while the worker cannot reach the hub
            Thread second = new Thread(() -> appender.doAppend(
                    new LoggingEvent(Logger.class.getName(), logger, Level.ERROR, "second", null)));
            second.start();
            second.join(5000);
            assertFalse(second.isAlive());
            config.setConfigProperty(MDKConfig.MESSAGING_PORT_KEY, new Integer(backEnd.getHubPort()));
            assertEquals("OutageLog: first\u0007", received.poll(20, TimeUnit.SECONDS));
            assertEquals("OutageLog: second\u0007", received.poll(20, TimeUnit.SECONDS));
        } finally {
            logger.removeAppender(appender);
            appender.close();
            bob.disconnect();
        }
    }

    @Test
    public void aGroupThatCannotBeCreatedSendsToTheAdminUser() throws Exception {
        BlockingQueue received = new LinkedBlockingQueue();
        MDK admin = listening("admin", "admin-pw", received);
        // the group server refuses a group name with a space
        GroupAppender appender = appender("Log Group", BackEndConfig.config(backEnd, "alice", "alice-pw"));
        Logger logger = Logger.getLogger("grouplog.admin");
        logger.addAppender(appender);
        try {
            logger.info("no group for this");
            assertEquals("alice: no group for this", received.poll(20, TimeUnit.SECONDS));
        } finally {
            logger.removeAppender(appender);
            appender.close();
            admin.disconnect();
        }
    }
}
