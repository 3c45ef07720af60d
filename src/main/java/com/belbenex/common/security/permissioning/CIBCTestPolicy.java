/*
 * Policy that allows every chat and every join. It reports an ethical wall conflict for each user
 * whose DN holds an odd number between its first space and its first comma. start, stop and
 * configure do nothing.
 */
package com.belbenex.common.security.permissioning;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.foundation.EthicalWallConflict;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.User;

import java.util.ArrayList;
import java.util.Properties;

public class CIBCTestPolicy implements PermissioningPolicy {

    Logger       logger           = LogFactory.getInstance("cibc",
                                                           CIBCTestPolicy.class);

    public boolean canChat(User u1, User u2) {
        return true;
    }

    public boolean canJoin(User user, Group group)
            throws UnsupportedOperationException, PLException {
        return true;
    }

    public EthicalWallConflict[] getConflicts(String[] userDns, Group grp)
            throws PLException {
        logger.debug("ENTER testbank test getConflicts");

        ArrayList ret = new ArrayList();
        // A null or empty array yields an empty result array, never null.
        if (userDns != null && userDns.length > 0) {
            for (int i = 0; i < userDns.length; i++) {
                logger.debug("TESTBANK: name = " + userDns[i]);
                int spaceIndex = userDns[i].indexOf(" ");
                int commaIndex = userDns[i].indexOf(",");
                // For "CN=user 7,OU=x" the space is at 7 and the comma at 9, so the substring is
                // "7". With no comma, substring throws StringIndexOutOfBoundsException. Text that
                // is not a number throws NumberFormatException. The enforcer turns either into a
                // PLException.
                String number = userDns[i].substring(spaceIndex + 1, commaIndex);
                int val = Integer.parseInt(number);
                logger.debug("TESTBANK: name = " + number + " with a val of " + val);

                //parse the number between the first space and the first comma,
                //and add the user to the conflicts if it is odd

                logger.debug("TESTBANK:  mod val " + val % 2);
                // Negative odd values count too, since -3 % 2 is -1, which is not 0.
                if (val % 2 != 0) {
                    //add the user to the conflicts list
                    logger.debug("TESTBANK:  adding EWC");
                    // The offending DN is recorded with fixed ou labels and a fixed conflicting
                    // DN.
                    ret.add(new EthicalWallConflict("ou1", "ou2", userDns[i],
                            "DN=conflict user"));
                }
            }
        }
        logger.debug("EXIT testbank test getConflicts");
        return (EthicalWallConflict[]) ret.toArray(new EthicalWallConflict[ret
                .size()]);
    }

    public void start() {
    }

    public void stop() {
    }

    public void configure(Properties props) {
    }
}
