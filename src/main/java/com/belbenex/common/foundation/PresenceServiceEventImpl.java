/*
 * Carries a presence event's id and type, both fixed at construction, plus an optional
 * Serializable payload that stays null until setData stores it and getEventData returns it.
 */
package com.belbenex.common.foundation;

import com.belbenex.foundation.PresenceServiceEvent;

import java.io.Serializable;

public class PresenceServiceEventImpl implements PresenceServiceEvent {
   private Serializable data;

   private PresenceEventType type;

   private int id;

   static final long serialVersionUID = 1000l;

   public PresenceServiceEventImpl(int id, PresenceEventType type) {
      this.type = type;
      this.id = id;
   }

   public PresenceEventType getEventType() {
      return type;
   }

   public Object getEventData() {
      return data;
   }

   public int getID() {
      return id;
   }

   public void setData(Serializable data) {
      this.data = data;
   }
}
