/*
 * log4j object renderer that turns a SystemLog into one pipe-separated line: timestamp, acting
 * user, action, affected user, group and description.
 */
package com.belbenex.common.log;

import com.belbenex.common.sql.SystemLog;
import com.belbenex.foundation.User;

import org.apache.log4j.or.ObjectRenderer;

public final class SystemLogRenderer implements ObjectRenderer
{

    private static final String ID = "$Id: SystemLogRenderer.java,v 1.0, " +
                                     "2004-10-01 23:15:04Z, $";

    public String doRender(final Object o)
    {

        String val = null;
        if (o instanceof SystemLog)
        {
            SystemLog s = (SystemLog)o;
            User actingUser = s.getActingUser();
            User effectedUser = s.getEffectedUser();
            // Each user and the group appear as name/ID pairs. The acting user, effected user and
            // group must all be non-null, or a NullPointerException leaves doRender.
            val = new StringBuffer()
                    .append(s.getTimeStamp()).append("|")
                    .append(actingUser.getUserName()).append("/")
                    .append(s.getActingUser().getID()).append("|")
                    .append(s.getAction()).append("|")
                    .append(effectedUser.getUserName())
                    .append("/").append(effectedUser.getID())
                    .append("|")
                    .append(s.getGroup().getName())
                    .append("/").append(s.getGroup().getID())
                    .append("|")
                    .append(s.getDescription())
                    .toString();

        }
        else
        {
            // Any other object, including null, goes through String.valueOf, so null renders as
            // "null".
            val = String.valueOf(o);
        }
        return val;
    }
}
