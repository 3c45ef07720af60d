/*
 * Record of a permission grant from a source user to a target user. It holds a permission value
 * and start and end times in seconds, taken from the current clock minus an offset captured once
 * when the class loads.
 */
package com.belbenex.common.security.permissioning;

import com.belbenex.foundation.User;

import java.util.Calendar;
import java.util.TimeZone;

public class PermissionLease {
   static final long gmtOffset;
   static {
      long gmtMillis = Calendar.getInstance(TimeZone.getTimeZone("GMT")).
         getTimeInMillis();
      long curTimeMillis = System.currentTimeMillis();
      // Both values are reads of the same epoch clock taken one after the other, so the difference
      // is usually zero or a few milliseconds.
      gmtOffset = curTimeMillis - gmtMillis;
   }
   
   private User srcUser;
   private User targetUser;
   private long perms;
   private long startTimeSeconds;
   private long endTimeSeconds;
   
   public PermissionLease(long perms, int leaseDuration,
      User srcUser, User targetUser) {
      this.perms = perms;
      this.startTimeSeconds = (System.currentTimeMillis() - gmtOffset) / 1000;
      // leaseDuration is in minutes, so 120 puts the end 7200 seconds after the start. The product
      // is computed as an int before widening.
      this.endTimeSeconds = startTimeSeconds + (leaseDuration * 60);
      this.srcUser = srcUser;
      this.targetUser = targetUser;
   }
   
   public User getSourceUser() {
      return srcUser;
   }
   
   public User getTargetUser() {
      return targetUser;
   }
   
   public long getPerms() {
      return perms;
   }
   
   public long getLeaseStart() {
      return startTimeSeconds;
   }
   
   public long getLeaseEnd() {
      return endTimeSeconds;
   }
   
   public String toString() {
      return "PERM:" + srcUser + "->" + targetUser + 
         "|" + perms + "|" + startTimeSeconds +
         ":" + endTimeSeconds;
   }
   
}
