/*
 * Answers whether user attributes are served from the core data cache: an attribute counts as
 * cached if it is transient or listed in CORE_DATA. A static block copies CORE_DATA into a HashSet
 * for lookup, and the logger reports the first uncached attribute that a batch check meets.
 * AUTH_INFO, PRESENCE and EMPTY are ready-made attribute arrays.
 */
package com.belbenex.common.server.messaging;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.foundation.UserAttribute;

import java.util.HashSet;

public class Schema
{
    /**
     * The set of User fields which are held in the core data cache.
     */
       public static final UserAttribute[] CORE_DATA = new UserAttribute[] 
       {
        UserAttribute.FIRSTNAME,
        UserAttribute.LASTNAME,
        UserAttribute.ADMINISTRATOR,
        UserAttribute.EMAIL,
        UserAttribute.AUTH_LOGIN,
        UserAttribute.ACCOUNT_STATUS,
        UserAttribute.EXTERNAL_USER,
        UserAttribute.FOREGROUND_COLOR,
        UserAttribute.BACKGROUND_COLOR,
        UserAttribute.AUTH_ATTEMPT,
        UserAttribute.AUTH_PASSWORD_HASH,
        UserAttribute.AUTH_PASSWORD_EXPIRATION,
        UserAttribute.AUTH_PASSWORD_TYPE,
        UserAttribute.AUTH_TYPE,
        UserAttribute.AUTH_TIME,
        UserAttribute.INVISIBLE_USER,
        UserAttribute.ONLINE_PRESENCE_MESSAGE,
        UserAttribute.OFFLINE_PRESENCE_MESSAGE,
        UserAttribute.AWAY_PRESENCE_MESSAGE,
        UserAttribute.COMPANY,
       };
       
       
    /**
     * Lookup copy of CORE_DATA; membership uses UserAttribute's equals and hashCode.
     */
    private static final HashSet coreDataAttributes = new HashSet();
    static{
       // Static initializers run in textual order, so CORE_DATA is already filled when this loop
       // copies it.
       for (int i = 0; i < CORE_DATA.length; i++)
       {
            UserAttribute att = CORE_DATA[i];
            coreDataAttributes.add(att);
        }    
    }

       private static Logger logger = LogFactory.getInstance("common", classForName("com.belbenex.common.server.messaging.Schema"));
       
       
    /**
     * Every entry here is also in CORE_DATA, so attributesAreCached(AUTH_INFO) returns true.
     */
    public static final UserAttribute[] AUTH_INFO = new UserAttribute[] 
        {
            UserAttribute.FIRSTNAME,
            UserAttribute.LASTNAME,
            UserAttribute.ADMINISTRATOR,
            UserAttribute.EMAIL,
            UserAttribute.ACCOUNT_STATUS,
            UserAttribute.AUTH_PASSWORD_HASH,
            UserAttribute.AUTH_PASSWORD_TYPE,
            UserAttribute.AUTH_TYPE,
        };

    public static final UserAttribute[] PRESENCE = new UserAttribute[] 
        {
            UserAttribute.CURRENT_PRESENCE_STATE,
            UserAttribute.CURRENT_PRESENCE_MESSAGE,
            UserAttribute.PRESENCE_SUBSCRIBERS,
        };
       
    /**
     * attributesAreCached(EMPTY) returns true because the loop never runs.
     */
    public static final UserAttribute[] EMPTY = new UserAttribute[0];
    
    
    public static boolean attributeIsCached( UserAttribute att)
    {
        // Transient attributes count as cached without consulting the set.
        if ( att.isTransient() )
        {
            return true;
        }
        return coreDataAttributes.contains( att);
    }
    
    public static boolean attributesAreCached( UserAttribute[] att)
    {
        // Stops at the first attribute that is neither transient nor in the set; for example, a
        // non-transient CURRENT_PRESENCE_STATE gives false.
        for ( int i = 0; i < att.length; i++)
        {
            UserAttribute attribute = att[i];
            if ( !attribute.isTransient() 
              && !coreDataAttributes.contains( attribute) )
            {
                logger.debug("~~~~~~ ATTR NOT CACHED: " + attribute.getName());
                return false;
            }
        }
        return true;
    }
       /**
        * Returns a reference to the specified class.
        */
       static Class classForName(String className)
       {
               try
               {
                       return Class.forName(className);
               }
               catch (ClassNotFoundException ex)
               {
                       // Turns the checked ClassNotFoundException into an unchecked error so this
                       // method can be used in the static logger initializer.
                       throw new NoClassDefFoundError(ex.getMessage());
               }
       }
}
