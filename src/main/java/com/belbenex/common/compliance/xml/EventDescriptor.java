/*
 * Builds the Castor mapping that turns an Event into an &lt;event&gt; element and back. Each field
 * descriptor pairs an XML name and node kind with a handler that reads or writes the Event through
 * its own getters and setters. When unmarshalling, Castor asks a handler's newInstance for an
 * object to fill, then passes the finished value to setValue. Handlers for immutable values (the
 * enum type and the strings) return null from newInstance, because Castor builds those values
 * directly from the text. The nested User, Group, Viewers and Attachment objects get fresh
 * instances instead.
 */
package com.belbenex.common.compliance.xml;

import com.belbenex.common.compliance.xml.types.EventTypeType;

import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.handlers.EnumFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor class descriptor of Event, found by Castor by its name beside Event. Without it Castor
 * introspects Event and leaves out the type, whose class has no public constructor; here the type is
 * read and written through EventTypeType.valueOf and toString. The type and the timestamp are
 * attributes of &lt;event&gt;, the other fields child elements.
 */
public class EventDescriptor extends XMLClassDescriptorImpl {

    public EventDescriptor() {
        super(Event.class, "event");
        setElementDefinition(true);

        // Immutable means Castor sets this value whole, converting the attribute text through the
        // wrapping EnumFieldHandler, and never creates or fills an instance of it.
        XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(EventTypeType.class, "_type", "type", NodeType.Attribute);
        desc.setImmutable(true);
        desc.setHandler(new EnumFieldHandler(EventTypeType.class, new XMLFieldHandler() {
            public Object getValue(Object object) { return ((Event) object).getType(); }
            public void setValue(Object object, Object value) { ((Event) object).setType((EventTypeType) value); }
            public Object newInstance(Object parent) { return null; }
        }));
        addFieldDescriptor(desc);

        // Event keeps the timestamp as a primitive plus a has-flag. getValue returns null when the
        // flag is unset, so no timestamp attribute is written. setValue ignores null, so an Event
        // read without the attribute keeps hasTimestamp false rather than taking 0.
        desc = new XMLFieldDescriptorImpl(Long.TYPE, "_timestamp", "timestamp", NodeType.Attribute);
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(Object object) {
                Event e = (Event) object;
                return e.hasTimestamp() ? new Long(e.getTimestamp()) : null;
            }
            public void setValue(Object object, Object value) {
                if (value != null) ((Event) object).setTimestamp(((Long) value).longValue());
            }
            public Object newInstance(Object parent) { return null; }
        });
        addFieldDescriptor(desc);

        // The fresh User from newInstance is the object Castor fills from the &lt;user&gt; child
        // before setValue stores it on the Event.
        desc = new XMLFieldDescriptorImpl(User.class, "_user", "user", NodeType.Element);
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(Object object) { return ((Event) object).getUser(); }
            public void setValue(Object object, Object value) { ((Event) object).setUser((User) value); }
            public Object newInstance(Object parent) { return new User(); }
        });
        addFieldDescriptor(desc);

        // The element's text content becomes the String value as it stands. Both this field and
        // data stay null on the Event when their element is absent.
        desc = new XMLFieldDescriptorImpl(String.class, "_timedisplay", "timedisplay", NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(Object object) { return ((Event) object).getTimedisplay(); }
            public void setValue(Object object, Object value) { ((Event) object).setTimedisplay((String) value); }
            public Object newInstance(Object parent) { return null; }
        });
        addFieldDescriptor(desc);

        desc = new XMLFieldDescriptorImpl(String.class, "_data", "data", NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(Object object) { return ((Event) object).getData(); }
            public void setValue(Object object, Object value) { ((Event) object).setData((String) value); }
            public Object newInstance(Object parent) { return null; }
        });
        addFieldDescriptor(desc);

        // Multivalued: getValue hands Castor the whole attachment collection when writing, and
        // each &lt;attachment&gt; child read calls setValue once. For example, three children give
        // three addAttachment calls in document order. resetValue clears the list when Castor
        // resets the field.
        desc = new XMLFieldDescriptorImpl(Attachment.class, "_attachmentList", "attachment", NodeType.Element);
        desc.setMultivalued(true);
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(Object object) { return ((Event) object).getAttachment(); }
            public void setValue(Object object, Object value) { ((Event) object).addAttachment((Attachment) value); }
            public void resetValue(Object object) { ((Event) object).clearAttachment(); }
            public Object newInstance(Object parent) { return new Attachment(); }
        });
        addFieldDescriptor(desc);

        // The group and viewers descriptors below follow the same pattern as user: a new empty
        // object is filled from the child element, then set on the Event.
        desc = new XMLFieldDescriptorImpl(Group.class, "_group", "group", NodeType.Element);
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(Object object) { return ((Event) object).getGroup(); }
            public void setValue(Object object, Object value) { ((Event) object).setGroup((Group) value); }
            public Object newInstance(Object parent) { return new Group(); }
        });
        addFieldDescriptor(desc);

        desc = new XMLFieldDescriptorImpl(Viewers.class, "_viewers", "viewers", NodeType.Element);
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(Object object) { return ((Event) object).getViewers(); }
            public void setValue(Object object, Object value) { ((Event) object).setViewers((Viewers) value); }
            public Object newInstance(Object parent) { return new Viewers(); }
        });
        addFieldDescriptor(desc);
    }
}
