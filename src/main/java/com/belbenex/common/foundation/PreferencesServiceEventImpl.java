/*
 * Carries a preferences event's id and type, both fixed at construction, plus an optional
 * Serializable payload. The payload is stored later through setData and returned by getEventData,
 * which gives null until setData has run.
 */
package com.belbenex.common.foundation;

import com.belbenex.foundation.PreferencesServiceEvent;

import java.io.Serializable;

public class PreferencesServiceEventImpl implements PreferencesServiceEvent {
   /**
    * Typed Serializable so that only serializable payloads can be attached, though getEventData
    * hands it back as a plain Object.
    */
   private Serializable data;

   private PreferencesEventType type;
   private int id;

   static final long serialVersionUID = 1000l;

   public PreferencesServiceEventImpl(int id, PreferencesEventType type) {
      this.type = type;
      this.id = id;
   }

   public PreferencesEventType getEventType() {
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

   public Object getPreferencesData() {

      return null;

   }

   /*
    * @see com.belbenex.foundation.PreferencesServiceEvent#getElapsedTime()
    */
   public long getElapsedTime() {

      return 23;

   }

   /*
    * @see com.belbenex.foundation.PreferencesServiceEvent#getTotalSize()
    */
   public long getTotalSize() {

      return 23;

   }

   /*
    * @see com.belbenex.foundation.PreferencesServiceEvent#getTransferedSize()
    */
   public long getTransferedSize() {

      return 23;

   }

   /*
    * @see com.belbenex.foundation.PreferencesServiceEvent#getCompletionPercentage()
    */
   public float getCompletionPercentage() {

      return (float) 23.3;

   }

}
