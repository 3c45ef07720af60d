package com.belbenex.common.log;

import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.foundation.AbstractAttribute;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.User;

import org.apache.log4j.spi.LoggerFactory;

/**
 * Class LogFactory. Utility class for creating log4j loggers with the right
 * category.
 */
public class LogFactory extends org.apache.log4j.Logger
        implements LoggerFactory
{

    /**
     * Upper bound on elements printed by the list helpers; longer arrays are cut and their total
     * length is appended.
     */
    public static final int MAX_LISTED = 30;

    public static final String CAT_IRCDETAIL = "ircd";
    public static final String CAT_IRC = "irc";
    public static final String CAT_USERSERVER = "us";
    public static final String CAT_DATABASE = "db";
    public static final String CAT_AUTH = "auth";
    public static final String CAT_LDAP = "ldap";
    public static final String CAT_CONCURRENCY = "concur";
    public static final String CAT_HTTP = "http";
    public static final String CAT_RR = "rr";
    public static final String CAT_RMI = "rmi";
    public static final String CAT_SECURITY = "sec";
    public static final String CAT_COMPLIANCE = "comp";
    public static final String CAT_GROUPSERVER = "gs";
    public static final String CAT_PRESENCE = "ps";
    public static final String CAT_PERMISSION = "perm";
    public static final String CAT_WEB_RMI = "web-rmi";
    public static final String CAT_AUDIT = "audit";

    public LogFactory(String name)
    {
        super(name);
    }

    /**
     * Makes getLogger create this package's Logger, so the cast in getInstance holds.
     */
    public org.apache.log4j.Logger makeNewLoggerInstance(String name)
    {
         return new Logger(name);
    }

    static private final LogFactory instance;
    static
    {
        instance = new LogFactory("com.belbenex.common.log.LogFactory");
    }

    public static Logger getInstance(String prefix, Class clazz)
    {
        // Logger names are the prefix plus the class name, e.g.
        // "mail.com.belbenex.common.mail.MailMessage", so levels can be set per prefix.
        return (Logger)getLogger(prefix + "." + clazz.getName(), instance);
    }



    /**
     * Static utility method, calling user.getUserName() on an array
     * of Users and dumping the result to a string.
     * <p/>
     * At most MAX_LISTED users are listed; longer arrays get their
     * total count appended.
     *
     * @param users users to list
     * @return string containing the users' names
     */
    public static String listUsers(final User[] users)
    {
        try
        {
            if (users == null)
            {
                return "<null>";
            }

            if (users.length == 0)
            {
                return "<empty>";
            }

            StringBuffer buf = new StringBuffer();

            // With 31 users, the first 30 names are printed followed by "<31 total>", with no
            // comma before the count.
            for (int i = 0; i < users.length && i < MAX_LISTED; i++)
            {
                //
                // separator between first and remaining elements
                if (i > 0)
                {
                    buf.append(",");
                }
                final User user = users[i];
                // Null entries print as "<null>" and keep their position in the list.
                final String name = user == null
                                        ? "<null>"
                                        : user.getUserName();

                buf.append(name);
            }

            if (users.length > MAX_LISTED)
            {
                buf.append("<").append(users.length).append(" total>");
            }

            return buf.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "<error in listUsers>";
        }
    }

    /**
     * Static utility method, calling group.getName() on an array
     * of Groups and dumping the result to a string.
     * <p/>
     * At most MAX_LISTED groups are listed; longer arrays get their
     * total count appended.
     *
     * @param groups groups to list
     * @return string containing the groups' names
     */
    public static String listGroups(final Group[] groups)
    {
        try
        {
            if (groups == null)
            {
                return "<null>";
            }
            if (groups.length == 0)
            {
                return "<empty>";
            }

            StringBuffer buf = new StringBuffer();

            // Same layout and truncation as listUsers, using group names.
            for (int i = 0; i < groups.length && i < MAX_LISTED; i++)
            {
                if (i > 0)
                {
                    buf.append(",");
                }

                final Group group = groups[i];
                final String name = (group == null)
                                        ? "<null>"
                                        : group.getName();
                buf.append(name);
            }

            if (groups.length > MAX_LISTED)
            {
                buf.append("<").append(groups.length).append(" total>");
            }

            return buf.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "<error in listGroups>";
        }
    }

    /**
     * Static utility method, calling getName() on an array of AbstractAttributes
     * and dumping the result to a string.
     * <p/>
     * At most MAX_LISTED attributes are listed; longer arrays get their
     * total count appended.
     *
     * @param attributes attributes to list
     * @return string containing the names
     */
    public static String listAttrs(final AbstractAttribute[] attributes)
    {
        try
        {
            if (attributes == null)
            {
                return "<null>";
            }
            if (attributes.length == 0)
            {
                return "<empty>";
            }

            StringBuffer buf = new StringBuffer();

            // Same layout and truncation as listUsers, using attribute names.
            for (int i = 0; i < attributes.length && i < MAX_LISTED; i++)
            {
                if (i > 0)
                {
                    buf.append(",");
                }

                final AbstractAttribute attribute = attributes[i];
                final String name =
                        (attribute == null)
                                ? "<null>"
                                : attribute.getName();

                buf.append(name);
            }

            if (attributes.length > MAX_LISTED)
            {
                buf.append("<").append(attributes.length).append(" total>");
            }

            return buf.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "<error in listAttrs>";
        }
    }

    /**
     * Static utility method, dumping a list of strings
     * <p/>
     * At most MAX_LISTED strings are listed; longer arrays get their
     * total count appended.
     *
     * @param strings strings to list
     * @return string containing the strings
     */
    public static String listStrings(final String[] strings)
    {
        try
        {
            if (strings == null)
            {
                return "<null>";
            }

            if (strings.length == 0)
            {
                return "<empty>";
            }

            StringBuffer buf = new StringBuffer();

            // Strings are printed unquoted, so commas inside a value cannot be told apart from
            // separators.
            for (int i = 0; i < strings.length && i < MAX_LISTED; i++)
            {
                if (i > 0)
                {
                    buf.append(",");
                }

                final String string = strings[i];

                final String val = string == null
                                        ? "<null>"
                                        : string;

                buf.append(val);
            }

            if (strings.length > MAX_LISTED)
            {
                buf.append("<").append(strings.length).append(" total>");
            }

            return buf.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "<error in listStrings>";
        }
    }

    /**
     * Static utility method, dumping a list of ints
     * <p/>
     * At most MAX_LISTED ints are listed; longer arrays get their
     * total count appended.
     *
     * @param ints ints to list
     * @return string containing the ints
     */
    public static String listInts(final int[] ints)
    {
        try
        {
            if (ints == null)
            {
                return "<null>";
            }

            if (ints.length == 0)
            {
                return "<empty>";
            }


            StringBuffer buf = new StringBuffer();

            // Values are joined with commas and no spaces, e.g. {1,2,3} gives "1,2,3".
            for (int i = 0; i < ints.length && i < MAX_LISTED; i++)
            {
                if (i > 0)
                {
                    buf.append(",");
                }

                final int x = ints[i];

                buf.append(x);
            }

            if (ints.length > MAX_LISTED)
            {
                buf.append("<").append(ints.length).append(" total>");
            }

            return buf.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "<error in listInts>";
        }
    }


    /**
     * Uses toString of each element; a null array gives "<null>", an empty one "<empty>", and more
     * than MAX_LISTED elements are cut.
     */
    public static String listObjects(final Object[] objects)
    {
        try
        {
            if (objects == null)
            {
                return "<null>";
            }

            if (objects.length == 0)
            {
                return "<empty>";
            }


            StringBuffer buf = new StringBuffer();

            for (int i = 0; i < objects.length && i < MAX_LISTED; i++)
            {
                if (i > 0)
                {
                    buf.append(",");
                }

                final Object object = objects[i];

                final String val = object == null
                        ? "<null>"
                        : object.toString();

                buf.append(val);
            }

            if (objects.length > MAX_LISTED)
            {
                buf.append("<").append(objects.length).append(" total>");
            }

            return buf.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "<error in listObjects>";
        }
    }

    /**
     * Gives "endpointID(user=name/id)", or "(user=<null>)" when the endpoint has no user.
     */
    public static String listEndpoint(final UserEndpoint uep)
    {
        try
        {
            if (uep == null)
            {
                return "<null>";
            }

            StringBuffer buf = new StringBuffer();

            final User u = uep.getUser();
            buf.append(uep.getEndpointID());
            buf.append("(user=");
            if (u == null)
            {
                buf.append("<null>");
            }
            else
            {
                buf.append(u.getUserName());
                buf.append("/");
                buf.append(u.getID());
            }
            buf.append(")");

            return buf.toString();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "<error in listEndpoint>";
        }
    }
}
