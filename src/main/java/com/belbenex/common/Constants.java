/*
 * Holds shared constants for building URIs, reserved user and group ids, empty typed arrays and
 * service class names, and fills three extended-attribute arrays when the class loads. The static
 * block reads extended_attribute.properties from the system class loader or the classpath root.
 * For each of three keys it then loads the named class by reflection and collects the values of
 * its declared fields whose type is that class or the matching attribute type. When a key is
 * absent, the array is the shared empty array; when loading fails partway, the array holds
 * whatever was collected before the failure.
 */
package com.belbenex.common;

import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.MessageAttribute;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAttribute;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashSet;
import java.util.Properties;

public class Constants {
    public static final String URI_PATH_MESSAGE_TAG = "message";
    public static final String URI_PATH_GROUP_TAG = "group";
    public static final String URI_PATH_USER_TAG = "user";
    public static final String URI_PATH_SEPARATOR = "/";
    public static final String URI_SCHEME_SEPARATOR = "://";
    public static final String URI_PORT_SEPARATOR = ":";
    public static final String URI_DEFAULT_PROTOCOL = "http://";
    public static final String URI_PATH_ADHOC_TAG = "/a";

    public static final int DEFAULT_USERID = 17;
    public static final int ADMIN_USERID = 16;
    public static final int ROOT_GROUP_ID = 1;
    public static final int NO_CATEGORY_ID = 2;
    public static final int DELETED_CATEGORY_ID = 3;
    public static final int UNPERMISSIONED_GROUP_ID = 4;
    public static final int MAX_SYSTEM_GROUP_ID = 15;
    public static final String EXT_ATT_CONF_FILE = "extended_attribute.properties";
    public static final int MAX_RETURNABLE_BACKCHAT_MSGS = 500;

    public static final String EXT_GRP_ATT_CLASS_KEY = "extended.grp.attribute";
    public static final String EXT_MSG_ATT_CLASS_KEY = "extended.msg.attribute";
    public static final String EXT_USR_ATT_CLASS_KEY = "extended.usr.attribute";

    /**
     * These zero-length arrays are passed to toArray so the result has the right element type;
     * when the set is empty, toArray returns this same shared instance, because a length-0 array
     * already fits.
     */
    public static final Group[] EMPTY_GRP_ARRAY = new Group[0];
    public static final Message[] EMPTY_MSG_ARRAY = new Message[0];
    public static final User[] EMPTY_USR_ARRAY = new User[0];
    public static final GroupAttribute[] EMPTY_GRP_ATT_ARRAY = new GroupAttribute[0];
    public static final MessageAttribute[] EMPTY_MSG_ATT_ARRAY = new MessageAttribute[0];
    public static final UserAttribute[] EMPTY_USR_ATT_ARRAY = new UserAttribute[0];
    public static final int FILE_CHUNKS_COMPLETE = 999999;
    /**
     * Assigned in the static block below, either to the shared empty array or to the attributes
     * collected from the configured class.
     */
    public static GroupAttribute [] EXT_GRP_ATT_ARRAY;
    public static MessageAttribute [] EXT_MSG_ATT_ARRAY;
    public static UserAttribute [] EXT_USR_ATT_ARRAY;

    public static final String SKIP_WELCOME_EMAIL = "----- please ignore this message -----"; //$NON-NLS-1$
    
    public static final String ADMINISTRATION_SERVICE = "com.belbenex.foundation.SynchronousAdministrationService"; //$NON-NLS-1$
    public static final String AUTHENTICATION_SERVICE = "com.belbenex.foundation.SynchronousAuthenticationService"; //$NON-NLS-1$
    public static final String GROUP_SERVICE = "com.belbenex.foundation.SynchronousGroupService"; //$NON-NLS-1$
    public static final String FILE_TRANSFER_SERVICE = "com.belbenex.foundation.SynchronousFileTransferService"; //$NON-NLS-1$
    public static final String PREFERENCES_SERVICE = "com.belbenex.foundation.SynchronousPreferencesService"; //$NON-NLS-1$
    public static final String MESSAGE_SERVICE = "com.belbenex.foundation.SynchronousMessageService"; //$NON-NLS-1$
    public static final String PRESENCE_SERVICE = "com.belbenex.foundation.SynchronousPresenceService"; //$NON-NLS-1$
    public static final String USER_SERVICE = "com.belbenex.foundation.SynchronousUserService"; //$NON-NLS-1$

