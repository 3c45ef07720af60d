package com.belbenex.mdk.log;

import static org.junit.Assert.assertEquals;

import com.belbenex.foundation.Group;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.MessageAttribute;
import com.belbenex.foundation.User;
import com.belbenex.mdk.BackEndConfig;
import com.belbenex.mdk.MDK;
import com.belbenex.mdk.MDKAdapter;
import com.belbenex.mdk.MDKFactory;
import com.belbenex.stubs.backend.BackEnd;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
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
        GroupAppender appender = new GroupAppender();
        appender.setChannel("LogGroup");
        appender.setUser("alice");
        appender.setPassword("alice-pw");
        appender.setHost("localhost");
        // activateOptions configures the MDK on the default ports only; the test gives the appender
        // the same MDK on the back end's free ports and marks its options active.
        appender.mdk = MDKFactory.createMDK();
        appender.mdk.configure(BackEndConfig.config(backEnd, "alice", "alice-pw"));
        Field active = GroupAppender.class.getDeclaredField("propsActive");
        active.setAccessible(true);
        active.setBoolean(appender, true);
        Logger logger = Logger.getLogger("grouplog.test");
        logger.addAppender(appender);
        try {
            logger.info("service started");
            // the appender creates LogGroup for the first event
            for (int i = 0; i < 100 && bob.lookupGroup("LogGroup", null) == null; i++) {
                Thread.sleep(100);
            }
            bob.joinGroup("LogGroup");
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
    }
}
