package com.belbenex.common.security.permissioning;

import com.belbenex.foundation.EthicalWallConflict;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.User;

import java.util.Properties;

/**
 * A policy may throw UnsupportedOperationException from canJoin. The enforcer then allows the join
 * only if the user can chat with every manager of the group.
 */
public interface PermissioningPolicy {
   /**
    * Indicates whether the first user can chat with the second user.
    *
    * @param u1 first user
    * @param u2 second user
    * @return true if the first user can chat with the second user; false
    *     otherwise
    */
   public boolean canChat(User u1, User u2);

   /**
    * Indicates whether the given user can join the given group.
    * 
    * @param user the user we want to check
    * @param group the group we're joining
    * @return true if we can join the group; false otherwise
    * @throws UnsupportedOperationException if the permissioning policy doesn't
    *    support this method     
    * @throws PLException if there's some other error 
    */
   public boolean canJoin(User user, Group group) throws UnsupportedOperationException,
      PLException;
   
   /** 
    * Returns the ethical wall conflicts associated with the given set of user
    * IDs.  If none exist, returns an empty array. 
    * 
    * @param userDns the DNs of the users we wish to check for conflicts
    *     with
    * @return all ethical wall conflicts associated with the given users.
    * @throws PLException if there is a Foundation error
    * @throws EthicalWallException if there is a more specific policy
    *     enforcement error
    */
   public EthicalWallConflict[] getConflicts (String[] userDns, Group group)
      throws PLException, EthicalWallException;
   
   public void start();
   
   public void stop();

   /**
    * Receives policy settings. It may reject them by throwing PermissioningException.
    */
   public void configure(Properties props) throws PermissioningException;
}
