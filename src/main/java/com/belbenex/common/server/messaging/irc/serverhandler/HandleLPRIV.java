/*
 * Turns an LPRIV server line into MESSAGE_RECEIVED events for a private message from one user to
 * another. handleCommandResponse reads the sender nick, target user ID and text from fixed
 * parameter positions and appends CRLF to the text. It removes one alert character, marking the
 * message as an alert, resolves the target by numeric ID or else by name, and builds a
 * MessageImpl. processUserMessage then splits text longer than HandlePRIVMSG.MAX_MESSAGE_LENGTH by
 * recursion, and processUserMessageChunk sends one event per piece.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.foundation.MessageImpl;
import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.foundation.Const;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.MessageAttribute;
import com.belbenex.foundation.User;

public class HandleLPRIV extends IRCAbstractHandler {
    
    /**
     * Shared by every instance and used for the chunking log lines.
     */
    protected final static Logger logger = LogFactory.getInstance( "irc", HandleLPRIV.class);
    
    public void handleCommandResponse(
                                      IRCAbstractHandlerListener session,
                                      char[] data,
                                      String params[]) {
        int len = params.length;
        String msg = null;
        char[] msgChars = null;
        // At least six parameters are required, since params[5] is read further down.
        if (len < 6) {
            // The trace receives a fixed text rather than the raw line, both here and on
            // successful receipt.
            msg = "lpriv message";
            msgChars = new char[msg.length()];
            msg.getChars(0, msg.length(), msgChars, 0);
            traceHandler.traceIncorrectNumOfParamsMessage(msgChars);
            return;
        } else {
            msg = "lpriv message received";
            msgChars = new char[msg.length()];
            msg.getChars(0, msg.length(), msgChars, 0);
            traceHandler.traceReceivedMessage(msgChars);
        }
        String isNotice = params[0];
        boolean isAlert = false;
        String targetNick = params[3];
        String senderUserID = params[2];
        String targetUserID = params[4];
        // The sender is resolved by nick from params[1]; params[4] holds the target user ID and
        // params[5] the message text.
        UserEndpoint senderEP = session.getCache().getUserEndpoint(params[1]);
        int sUID = 0, tUID = 0;
        User target = null;
        // message text can be null, treat it as empty
        if (params[5] == null) {
            params[5] = "";
        }
        StringBuffer msgContent = new StringBuffer(params[5]);
        // must have a newline at the end
        msgContent.append("\r\n");
        // Only the first alert character is removed. Its index in params[5] is also valid in the
        // buffer, because the buffer starts with params[5] and the CRLF is appended after it.
        int alertCharIdx = params[5].indexOf(Const.ALERT_CHAR);
        if (alertCharIdx > -1) {
            isAlert = true;
            msgContent.deleteCharAt(alertCharIdx);
        }
        // strip a leading % from the target user ID
        targetUserID = (targetUserID != null && targetUserID.substring(0, 1).compareTo("%") == 0) ? targetUserID.substring(1) : targetUserID;
        // A non-numeric ID makes parseInt throw, which routes to the name lookup. For example,
        // "%42" becomes "42" and is found by ID 42, while "abc" is looked up by name.
        try {
            tUID = Integer.parseInt(targetUserID);
            target = session.getCache().getUserByID(tUID);
        } catch (Exception ex) {
            // If the target ID is not numeric, search by name
            target = session.getCache().getUserByName(targetUserID);
        }
        // The sender check comes after the target lookup; an unknown sender ends with a trace and
        // no event.
        if (senderEP == null) {
            msg = "lpriv message";
            msgChars = new char[msg.length()];
            msg.getChars(0, msg.length(), msgChars, 0);
            traceHandler.traceUnexpectedMessage("No endpoint found for nick " + params[1], msgChars);
            return;
        }
        User sender = senderEP.getUser();
        String content = msgContent.toString();
        // The message ID is 0, the timestamp is the current time, and the content includes the
        // trailing CRLF.
        MessageImpl message = new MessageImpl(0, target, sender, System
                                              .currentTimeMillis(), content);
        // The alert flag travels as an attribute so that processUserMessage can copy it onto each
        // chunk.
        if (isAlert) {
            message.addAttribute(MessageAttribute.ALERT_MESSAGE, Boolean.TRUE);
        }
        processUserMessage(session, senderEP, target, message);
    }
    
    
  
    
    
    // splits messages longer than 3740 characters into chunks
    protected void processUserMessage(IRCAbstractHandlerListener session, 
            UserEndpoint author, User user, Message msg) 
    {
        // Each call sends at most MAX_MESSAGE_LENGTH characters and recurses on the rest. With a
        // limit of 10, a 25-character text would go out as 10, 10 and 5.
        String chat = msg.getContent();
        if( chat.length() > HandlePRIVMSG.MAX_MESSAGE_LENGTH )
        {
            String part1 = chat.substring(0,HandlePRIVMSG.MAX_MESSAGE_LENGTH);
            String part2 = chat.substring(HandlePRIVMSG.MAX_MESSAGE_LENGTH);
            // Each piece is a new MessageImpl with ID 0 and the original target, source and
            // timestamp. Only the ALERT_MESSAGE attribute is copied over.
            MessageImpl msgPart1 = new MessageImpl( 0, msg.getTarget(), msg.getSource(), msg.getTimeStamp(), part1 );
            if( msg.hasAttribute( MessageAttribute.ALERT_MESSAGE ) )
            {
                msgPart1.addAttribute( MessageAttribute.ALERT_MESSAGE, Boolean.TRUE );
            }
            MessageImpl msgPart2 = new MessageImpl( 0, msg.getTarget(), msg.getSource(), msg.getTimeStamp(), part2 );
            if( msg.hasAttribute( MessageAttribute.ALERT_MESSAGE ) )
            {
                msgPart2.addAttribute( MessageAttribute.ALERT_MESSAGE, Boolean.TRUE );
            }
            // Chunked sends are logged at warn level, while an unsplit message logs at debug.
            logger.warn( "Long message from "+author+" to user "+msgPart1.getTarget().getID()+" - writing one chunk...");
            processUserMessageChunk( author, user, msgPart1, session);
            logger.warn( "Recursing on "+part2.length()+" characters of long message from "+author+" to user "+msgPart2.getTarget().getID());
            // The first piece is sent before recursing, so the pieces reach the session in text
            // order. Recursion depth grows with text length divided by the limit.
            processUserMessage(session, author,  user, msgPart2);
        }
        else
        {
            logger.debug("Sending unchunked user message");
            processUserMessageChunk( author, user, msg, session );
        }
    }
    
    /**
     * Builds one MESSAGE_RECEIVED event with the author as context endpoint and the users ordered
     * author first, then recipient.
     */
    private void processUserMessageChunk( UserEndpoint author, User to, Message content, IRCAbstractHandlerListener session )
    {
        SMessagingEvent newEvent = new SMessagingEvent(SMessagingEvent.MESSAGE_RECEIVED);
        newEvent.setContextUserEndpoint(author);
        newEvent.setMessage( content );
        newEvent.setUsers( new User[]{ author.getUser(), to});
        session.serverMessagingEventCreated(newEvent);
    }
}


// Eof ---
