/*
 * Fills every field of a compliance Event, including two attachments, and marshals it with Castor
 * to a string. It then unmarshals that string and checks that each field comes back unchanged.
 */
package com.belbenex.common.compliance.xml;

import static org.junit.Assert.*;

import com.belbenex.common.compliance.xml.types.EventTypeType;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

/** Compliance events through Castor: marshal, then unmarshal gives the same event. */
public class EventTest {

    @Test
    public void roundTrip() throws Exception {
        Event e = new Event();
        e.setType(EventTypeType.JOIN);
        e.setTimestamp(1136214245000L);
        e.setTimedisplay("2006-01-02 15:04:05");
        // The angle brackets and ampersand test that XML escaping survives the round trip.
        e.setData("alice joined <sales> & left");
        e.setUser(new User());
        e.setGroup(new Group());
        e.setViewers(new Viewers());
        e.addAttachment(new Attachment());
        e.addAttachment(new Attachment());
        StringWriter out = new StringWriter();
        e.marshal(out);

        Event back = Event.unmarshal(new StringReader(out.toString()));
        // assertSame holds only if unmarshalling returns the same EventTypeType constant instead
        // of a new instance.
        assertSame(EventTypeType.JOIN, back.getType());
        // hasTimestamp shows that the primitive timestamp was really present in the XML rather
        // than left at its default.
        assertTrue(back.hasTimestamp());
        assertEquals(1136214245000L, back.getTimestamp());
        assertEquals("2006-01-02 15:04:05", back.getTimedisplay());
        assertEquals("alice joined <sales> & left", back.getData());
        assertNotNull(back.getUser());
        assertNotNull(back.getGroup());
        assertNotNull(back.getViewers());
        // Both attachments must come back as separate elements, not collapsed into one.
        assertEquals(2, back.getAttachmentCount());
    }
}
