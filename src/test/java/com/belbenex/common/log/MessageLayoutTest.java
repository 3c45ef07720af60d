/*
 * Checks MessageLayout on two kinds of log4j events. An event carrying a MessageImpl becomes the
 * ISO-8601 time, the sender's name, the group URI and the text. Any other event is formatted
 * exactly as the base Layout formats it.
 */
package com.belbenex.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbenex.common.foundation.AbstractGroup;
import com.belbenex.common.foundation.MessageImpl;
import com.belbenex.common.util.ISO8601TimeFormatter;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.mdk.impl.MDKUser;

import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class MessageLayoutTest {

    /**
     * Serves as the logger of every event built here.
     */
    private final Logger logger = LogFactory.getInstance("test", MessageLayoutTest.class);

    private LoggingEvent event(Object message) {
        // An INFO event with no throwable, attributed to the Logger class.
        return new LoggingEvent(Logger.class.getName(), logger, Level.INFO, message, null);
    }

    @Test
    public void formatsMessage() {
        // AbstractGroup is abstract, so the test stubs the attribute methods to report no
        // attributes.
        AbstractGroup group = new AbstractGroup(7, "traders") {
            public GroupAttribute[] getAllAttributes() { return new GroupAttribute[0]; }
            public boolean hasAttribute(GroupAttribute attribute) { return false; }
            public Object getAttributeValue(GroupAttribute attribute) { return null; }
        };
        LoggingEvent e = event(new MessageImpl(1, group, new MDKUser(3, "alice"), 0L, "hello"));

        // The expected line is built from the event's own timestamp, so no clock difference can
        // break it.
        assertEquals(ISO8601TimeFormatter.getTime(e.timeStamp) + " alice " + group.getURI() + " hello",
                new MessageLayout().format(e));
    }

    /** Any other event is formatted as Layout formats it. */
    @Test
    public void formatsPlainEvent() {
        LoggingEvent e = event("started");
        String line = new MessageLayout().format(e);

        assertEquals(new Layout().format(e), line);
        // A plain line begins with the level and ends with "| ", the message and a newline.
        assertTrue(line, line.startsWith("INFO ") && line.endsWith("| started\n"));
    }
}
