package com.belbenex.common.compliance.xml;

import com.belbenex.common.compliance.xml.types.EventTypeType;

import java.util.ArrayList;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class Event.
 */
public class Event implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private EventTypeType _type;

    private User _user;

    private long _timestamp;

    /**
     * keeps track of state for field: _timestamp
     */
    private boolean _has_timestamp;

    private java.lang.String _timedisplay;

    private java.lang.String _data;

    private java.util.ArrayList _attachmentList;

    private Group _group;

    private Viewers _viewers;


      //----------------/
     //- Constructors -/
    //----------------/

    public Event() {
        super();
        // The list is created eagerly, so attachment accessors never see null and an event without
        // attachments reports a count of zero.
        _attachmentList = new ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void addAttachment(Attachment vAttachment)
        throws java.lang.IndexOutOfBoundsException
    {
        // The list is unbounded; this overload never throws despite the declared exception.
        _attachmentList.add(vAttachment);
    }

    public void addAttachment(int index, Attachment vAttachment)
        throws java.lang.IndexOutOfBoundsException
    {
        // Inserts at index and shifts the later attachments; ArrayList throws if index is beyond
        // the current size.
        _attachmentList.add(index, vAttachment);
    }

    public void clearAttachment()
    {
        _attachmentList.clear();
    }

    public java.util.Enumeration enumerateAttachment()
    {
        return new org.exolab.castor.util.IteratorEnumeration(_attachmentList.iterator());
    }

    /**
     * Returns the value of field 'attachment'.
     * 
     * @param index
     * @return Attachment
     */
    public Attachment getAttachment(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _attachmentList.size()) {
            // The check lets index == size through, and in that case the list's own get then
            // throws IndexOutOfBoundsException.
            throw new IndexOutOfBoundsException();
        }

        return (Attachment) _attachmentList.get(index);
    }

    /**
     * Returns the value of field 'attachment'.
     * 
     * @return Attachment
     */
    public Attachment[] getAttachment()
    {
        // Returns a new array each call, so changing it does not alter the event's list, although
        // the Attachment objects are shared.
        int size = _attachmentList.size();
        Attachment[] mArray = new Attachment[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (Attachment) _attachmentList.get(index);
        }
        return mArray;
    }

    public int getAttachmentCount()
    {
        return _attachmentList.size();
    }

    /**
     * Returns the value of field 'data'.
     * 
     * @return String
     */
    public java.lang.String getData()
    {
        return _data;
    }

    /**
     * Returns the value of field 'group'.
     * 
     * @return Group
     */
    public Group getGroup()
    {
        return _group;
    }

    /**
     * Returns the value of field 'timedisplay'.
     * 
     * @return String
     */
    public java.lang.String getTimedisplay()
    {
        return _timedisplay;
    }

    /**
     * Returns the value of field 'timestamp'.
     * 
     * @return long
     */
    public long getTimestamp()
    {
        return _timestamp;
    }

    /**
     * Returns the value of field 'type'.
     * 
     * @return EventTypeType
     */
    public EventTypeType getType()
    {
        return _type;
    }

    /**
     * Returns the value of field 'user'.
     * 
     * @return User
     */
    public User getUser()
    {
        return _user;
    }

    /**
     * Returns the value of field 'viewers'.
     * 
     * @return Viewers
     */
    public Viewers getViewers()
    {
        return _viewers;
    }

    public boolean hasTimestamp()
    {
        return this._has_timestamp;
    }

    /**
     * Turns a validation failure into false; any other exception from validate() still propagates.
     */
    public boolean isValid()
    {
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, out);
    }

    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    }

    public boolean removeAttachment(Attachment vAttachment)
    {
        // Removes the first attachment equal to the argument and reports whether one was found.
        boolean removed = _attachmentList.remove(vAttachment);
        return removed;
    }

    public void setAttachment(int index, Attachment vAttachment)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _attachmentList.size()) {
            // index == size passes this check, and ArrayList.set then throws for it, so set cannot
            // be used to append.
            throw new IndexOutOfBoundsException();
        }
        _attachmentList.set(index, vAttachment);
    }

    public void setAttachment(Attachment[] attachmentArray)
    {
        //-- copy array
        _attachmentList.clear();

        for (int i = 0; i < attachmentArray.length; i++) {
            _attachmentList.add(attachmentArray[i]);
        }
    }

    /**
     * Sets the value of field 'data'.
     * 
     * @param data the value of field 'data'.
     */
    public void setData(java.lang.String data)
    {
        this._data = data;
    }

    /**
     * Sets the value of field 'group'.
     * 
     * @param group the value of field 'group'.
     */
    public void setGroup(Group group)
    {
        this._group = group;
    }

    /**
     * Sets the value of field 'timedisplay'.
     * 
     * @param timedisplay the value of field 'timedisplay'.
     */
    public void setTimedisplay(java.lang.String timedisplay)
    {
        this._timedisplay = timedisplay;
    }

    /**
     * Sets the value of field 'timestamp'.
     * 
     * @param timestamp the value of field 'timestamp'.
     */
    public void setTimestamp(long timestamp)
    {
        this._timestamp = timestamp;
        // Any call, including one with zero, marks the timestamp as present for hasTimestamp.
        this._has_timestamp = true;
    }

    /**
     * Sets the value of field 'type'.
     * 
     * @param type the value of field 'type'.
     */
    public void setType(EventTypeType type)
    {
        this._type = type;
    }

    /**
     * Sets the value of field 'user'.
     * 
     * @param user the value of field 'user'.
     */
    public void setUser(User user)
    {
        this._user = user;
    }

    /**
     * Sets the value of field 'viewers'.
     * 
     * @param viewers the value of field 'viewers'.
     */
    public void setViewers(Viewers viewers)
    {
        this._viewers = viewers;
    }

    public static Event unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The cast assumes the document's root maps to Event as requested by Event.class.
        return (Event) Unmarshaller.unmarshal(Event.class, reader);
    }

    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
