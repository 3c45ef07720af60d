/*
 * Time-based policy: chat is allowed only during even-numbered minutes of the local clock, and no
 * conflicts are ever reported. Joins use the inherited check, which throws
 * UnsupportedOperationException.
 */
package com.belbenex.common.security.permissioning;

import com.belbenex.foundation.EthicalWallConflict;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.User;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

public class EvenOddPermissioningPolicy extends AbstractPermissioningPolicy
   implements PermissioningPolicy {
   public EvenOddPermissioningPolicy() {
   }
   
   public boolean canChat(User u1, User u2) {
      Calendar now = new GregorianCalendar();
      // A call at 10:14 returns true and one at 10:15 returns false. Two calls made across a
      // minute boundary can therefore disagree.
      if (now.get(Calendar.MINUTE) % 2 == 0) {
         return true;
      } else {
         return false;
      }
   }

   public EthicalWallConflict[] getConflicts(String[] ids, Group grp) throws PLException {
      return new EthicalWallConflict[0];
   }

   public void start() {
   }
   
   public void stop() {
   }

   public void configure(Properties props) throws PermissioningException {
   }
}
