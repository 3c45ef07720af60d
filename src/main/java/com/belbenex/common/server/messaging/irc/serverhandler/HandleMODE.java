/*
 * Turns a server MODE line into either a channel attribute change event or a user attribute change
 * event. It also provides static helpers that map mode characters to attributes and format a
 * group's state as a mode string. For a channel target, the group is found by the numeric ID after
 * the first character. For a user target, each character after the sign goes through
 * parseUserAttribute. formatIRCModeString works in the other direction, building a mode string
 * from a group's flags.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.MAGroup;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAttribute;
import com.belbenex.foundation.UserAttributeValuePair;

import java.util.ArrayList;
import java.util.List;

public class HandleMODE extends IRCAbstractHandler {
    
    /**
     * Handles MODE: :<sender> MODE <channel or user> <mode string>
     * 
     * For a channel, the target is the channel ID prefixed by a channel
     * character, and a channel attribute change event is created.
     * 
     * For a user, the mode string starts with '+' or '-' followed by the
     * mode flags; each known flag becomes a user attribute change.
     */
    public void handleCommandResponse(
                                      IRCAbstractHandlerListener session, 
                                      char[] data,
                                      String params[]) 
    {
        Group group = null;
        
        // Sender, target and mode string are all required.
        if( params.length < 3 )
        {
            traceHandler.traceIncorrectNumOfParamsMessage(data);
            return;
        }
        
        String chanOrUser = params[1];  
        String modeString = params[2];
        // A mode string needs a sign plus at least one flag, so a bare "+" or an empty string is
        // rejected.
        if( modeString == null || modeString.length() < 2 )
        {
            traceHandler.traceIncorrectNumOfParamsMessage(data);
            return;
        }
        SMessagingEvent event = null;
        // isGroup, applied to the target name, picks between the channel branch and the user
        // branch.
        if( isGroup( chanOrUser) )
        {
            try
            {
                // The text after the first character must be a decimal group ID, so a channel
                // character followed by 17 looks up group 17. A non-numeric ID leaves group null
                // and leads to the unknown-channel trace.
                int groupid = Integer.parseInt( chanOrUser.substring(1) );
                group = session.getCache().getGroupByID(groupid);
            }
            catch( NumberFormatException nfe )
            {
                // ignore the exception, just leave the group null
            }
            if (group == null) {
                // This trace gets an empty char array rather than the raw line.
                traceHandler.traceUnknownChannelMessage(chanOrUser, new char[0]);
            }
            else
            {
                // The channel event carries only the group; the mode string is not turned into
                // attribute changes here.
                event = new SMessagingEvent(SMessagingEvent.CHANNEL_ATTRIBUTE_CHANGE);
                event.setGroups(new Group[] { group });     
            }
        }
        else{
            // the setting involves a user, so decode the flags
            int modeStrLen = modeString.length();
            // Any first character other than '+' counts as removal, so both "-o" and "*o" clear
            // the flag.
            boolean isAdding = (modeString.charAt(0) == '+');
            User user = getUser(session, chanOrUser);
            if( user != null )
            {
                event = new SMessagingEvent(SMessagingEvent.USER_ATTRIBUTE_CHANGE);
                event.setUsers(new User[] { user });
                // built list of attribute/value pairs
                List changes = new ArrayList();
                // Each flag after the sign becomes one pair whose value is isAdding. For example,
                // "+ox" yields one ADMINISTRATOR=true pair and a trace for 'x'.
                for( int i = 1; i < modeStrLen; i++ )
                {
                    UserAttribute userAttrib = parseUserAttribute( modeString.charAt(i));
                    Boolean attrValue = new Boolean(isAdding);
                    UserAttributeValuePair pair = new UserAttributeValuePair(userAttrib, attrValue );

                    // The pair is built before the null check, but only pairs with a known
                    // attribute are kept.
                    if( userAttrib != null )
                    {
                        changes.add(pair);
                    }
                    else
                    {
                        traceHandler.traceUnknownMode( modeString.charAt(i) );
                    }
                }
                // When no flag is known, the event is still sent, but without attribute changes.
                if (changes.size() > 0) {
                    event.setAttributeChanges( (UserAttributeValuePair[]) changes.toArray(new UserAttributeValuePair[ changes.size() ]) );  
                }
            }
            else
            {
                traceHandler.traceUnknownUserMessage(chanOrUser, data);
                return;
            } 
        }
        // event stays null only when a channel target was not found, so that case sends nothing.
        if( event != null )
        {
            session.serverMessagingEventCreated(event);
        }
    }

    // parse a group attribute char and return the group attribute for the char
    public static GroupAttribute parseGroupAttribute( char modeChar )
    {
        // Maps seven group mode characters to attributes; any other character yields null.
        switch( modeChar )
        {
        case 's':
            return GroupAttribute.SECRET_GROUP;
        case 'g':
            return GroupAttribute.LOG_MESSAGES;
        case 'c':
            return GroupAttribute.SIOP;
        case 'r':
            return GroupAttribute.RESTRICT_GROUP;
        case 'o':
            return GroupAttribute.PERMISSIONED_ADMIN_USERS;
        case 'm':
            return GroupAttribute.AUDITORIUM_GROUP;
        case 'n':
            return GroupAttribute.NONMEMBER_MESSAGABLE_GROUP;
        default:
            return null;
        }
    }
    
    /**
     * Only 'o' is a known user mode and maps to ADMINISTRATOR; every other character yields null.
     */
    public static UserAttribute parseUserAttribute( char modeChar )
    {
        switch( modeChar)
        {
        case 'o':
            return UserAttribute.ADMINISTRATOR;
        default:
            return null;
        }
    }

    
    
    // Format the mode String for the IRC mode of the group
    public static String formatIRCModeString( MAGroup g )
    {
        // Flags are appended in a fixed order. A group that is both secret and disabled gets "ss",
        // and an external group adds "xs".
        StringBuffer modeString = new StringBuffer();
        // add the group vars to the String that MODE can handle
        boolean siop = false;
        if( g.isAuditorium() )
        {
            modeString.append('m');
        }
        if( g.isLogged() )
        {
            modeString.append('g');
        }
        // 'n' is added when non-member messages are not allowed, the reverse sense of the other
        // flags.
        if( !g.isAllowNonMemberMessages() )
        {
            modeString.append('n');
        }
        if( g.isSecret() )
        {
            modeString.append('s');
        }
        if( g.isDisabled() )
        {
            modeString.append('s');
        }
        if( g.isRestricted() )
        {
            modeString.append('r');
        }
        if( g.isExternal() )
        {
            modeString.append( "xs");
        }
        // SIOP counts as present when its value is non-null and not the empty string; its value is
        // later appended after a space.
        if( attribIsPresent( g, GroupAttribute.SIOP) )
        {
            modeString.append('c');
            siop = true;
        }
        // if the string length is zero then no modes are present
        if( modeString.length() == 0 )
        {
            // A group with no flags returns "0" instead of a bare "+".
            return "0";
        }
        // The sign is inserted only once the flags are known. For example, an auditorium that
        // allows non-member messages and has SIOP value v, with no other flags, gives "+mc v".
        modeString.insert(0, '+');
        if( siop )
        {
            modeString.append( " " ).append( g.getAttributeValue(GroupAttribute.SIOP));
        }
        return modeString.toString();
    }
    
    
    /**
     * True only when the attribute value equals Boolean.TRUE; null or any other value gives false.
     */
    protected static boolean attribIsTrue( Group group, GroupAttribute attrib )
    {
        Object val = group.getAttributeValue(attrib);
        return (val != null && Boolean.TRUE.equals(val));
    }
    /**
     * Present means non-null and not equal to the empty string, so any other value, including
     * Boolean.FALSE, counts as present.
     */
    protected static boolean attribIsPresent( Group group, GroupAttribute attrib )
    {
        Object val = group.getAttributeValue(attrib);
        return (val != null && ! val.equals(""));
    }
}

// Eof ---
