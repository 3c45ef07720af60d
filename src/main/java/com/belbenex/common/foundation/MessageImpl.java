/*
 * Holds one message's fields, inherited from AbstractMessage, plus an attribute map that is
 * created on first use. Every attribute method reaches the map through getAttributeMap, so it
 * exists before any put, remove or clear. writeExternal and readExternal must keep the same field
 * order, led by version 1, while clone and getInstance build new instances from existing messages.
 */
package com.belbenex.common.foundation;

import com.belbenex.foundation.Destination;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.MessageAttribute;
import com.belbenex.foundation.URI;
import com.belbenex.foundation.User;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MessageImpl extends AbstractMessage implements
      Externalizable, Cloneable {
   public static final long serialVersionUID = 1l;

   private Map map;

   public MessageImpl() {
   }

   public MessageImpl(int id, Destination d, User usr, long time, String msg,
         String nameSpace) {
      super(id, d, usr, time, msg);
   }

   public MessageImpl(int id, Destination d, User usr, long time, String msg) {
      super(id, d, usr, time, msg);
   }

   public MessageImpl(Message m) {
      super(m);
   }

   /**
    * Synchronized on this so that two threads arriving first at once share a single map. The
    * wrapper makes each put, remove or clear atomic, and a map left null by readExternal is
    * created here.
    */
   public synchronized final Map getAttributeMap() {
      if (map == null) {
         map = Collections.synchronizedMap(new HashMap(11));
      }
      return map;
   }

   public Object addAttribute(final MessageAttribute attribute,
         final Object value) {
      if (!attribute.isValueTypeSafe(value)) {
         return getAttributeMap();
      } else {
         return getAttributeMap().put(attribute, value);
      }
   }

   public Object removeAttribute(final MessageAttribute attribute) {
      return getAttributeMap().remove(attribute);
   }

   public boolean removeAllAttributes() {
      getAttributeMap().clear();
      // Reports emptiness just after the clear, so a put from another thread between the two calls
      // makes this return false.
      return getAttributeMap().isEmpty();
   }

   public void setID(final int id) {
      messageID = id;
   }

   public void appendContent(final String moreContent) {
      // StringBuffer appends a null String as "null": content "Hi" with moreContent null becomes
      // "Hinull", and null content with "Hi" becomes "nullHi".
      content = new StringBuffer().append(content).append(moreContent)
            .toString();
   }

   public void readExternal(ObjectInput in) throws IOException,
         ClassNotFoundException {
      // Reads fields in exactly the order writeExternal writes them; a stream whose leading int is
      // anything but 1 is refused with an IOException.
      int version = in.readInt();
      switch (version) {
      case 1:
         messageID = in.readInt();
         content = (String) in.readObject();
         timeStamp = in.readLong();
         sourceURI = (User) in.readObject();
         targetURI = (Destination) in.readObject();
         messageURI = (URI) in.readObject();
         map = (Map) in.readObject();
         break;
      default:
         throw new IOException("Version '" + version + "' is unsupported "
               + "for deserialization");
      }
   }

   public void writeExternal(ObjectOutput out) throws IOException {
      out.writeInt(1);
      out.writeInt(messageID);
      out.writeObject(content);
      out.writeLong(timeStamp);
      out.writeObject(sourceURI);
      out.writeObject(targetURI);
      out.writeObject(messageURI);
      out.writeObject(map);
   }

   public String toString() {
      return getURI().toExternalForm();
   }

   public Object clone() throws CloneNotSupportedException {
      MessageImpl m = new MessageImpl(messageID, targetURI, sourceURI,
            timeStamp, content);
      // Gives the copy its own HashMap, so adding or removing attributes on either object leaves
      // the other unchanged.
      m.map = map == null ? null : new HashMap(map);
      return m;
   }

   /**
    * This public static factory method returns the MessageImpl instance of the
    * given parameter
    * 
    * @param m
    *           Message
    * @return MessageImpl if m is instance of MessageImpl, otherwise creates one
    *         for m and return it
    */
   public static MessageImpl getInstance(Message m) {
      if (m instanceof MessageImpl) return (MessageImpl) m;
      if (null != m) return new MessageImpl(m);
      // A null argument yields null rather than a new empty message.
      return (MessageImpl) null;
   }

}
