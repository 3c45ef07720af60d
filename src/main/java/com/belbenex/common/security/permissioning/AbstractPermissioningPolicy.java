/*
 * Base policy that lets any two users chat, rejects join checks with UnsupportedOperationException
 * and keeps a lease duration in minutes. Subclasses supply the remaining methods.
 */
package com.belbenex.common.security.permissioning;

import com.belbenex.foundation.Group;
import com.belbenex.foundation.User;

public abstract class AbstractPermissioningPolicy implements PermissioningPolicy{
   private static final String ID = "$Id: AbstractPermissioningPolicy.java,v 1.4, 2004-08-10 22:10:43Z, $";
   
   private int leaseTime;

   public boolean canChat(User u1, User u2) {
      return true;
   }

   /**
    * Throwing here makes PermissioningPolicyEnforcer.canJoin use its manager-based fallback.
    */
   public boolean canJoin(User user, Group group) throws UnsupportedOperationException {
      throw new UnsupportedOperationException();
   }
   
   public final void setLeaseDuration(int minutes) {
      leaseTime = minutes; 
   }
   
   public final int getLeaseDuration() {
      return leaseTime;
   }   
   
}
