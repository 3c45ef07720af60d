/*
 * Defines a catalogue of audited actions, each an integer id paired with log text, and gathers
 * them into one array when the class loads. Instances compare and hash by id alone, so an action
 * read back from a stream is a new object that still equals the constant with the same id.
 * Serialization writes a layout version, then the id, then the description, and reading accepts
 * only version 1. The static block has to stay below every constant, because it reads their values
 * by reflection during class initialization.
 */
package com.belbenex.common.sql;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Field;
import java.util.ArrayList;

public final class MonitoredAction implements Externalizable {
    /**
     * Still checked against the stream's class descriptor even though writeExternal writes its own
     * layout number. The reflection loop below also reads this field but drops it, since it yields
     * a Long.
     */
    public static final long serialVersionUID = 1L;
    
    private String description;
    /**
     * Sole identity of an action: equals and hashCode use only this value, and it is written to
     * the stream ahead of the description.
     */
    private int actionid;
    
    /**
     * Externalizable deserialization calls this public no-arg constructor, which leaves id 0 and
     * description null until readExternal fills them.
     */
    public MonitoredAction() {
    }
    
    public MonitoredAction( int id, String desc) {
        actionid = id;
        description = desc;
    }

    /**
     * Compares ids only, so descriptions may differ. For example, a deserialized instance with id
     * 25 equals USER_CREATED although it is a different object. Null and any other type give
     * false.
     */
    public boolean equals(Object other) {
        return( other instanceof MonitoredAction ? 
                actionid == ((MonitoredAction)other).actionid :
                false );
    }
    
    /**
     * The hash is taken from the numeric id, in step with equals.
     */
    public int hashCode() {
        return actionid;
    }
    
    public Integer getID() {
        // Boxes the id into a new Integer on each call, so callers should compare results with
        // equals rather than ==.
        return new Integer( actionid );
    }
    
    public String getDescription() {
        return description;
    }
    
