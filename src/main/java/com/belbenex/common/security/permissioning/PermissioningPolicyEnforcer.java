/*
 * Wraps a delegate PermissioningPolicy, logs its answers, and adds a lease duration and a flag for
 * unrestricted creation. canChat passes straight through to the delegate. When the delegate's
 * canJoin throws UnsupportedOperationException, canJoin instead requires that the user can chat
 * with every group manager, meaning each user present in both the admin and the permissioned sets.
 * getConflicts turns failures other than PLException into PLException. userCache turns manager IDs
 * into User objects for that fallback.
 */
package com.belbenex.common.security.permissioning;

import com.belbenex.common.cache.ReadOnlyCache;
import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.foundation.DynamicIntSet;
import com.belbenex.foundation.EthicalWallConflict;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.User;

import java.util.Properties;

public final class PermissioningPolicyEnforcer implements PermissioningPolicy{
   static final Logger logger = LogFactory.getInstance("perm", PermissioningPolicyEnforcer.class);
   
   public static final int DEFAULT_LEASE_TIME = 120;

   private int leaseDuration;
   
   /**
    * When true, canCreateUnrestricted refuses everyone, admins included. When false, only admins
    * pass.
    */
   private boolean nonAdminPolicy = false;

   private PermissioningPolicy policy;
   private ReadOnlyCache userCache;
   
   public PermissioningPolicyEnforcer(PermissioningPolicy policy,
      ReadOnlyCache data, boolean canCreate, int leaseTime) {
      this.policy = policy;
      userCache = data;
      nonAdminPolicy = canCreate;
      leaseDuration = leaseTime;
   }
   
   public void setLeaseDuration(int minutes) {
      leaseDuration = minutes; 
   }
   
   public int getLeaseDuration() {
      return leaseDuration;
   }
   
   public boolean isNonAdminPolicy() {
      return nonAdminPolicy;
   }

   public void setNonAdminPolicy(boolean nonAdminPolicy) {
      this.nonAdminPolicy = nonAdminPolicy;
   }

   
   /**
    * A null delegate raises NullPointerException here rather than PLException.
    */
   public boolean canChat(User u1, User u2) {
      boolean canChat = policy.canChat(u1, u2);
      if (logger.isDebugEnabled()) {
         logger.debug(u1 + (canChat ? " can " : " can not ") +
            "chat with " + u2);
      }
      return canChat;
   }
   
   public boolean canJoin(User user, Group group) throws PLException{
      boolean canJoin;
      
      try {
         // This PLException is not caught by the UnsupportedOperationException handler, so a
         // missing delegate fails the call.
         if (policy == null) {
            throw new PLException("No policy available to enforce",
               PLService.UNKNOWN);
         }
         canJoin = policy.canJoin(user, group);
      } catch (UnsupportedOperationException e) {
         DynamicIntSet userSet = (DynamicIntSet)
            group.getAttributeValue(GroupAttribute.PERMISSIONED_USERS);
         
         DynamicIntSet adminSet = (DynamicIntSet)
            group.getAttributeValue(GroupAttribute.PERMISSIONED_ADMIN_USERS);
         
         // If either set is missing, managers is null and the helper returns false, so the join is
         // refused. Example: admins {1,2,3} and permissioned {2,3,4} give managers {2,3}.
         DynamicIntSet managers = (adminSet == null || userSet == null)
            ? null : intersection(adminSet, userSet);
         // This calls the protected overload, which checks each manager through this class's
         // logged canChat and so through the delegate.
         canJoin = canChat(user, managers);
      }
      if (logger.isDebugEnabled()) {
         logger.debug(user + (canJoin ? " can " : " can not ") +
            "join " + group);
      }
      return canJoin;
   }
   
   public EthicalWallConflict[] getConflicts (String[] userDns, Group group) 
   throws PLException {
      logger.debug("ENTER enforcer getConflicts");
      EthicalWallConflict[] ret = null;
      if (policy == null) {
         logger.debug("enforcer: no policy");
         throw new PLException("No policy available to enforce",
            PLService.UNKNOWN);
      }
      try {
         logger.debug("enforcer Calling policy");
         // A PLException is rethrown unchanged after its trace is printed. Any other exception is
         // replaced by a PLException that carries only its message.
         ret = policy.getConflicts(userDns,group );       
         logger.debug("enforcer policy called OK");
      } catch (PLException e) {
         e.printStackTrace();
         throw e;
      } catch (Exception e) {
         e.printStackTrace();
         throw new PLException("Policy failed to check conflicts: " +
            e.getMessage(), PLService.UNKNOWN);
      }
      String sOut;
      // A null result from the delegate is passed on unchanged.
      if (ret == null)
         sOut = "ewc count = null";
      else
         sOut = "ewc count = " + ret.length;
      logger.debug(sOut);
      logger.debug("EXIT enforcer getConflicts");
      return ret;
   }

   public void start() {
   }
   
   public void stop() {
   }

   
   public void configure(Properties props)
         throws PermissioningException {
   }

   
   public boolean canCreateUnrestricted(User user) {
      if (nonAdminPolicy == false) {
         return user.isAdmin();
      } else {
         return false;
      }
   }
   
   /**
    * True only if the user can chat with every ID in the set, stopping at the first refusal. An
    * empty set gives true and a null set false. Example: for IDs {5,9}, if 5 refuses, 9 is never
    * looked up.
    */
   protected boolean canChat(User user, DynamicIntSet set) {
      boolean canChat = true;
      
      if (set != null) {
         int[] ids = set.toArray();
         User manager;
         
         for (int i = 0; i < ids.length && canChat; i++) {
            int id = ids[i];
            manager = userCache.getUserByID(id); 
            canChat = canChat(user, manager);
         }
      } else {
         canChat = false;
      }
      return canChat;
   }
   
   /**
    * Copies s1, then removes from the copy each element that s2 lacks, leaving the elements common
    * to both sets.
    */
   private DynamicIntSet intersection(DynamicIntSet s1, DynamicIntSet s2) {
      DynamicIntSet set = new DynamicIntSet(s1);
      int[] ints = s1.toArray();
      for (int i = 0; i < ints.length; i++) {
         int anInt = ints[i];
         if (!s2.contains(anInt)) {
            set.remove(anInt);
         }
      }
      return set;
   }
}