    static {
        Properties p = null;
        String temp = null;
        Class clazz = null;
        try {
            // The system class loader is tried first, then the classpath root through this class's
            // loader. If neither finds the file, u stays null and u.openStream() throws
            // NullPointerException, which is caught below as "file not found" and leaves p as an
            // empty Properties.
            URL u = ClassLoader.getSystemResource(EXT_ATT_CONF_FILE);
            if (u == null) {
                u = Constants.class.getResource("/" + EXT_ATT_CONF_FILE); //$NON-NLS-1$
            }
            p = new Properties();
            p.load(u.openStream());
        } catch (NullPointerException npe) {
            System.out.println("Constants: not loading " + EXT_ATT_CONF_FILE + ": file not found"); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (Exception ie) {
            System.out.println("Constants: not loading " + EXT_ATT_CONF_FILE + ": " + ie); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // The assignment inside the condition both reads the class name and tests it; an empty
        // Properties yields null and takes the else branch.
        if (null != (temp = p.getProperty(EXT_GRP_ATT_CLASS_KEY))) {
            HashSet s = new HashSet();
            try {
                clazz = Class.forName(temp);
                // Only declared fields whose type is exactly the named class or GroupAttribute are
                // read, and get(null) reads each as a static value. The HashSet drops any entry
                // equal to one already added.
                Field [] f = clazz.getDeclaredFields();
                for (int i = 0; i < f.length; i++) {
                    if (clazz.equals(f[i].getType()) || (GroupAttribute.class == f[i].getType())) { 
                        s.add(f[i].get(null));
                    }
                }
                // The built-in group attributes are merged in after the extension's own fields, so
                // the published array holds both.
                s.addAll(GroupAttribute.attributesList);
            } catch (Exception e) {
                System.err.println("Constants: exception loading External Group Attributes" + e);
            } finally {
                // This runs in finally, so a failure while loading the class or reading a field
                // still publishes whatever the set held at that point, possibly nothing.
                EXT_GRP_ATT_ARRAY = (GroupAttribute[]) s.toArray(EMPTY_GRP_ATT_ARRAY);
            }            
        } else {
            EXT_GRP_ATT_ARRAY = EMPTY_GRP_ATT_ARRAY;
        }
        
        // Same steps as the group block, applied to message attributes and
        // MessageAttribute.attributesList.
        if (null != (temp = p.getProperty(EXT_MSG_ATT_CLASS_KEY))) {
            HashSet s = new HashSet();
            try {
                clazz = Class.forName(temp);
                Field [] f = clazz.getDeclaredFields();
                for (int i = 0; i < f.length; i++) {
                    if (clazz.equals(f[i].getType()) || (MessageAttribute.class == f[i].getType())) { 
                        s.add(f[i].get(null));
                    }
                }
                s.addAll(MessageAttribute.attributesList);
            } catch (Exception e) {
                System.err.println("Constants: exception loading External Message Attributes" + e);
            } finally {
                EXT_MSG_ATT_ARRAY = (MessageAttribute[]) s.toArray(EMPTY_MSG_ATT_ARRAY);
            }            
        } else {
            EXT_MSG_ATT_ARRAY = EMPTY_MSG_ATT_ARRAY;
        }
        
        // Same field scan, applied to the class named for user attributes.
        if (null != (temp = p.getProperty(EXT_USR_ATT_CLASS_KEY))) {
            HashSet s = new HashSet();
            try {
                clazz = Class.forName(temp);
                Field [] f = clazz.getDeclaredFields();
                for (int i = 0; i < f.length; i++) {
                    if (clazz.equals(f[i].getType()) || (UserAttribute.class == f[i].getType()))  { 
                        s.add(f[i].get(null));
                    }
                }
            } catch (Exception e) {
                System.err.println("Constants: exception loading External User Attributes" + e);
            } finally {
                // As with the other arrays, the set is published even after an exception, so a
                // partial scan leaves a partial array.
                EXT_USR_ATT_ARRAY = (UserAttribute[])s.toArray(EMPTY_USR_ATT_ARRAY);
            }            
        } else {
            EXT_USR_ATT_ARRAY = EMPTY_USR_ATT_ARRAY;
        }
    }

}
