/*
 * Example policy: two users may chat when their user names start with the same character. Every
 * join check returns false, and no conflicts are ever reported. start, stop and configure do
 * nothing.
 */
package com.belbenex.common.security.permissioning;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.foundation.EthicalWallConflict;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.User;

import java.util.Properties;

public class SamplePermissioningPolicy extends AbstractPermissioningPolicy {
   private static final String ID = "$Id: SamplePermissioningPolicy.java,v 1.3, 2005-08-03 21:05:43Z, $";
   Logger logger = LogFactory.getInstance("example", SamplePermissioningPolicy.class);
   
   public SamplePermissioningPolicy() {
   }
   
   public boolean canChat(User u1, User u2) {
      // The comparison is case-sensitive, so "alice" and "Adam" cannot chat. An empty user name
      // throws StringIndexOutOfBoundsException.
      boolean canChat = u1.getUserName().charAt(0) ==
         u2.getUserName().charAt(0); 
      logger.debug("can [" + u1 + "] chat with [" + u2 + "]? " + 
         (canChat ? "yes" : "no"));
      return canChat;
   }

   public boolean canJoin(User user, Group group) throws UnsupportedOperationException {
      // Returning false rather than throwing means the enforcer never uses its manager fallback
      // with this policy, so every join is refused.
      return false;
   }

   public EthicalWallConflict[] getConflicts(String[] userDns, Group grp)
   throws PLException {
      EthicalWallConflict[] ret = new EthicalWallConflict[0];
      return ret;
   }
   
   public void start() {
   }
   
   public void stop() {
   }

   public void configure(Properties props) throws PermissioningException {
   }   
}
