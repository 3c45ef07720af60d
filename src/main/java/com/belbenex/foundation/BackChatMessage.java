/*
 * Holds one back-chat message (time, id, sender id and name, alert flag and text) and exposes it
 * through the Message interface. Only the alert attribute is supported; asking for a target, a URI
 * or the full attribute list throws UnsupportedOperationException. getSource wraps the sender
 * fields in a thin User that is built anew on each call. The text can grow in place through
 * appendContent, and the fields travel by default Java serialization.
 */
package com.belbenex.foundation;

import java.io.Serializable;
import java.util.TimeZone;

public class BackChatMessage implements Serializable, Message {

    /**
     * Leaves userName null until setUserName is called, so getSource().getUserName() returns null
     * and toString prints null in its place.
     */
    public BackChatMessage(long messsageTime, int messageID, int userID,
      boolean alert, String content){
            this.messageTime = messsageTime;
            this.messageID = messageID;
            this.userID = userID;
            this.alert = alert;
            this.content = content;
    }

    /**
     * Same as the first constructor but also sets the sender's name.
     */
    public BackChatMessage(long messsageTime, int messageID, int userID, String userName,
      boolean alert, String content){
            this.messageTime = messsageTime;
            this.messageID = messageID;
            this.userID = userID;
            this.userName = userName;
            this.alert = alert;
            this.content = content;
    }
    public boolean isAlert()
    {
        return alert;
    }
    /**
     * Each call returns a new anonymous User that reads userID and userName from this message at
     * the moment it is asked, so a later setUserName also shows through a User obtained earlier.
     */
    public User getSource()
    {
           // minimal User view carrying only the sender's id and name
           return  new User()
           {
              // Of these User methods only getUserName and getID return message data;
              // getAttributeValue, getAllAttributes, getURI and getApprovingUserID throw
              // UnsupportedOperationException, and every other one returns null, false or 0.
              public UserPresenceAttribute getCurrentPresenceState() {
                  return null;
              }

              public String getCurrentPresenceMessage() {
                  return null;
              }

              public DynamicIntSet getPresenceSubscribers() {
                  return null;
              }

              public String getAuthDomain() {
                  return null;
              }

              public String getServerHostname() {
                  return null;
              }

              public String getClientHostname() {
                  return null;
              }

              public String getUserName() {
                  return userName;
              }

              public Object getExtendedAttributeValue(UserAttribute uattr) {
                  return null;
              }

              public boolean hasExtendedAttribute(UserAttribute uattr) {
                  return false;
              }

              public Object addExtendedAttribute(UserAttribute uattr, Object value) {
                  return null;
              }

              public boolean hasAttribute(UserAttribute attribute) {
                  return false;
              }

              public Object getAttributeValue(UserAttribute attribute) {
                  throw new UnsupportedOperationException("getAttributeValue not implemented");
              }

              public UserAttribute[] getAllAttributes() {
                  throw new UnsupportedOperationException("getAllAttributes not implemented");
              }

              public URI getURI() {
                  throw new UnsupportedOperationException("getURI not implemented");
              }

              public int getID() {
                  return userID;
              }

              public String getAuthLogin() {
                  return null;
              }

              public int getAuthAttempts() {
                  return 0;
              }

              public long getAuthPasswordExpiration() {
                  return 0;
              }

              public UserPasswordTypeAttribute getAuthPasswordType() {
                  return null;
              }

              public String getAuthPasswordHash() {
                  return null;
              }

              public UserAuthTypeAttribute getAuthType() {
                  return null;
              }

              public long getAuthTime() {
                  return 0;
              }

              public boolean isAutomaton() {
                  return false;
              }

              public boolean isAdmin() {
                  return false;
              }

              public long getCreationTime() {
                  return 0;
              }

              public UserAccountStatusAttribute getAccountStatus() {
                  return null;
              }

              public boolean isActive() {
                  return false;
              }

              public boolean isPending() {
                  return false;
              }

              public boolean isDisabled() {
                  return false;
              }

              public boolean isDenied() {
                  return false;
              }

              public String getApprovingUserName() {
                  return null;
              }

              public int getApprovingUserID() {
                  throw new UnsupportedOperationException("getApprovingUserID not implemented");
              }

              public boolean isInvisible() {
                  return false;
              }

              public boolean isExternal() {
                  return false;
              }

              public String getFirstName() {
                  return null;
              }

              public String getLastName() {
                  return null;
              }

              public int getForegroundColor() {
                  return 0;
              }

              public int getBackgroundColor() {
                  return 0;
              }

              public String getDepartment() {
                  return null;
              }

              public String getEmail() {
                  return null;
              }

              public String getLocation() {
                  return null;
              }

              public String getCompany() {
                  return null;
              }

              public String getTelephone() {
                  return null;
              }

              public String getOnlinePresenceMessage() {
                  return null;
              }

              public String getOfflinePresenceMessage() {
                  return null;
              }

              public String getAwayPresenceMessage() {
                  return null;
              }

              public TimeZone getTimeZone() {
                  return null;
              }

              public boolean isSystemProtoUser() {
                  return false;
              }

              public boolean isSystemAdminUser() {
                  return false;
              }

              public boolean isSystemUser() {
                  return false;
              }

              public String getLdapDn() {
                  return null;
              }

              public boolean isSupportAdmin() {
                  return false;
              }
           };
    }
    public Destination getTarget()
    {
           throw new UnsupportedOperationException("BackChatMessage does not encapsulate a Destination instance");
    }
    public String getContent()
    {
        return content;
    }
    /**
     * Concatenates onto the current text; when content is null the result starts with the word
     * null, so appending hi gives nullhi.
     */
    public void appendContent(String str){
        content += str;
    }
    /**
     * Returns the same value as getMessageTime.
     */
    public long getTimeStamp()
    {
        return messageTime;
    }
    public URI getURI()
    {
           throw new UnsupportedOperationException("BackChatMessage does not encapsulate a URI instance");
    }

