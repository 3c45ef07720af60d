/*
 * Carries a user service event's id and type, both fixed at construction, plus an optional
 * Serializable payload that stays null until setData stores it.
 */
package com.belbenex.common.foundation;

import com.belbenex.foundation.UserServiceEvent;

import java.io.Serializable;

public class UserServiceEventImpl implements UserServiceEvent {
   private Serializable data;

   private UserEventType type;
   private int id;

   static final long serialVersionUID = 1000l;

   public UserServiceEventImpl(int id, UserEventType type) {
      this.type = type;
      this.id = id;
   }

   public UserEventType getEventType() {
      return type;
   }

   public Object getEventData() {
      return data;
   }

   public int getID() {
      return id;
   }

   /**
    * Replaces any earlier payload; passing null clears it.
    */
   public void setData(Serializable data) {
      this.data = data;
   }

}