    /**
     * provide debugging encoding of an action instance
     *
     * @return the description of the action
     */
    public String toString() {
        // Returns whatever description the instance holds. An instance read from a stream shows
        // the text stored when it was written, and a no-arg instance shows null before
        // readExternal runs.
        return getDescription();
    }
    
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // The leading int selects the layout. Any value other than 1 raises IOException before
        // anything else is read.
        int version=in.readInt();
        switch(version) {
            case 1:
                // Reads the id and then the description, the same order in which writeExternal
                // writes them. The cast expects the written object to be a String or null.
                actionid = in.readInt();
                description = (String) in.readObject();
                break;
            default: throw new IOException( "Version '" + version + "' is unsupported for deserialization");
        }
    }
    
    public void writeExternal(ObjectOutput out) throws IOException {
        // Written first so that readExternal can choose the layout. The value must match a case
        // there, or the data cannot be read back.
        final int version=1;
        out.writeInt(version);
        out.writeInt( actionid );
        out.writeObject(description);
    }
    
    /**
     * Each constant is built during class initialization in textual order. Ids are given
     * explicitly rather than counted, so changing one changes which stored or streamed actions
     * compare equal to it.
     */
    public static final MonitoredAction WEBSITE_BRANDED = new MonitoredAction( 1, "BRANDING CHANGED - WEB CLIENT" );
    public static final MonitoredAction WEBCLIENT_BRANDED = new MonitoredAction( 2, "BRANDING CHANGED - WEB SITE" );
    public static final MonitoredAction WINCLIENT_BRANDED = new MonitoredAction(3, "BRANDING CHANGED - WIN CLIENT" );
    public static final MonitoredAction GROUP_CREATED = new MonitoredAction( 4, "GROUP CREATED" );
    
    /**
     *   normal user actions
     *   - not group related
     */
    public static final MonitoredAction USER_AUTH_LOGIN_CHANGED = new MonitoredAction( 5, "USER CHANGE - AUTH_LOGIN" );
    public static final MonitoredAction USER_AUTH_NAME_CHANGED = new MonitoredAction( 6, "USER CHANGE - AUTH_NAME" );
    public static final MonitoredAction USER_AUTH_DOMAIN_CHANGED = new MonitoredAction( 7, "USER CHANGE - AUTH_DOMAIN" );
    public static final MonitoredAction USER_AUTH_ATTEMPT = new MonitoredAction( 8, "USER CHANGE - AUTH_ATTEMPT" );
    public static final MonitoredAction USER_AUTH_PASSWORD_EXPIRATION = new MonitoredAction( 9, "USER CHANGE - AUTH_PASSWORD_EXPIRATION" );
    public static final MonitoredAction USER_AUTH_PASSWORD_TYPE_CHANGED = new MonitoredAction( 10, "USER CHANGE - AUTH_PASSWORD_TYPE" );
    /**
     * Id 77 sits among ids 5 to 11, so the last declared constant does not carry the highest id.
     */
    public static final MonitoredAction USER_AUTH_TYPE_CHANGED = new MonitoredAction( 77, "USER CHANGE - AUTH_TYPE" );
    public static final MonitoredAction USER_AUTH_PASSWORD_HASH_CHANGED = new MonitoredAction( 11, "USER CHANGE - AUTH_PASSWORD-HASH" );
    public static final MonitoredAction USER_ADMINISTRATIVE_RIGHTS_CHANGED = new MonitoredAction( 12, "USER CHANGE - ADMINISTRATOR" );
    public static final MonitoredAction USER_FIRST_NAME_CHANGED = new MonitoredAction( 13, "USER CHANGE - FIRST NAME" );
    public static final MonitoredAction USER_LAST_NAME_CHANGED = new MonitoredAction( 14 , "USER CHANGE - LAST NAME" );
    public static final MonitoredAction USER_DEPARTMENT_CHANGED = new MonitoredAction( 15, "USER CHANGE - DEPARTMENT" );
    public static final MonitoredAction USER_EMAIL_CHANGED = new MonitoredAction( 16, "USER CHANGE - EMAIL" );
    public static final MonitoredAction USER_LOCATION_CHANGED = new MonitoredAction( 17, "USER CHANGE - LOCATION" );
    public static final MonitoredAction USER_TIME_ZONE_CHANGED = new MonitoredAction( 18, "USER CHANGE - TIME_ZONE" );
    public static final MonitoredAction USER_COMPANY_CHANGED = new MonitoredAction( 19, "USER CHANGE - COMPANY" );
    public static final MonitoredAction USER_TELEPHONE_CHANGED = new MonitoredAction( 20, "USER CHANGE - TELEPHONE" );
    public static final MonitoredAction USER_INVISIBLE_CHANGED = new MonitoredAction( 21, "USER CHANGE - INVISIBLE_USER" );    
    public static final MonitoredAction USER_EXTERNAL_CHANGED = new MonitoredAction( 22, "USER CHANGE -  EXTERNAL_USER" );
    public static final MonitoredAction USER_AUTOMATON_CHANGED = new MonitoredAction( 23, "USER CHANGE -  AUTOMATON" );
    public static final MonitoredAction USER_NAME_CHANGED = new MonitoredAction( 24, "USER CHANGE -  USERNAME" );
    public static final MonitoredAction USER_CREATED = new MonitoredAction( 25, "USER CREATED" );    
    public static final MonitoredAction USER_ACTIVATED = new MonitoredAction( 26, "USER STATUS CHANGE - USER_ACTIVATED" );
    public static final MonitoredAction USER_DENIED = new MonitoredAction( 27, "USER STATUS CHANGE - USER_DENIED" );
    public static final MonitoredAction USER_DISABLED = new MonitoredAction( 28, "USER STATUS CHANGE - USER_DISABLED" );
    public static final MonitoredAction USER_PENDING = new MonitoredAction( 29, "USER STATUS CHANGE - USER_PENDING" );
    public static final MonitoredAction USER_AUTHENTICATION_FAILED = new MonitoredAction( 30, "USER AUTHORIZATION FAILED" );
    public static final MonitoredAction USER_LOGIN_FAILED = new MonitoredAction( 30, "USER LOGIN FAILED" );
    public static final MonitoredAction USER_LOGIN_SUCEEDED = new MonitoredAction( 31, "USER LOGIN SUCEEDED" );    
    public static final MonitoredAction USER_LOGOUT_SUCEEDED = new MonitoredAction( 32, "USER LOGOUT" );    
    
    /**
     *   user connection related actions
     */ 
    public static final MonitoredAction USER_PRESENCE_SUBSCRIBED = new MonitoredAction( 33, "User subscribed to User" );
    public static final MonitoredAction USER_PRESENCE_UNSUBSCRIBED = new MonitoredAction( 34,"User no longer subscribed to User" );
    public static final MonitoredAction USER_PERMISSIONED = new MonitoredAction( 35,"User permissioned to communicate to User" );
    public static final MonitoredAction USER_NON_PERMISSIONED = new MonitoredAction( 36,"User not permissioned to communicate to User" );
    
    /**
     * Presence and info-request actions with ids 37 to 43. They match by id, whatever their text
     * says.
     */
    public static final MonitoredAction USER_ONLINE = new MonitoredAction( 37, "User presence changed to online" );
    public static final MonitoredAction USER_OFFLINE = new MonitoredAction( 38, "User presence changed to offline" );
    public static final MonitoredAction USER_AWAY = new MonitoredAction( 39, "User presence changed to away" );
    public static final MonitoredAction USER_REQUESTED_INFO = new MonitoredAction( 40, "User request info on User" );   
    public static final MonitoredAction USER_SUBCRIBED = new MonitoredAction( 41, "User subscribed to User" );        
    public static final MonitoredAction USER_UNSUBCRIBED = new MonitoredAction( 42, "User unsubscribed to User" );    
    public static final MonitoredAction GROUP_PARENT_CHANGED = new MonitoredAction( 43, "Child added to group" );     
    
    /**
     * Ids 50 and 51 are declared ahead of 44 to 49. Position in the file has no effect on equality
     * or hashing, only on when each constant is built.
     */
    public static final MonitoredAction GROUP_SECRET_ATTRIBUTED = new MonitoredAction( 50, "Group become secret" ); 
    public static final MonitoredAction GROUP_DESCRIPTION_CHANGED = new MonitoredAction( 51, "Group description changed" ); 
    
    /**
     *  group properties
     */
    public static final MonitoredAction GROUP_AUDITORIUM = new MonitoredAction( 44, "Group become auditorium" );
    public static final MonitoredAction GROUP_INVITE_ATTRIBUTED = new MonitoredAction( 45, "Group become invite" );
    public static final MonitoredAction GROUP_LOGGED_ATTRIBUTED = new MonitoredAction( 46, "Group become logged" );
    public static final MonitoredAction GROUP_MODERATED_ATTRIBUTED = new MonitoredAction( 47, "Group become moderated" );
    public static final MonitoredAction GROUP_NON_MEMBER_MESSABLE_ATTRIBUTED = new MonitoredAction( 48, "Group become non-member messagable" );
    public static final MonitoredAction GROUP_RESTRICTED_ATTRIBUTED = new MonitoredAction( 49, "Group become restricted" );
    public static final MonitoredAction GROUP_NAME_CHANGED = new MonitoredAction( 53, "Group name changed" );    
    
    /**
     * Matching switch-off actions. Their ids do not follow the switch-on order: logged is 57 while
     * moderated is 56.
     */
    public static final MonitoredAction GROUP_AUDITORIUM_UNATTRIBUTED = new MonitoredAction( 54, "Group no longer auditorium" );
    public static final MonitoredAction GROUP_LOGGED_UNATTRIBUTED = new MonitoredAction( 57, "Group no longer logged" );  
    public static final MonitoredAction GROUP_MODERATED_UNATTRIBUTED = new MonitoredAction( 56, "Group no longer moderated" );
    public static final MonitoredAction GROUP_INVITE_UNATTRIBUTED= new MonitoredAction( 55, "Group no longer invite" );  
    
    public static final MonitoredAction GROUP_NON_MEMBER_MESSABLE_UNATTRIBUTED = new MonitoredAction( 58, "Group no longer non-member messagable" );
    public static final MonitoredAction GROUP_RESTRICT_UNATTRIBUTED = new MonitoredAction( 59, "Group no longer restricted" );  
    public static final MonitoredAction GROUP_SECRET_UNATTRIBUTED = new MonitoredAction( 60, "Group no longer secret" );
    
    /**
     * Group status actions with ids 61 to 64. Their text is what toString and getDescription
     * return.
     */
    public static final MonitoredAction GROUP_ACTIVATED = new MonitoredAction( 61, "User status changed - active" );
    public static final MonitoredAction GROUP_DENIED = new MonitoredAction( 62, "User status changed - denied" );
    public static final MonitoredAction GROUP_DISABLED = new MonitoredAction( 63, "User status changed - disabled'" );
    public static final MonitoredAction GROUP_PENDING = new MonitoredAction( 64, "User status changed - pending'" );
    
    /**
     * Id 52 is declared after ids 61 to 64. Equality depends on the number, not on where it
     * appears.
     */
    public static final MonitoredAction GROUP_SUBJECT_CHANGED = new MonitoredAction( 52, "Group subject changed" );
    
    public static final MonitoredAction GROUP_SIOP_CHANGED = new MonitoredAction( 65, "SIOP changed" );
    
    /**
     * Per-user membership, voice, admin and permission actions within a group, with ids 67 to 75
     * in no fixed declaration order.
     */
    public static final MonitoredAction GROUP_VOICE_GRANTED = new MonitoredAction( 67, "User given voice on group" );
    public static final MonitoredAction GROUP_SUBSCRIBTION_GRANTED = new MonitoredAction( 68, "User joined group" );
    public static final MonitoredAction GROUP_SUBSCRIPTION_DENIED = new MonitoredAction( 74, "User tried to join group but wasn't allowed" );
    public static final MonitoredAction GROUP_VOICED_REVOKED = new MonitoredAction( 69, "User loose voice on group" );
    public static final MonitoredAction GROUP_ADMIN_GRANTED = new MonitoredAction( 70, "User made admin for group" );
    public static final MonitoredAction GROUP_ADMIN_REVOKED = new MonitoredAction( 71, "User made not admin for group" );
    public static final MonitoredAction GROUP_UNSUBSCRIBED = new MonitoredAction( 72, "User parted group" );
    public static final MonitoredAction GROUP_PERMISSIONS_GRANTED = new MonitoredAction( 73, "User permissioned for group" );
    public static final MonitoredAction GROUP_PERMISSIONS_REVOKED = new MonitoredAction( 75, "User unpermissioned for group" );
    
    /**
     * File transfer actions. Upload uses 76 and download uses 66.
     */
    public static final MonitoredAction USER_UPLOADED_FILE = new MonitoredAction( 76, "User uploaded file X" );
    public static final MonitoredAction USER_DOWNLOADED_FILE = new MonitoredAction( 66, "User downloaded file X" );
    
    /**
     * Filled once by the static block below. Element order follows getDeclaredFields, which the
     * Java API does not promise to match declaration order.
     */
    public static final MonitoredAction[] MONITORED_ACTIONS;
    // collect every MonitoredAction constant declared above by reflection
    static {
        // A raw list is used, so the typed toArray call at the end is needed to get a
        // MonitoredAction[].
        ArrayList actionList = new ArrayList();
        try {
            Class cl = MonitoredAction.class;
            // Returns private and public, static and instance fields alike, so the loop must
            // filter both kinds.
            Field[] fields = cl.getDeclaredFields();
            for (int i=0; i<fields.length; i++) {
                // These two instance fields are skipped because Field.get(null) on a non-static
                // field throws NullPointerException, and the catch below would turn that into a
                // failed class load.
                if( fields[i].getName().equals("description") ||
                fields[i].getName().equals("actionid") )
                    continue;
                // Static fields are read with a null receiver. Private access is allowed because
                // the call runs inside the class itself. MONITORED_ACTIONS is still null at this
                // point and serialVersionUID gives a Long, so the instanceof test filters both
                // out.
                Object o = fields[i].get(null);
                if( o instanceof MonitoredAction )
                    actionList.add( o );
            }
        } catch (Throwable e) {
            // Any reflection failure is printed and rethrown unchecked. Thrown from a static
            // initializer, it surfaces as ExceptionInInitializerError and leaves the class
            // unusable.
            e.printStackTrace();
            throw new RuntimeException( "Unable to initialize MonitoredAction array:" + e.getMessage());
        }
        // Passing a zero-length typed array makes toArray return a new MonitoredAction[] of the
        // exact size, which the cast relies on.
        MONITORED_ACTIONS = (MonitoredAction[]) actionList.toArray(new MonitoredAction[0]);
        
    }
    
}