    /**
     * True only for ALERT_MESSAGE, whatever the alert flag holds; a null argument throws
     * NullPointerException because equals is called on it.
     */
    public boolean hasAttribute(MessageAttribute attribute)
    {
           return attribute.equals(MessageAttribute.ALERT_MESSAGE);
    }

    public Object getAttributeValue(MessageAttribute attribute)
    {
           if(attribute.equals(MessageAttribute.ALERT_MESSAGE))
           {
               // Boxes the flag to fit the Object return type; any other attribute falls through
               // to the exception below.
               return new Boolean(isAlert());
           }
           throw new UnsupportedOperationException("BackChatMessage does not support MessageAttributes other than MessageAttribute.ALERT_MESSAGE");
    }

    public MessageAttribute[] getAllAttributes()
    {
           throw new UnsupportedOperationException("BackChatMessage does not support getAllAttributes()");
    }

    /**
     * getID returns this same message id.
     */
    public int getMessageID()
    {
        return messageID;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public int getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Also changes what getSource().getUserName() and toString report from then on.
     */
    public void setUserName(String userName){
        this.userName = userName;
    }
    public int getID()
    {
        return this.messageID;
    }

    /**
     * For time 5, id 7, user 3, name ann, alert true and text hi, the result is BackChatMessage{5
     * 7 3 ann  true <hi>}.
     */
    public String toString()
    {
        StringBuffer s = new StringBuffer("BackChatMessage{");
        s.append(messageTime).append(" ");
        s.append(messageID).append(" ");
        s.append(userID).append(" ");
        s.append(userName).append(" ");
        // This extra space puts two spaces between the name and the alert flag.
        s.append(" ");
        s.append(alert);
        s.append(" <").append(content).append(">}");
        return s.toString();
    }
    /**
     * These fields are package-private and are written by default Java serialization.
     */
    long messageTime;
    int messageID;
    int userID;
    String userName;
    boolean alert;
    String content;
    
    /**
     * Fixes the serialization version so Java does not compute one from the shape of the class.
     */
    static final long serialVersionUID = 1000L;


}
