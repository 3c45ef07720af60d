/*
 * Carries one audit entry: the acting user, an optional group, the affected user, a timestamp, a
 * MonitoredAction and free text. Entries are serialized with a leading layout version. Fields are
 * set only by the constructors or by readExternal, and the getters return them as stored.
 */
package com.belbenex.common.sql;

import com.belbenex.foundation.Group;
import com.belbenex.foundation.User;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Bean class conversion of log data for database representation
 */
public final class SystemLog implements Externalizable {
    public static final long serialVersionUID = 1L;
    
    private User actingUser, effectedUser;
    private Group group;
    private long timeStamp;
    private MonitoredAction action;
    private String description;
    
    /**
     * Externalizable deserialization calls this no-arg constructor. Every field stays null or 0
     * until readExternal runs.
     */
    public SystemLog() {
    }

    public SystemLog( User actingUser, User effectedUser, 
    long timestamp,
    MonitoredAction action, String desc) {
        // Delegates with a null group, for actions not tied to a group.
        this(actingUser, null, effectedUser, timestamp, action, desc );
    }
    
    /**
     * Stores every argument without checks, so any of them may be null.
     */
    public SystemLog( User actingUser, 
    Group group,
    User effectedUser, 
    long timeStamp,
    MonitoredAction action, String desc) {
        this.actingUser = actingUser;
        this.effectedUser = effectedUser;
        this.group = group;
        this.timeStamp = timeStamp;
        this.action = action;
        this.description = desc;
    }
    
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Only layout 1 is understood. Any other leading int raises IOException.
        int version=in.readInt();
        switch(version) {
            case 1:
                // The order must mirror writeExternal exactly; a mismatch would put values in the
                // wrong fields or fail a cast.
                actingUser = (User) in.readObject();
                group = (Group) in.readObject();
                effectedUser = (User) in.readObject();
                timeStamp = in.readLong();
                action= (MonitoredAction ) in.readObject();
                description= (String ) in.readObject();
                break;
            default: throw new IOException( "Version '" + version + "' is unsupported for deserialization");
        }
    }
    
    public void writeExternal(ObjectOutput out) throws IOException {
        final int version=1;
        out.writeInt(version);
        out.writeObject( actingUser );
        out.writeObject( group );
        out.writeObject( effectedUser );
        // Written as a primitive long rather than as an object, so readExternal reads it back with
        // readLong.
        out.writeLong( timeStamp );
        out.writeObject( action );
        out.writeObject( description );
    }
    
    public String toString() {
        // Returns an empty string for every entry. The contents are reachable only through the
        // getters.
        return "";
    }
    
    public User getActingUser() {
        return actingUser;
    }
    
    public MonitoredAction getAction() {
        return action;
    }
    
    public String getDescription() {
        return description;
    }
    
    public User getEffectedUser() {
        return effectedUser;
    }
    
    public Group getGroup() {
        return group;
    }
    
    public long getTimeStamp() {
        return timeStamp;
    }
}
