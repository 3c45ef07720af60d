/*
 * Stand-in for the group server's database behind com.belbenex.common.cache.CustodianData, which
 * needs an Oracle or SQL Server database that cannot run here. CustodianData's only constructor
 * loads its user and group tables from that database, so this builds a CustodianData without
 * running it (the JDK's serialization constructor, as object-mapping libraries do), gives it the
 * empty session tables its field initialisers would give, and fills its user table from the
 * stand-in user data (stubs/users.properties) plus the group service user (id 2) and its group
 * table with the "no category" category (id 2) that adhoc groups belong to; addGroup adds each
 * group of the stand-in group service, under its id and name, as the database would hold it.
 * Everything the group server link uses afterwards - nicks, endpoints, subscriptions, adhoc groups - is
 * CustodianData's own in-memory code; members that go to the database are not available.
 */
package com.belbenex.stubs.backend;

import com.belbenex.common.cache.CustodianData;
import com.belbenex.common.log.LogFactory;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.UserAccountStatusAttribute;

import gnu.trove.THashMap;
import gnu.trove.TIntObjectHashMap;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import sun.reflect.ReflectionFactory;

public class MemoryCustodianData {

    /** CustodianData's GROUP_SERVICE_USERID: the user the group server logs in as custodian. */
    static final int GROUP_SERVICE_USERID = 2;
    /** The category of adhoc groups (CustodianData.newAdhocGroup). */
    static final int NO_CATEGORY_GROUPID = 2;

    private MemoryCustodianData() {
    }

    /**
     * @param usersFile the stand-in user data, lines <tt>name=password,id,first,last[,admin]</tt>
     */
    public static CustodianData create(String usersFile) throws IOException {
        Properties users = new Properties();
        InputStream in = new FileInputStream(usersFile);
        try {
            users.load(in);
        } finally {
            in.close();
        }
        try {
            Constructor objectConstructor = Object.class.getDeclaredConstructor();
            CustodianData cache = (CustodianData) ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(CustodianData.class, objectConstructor).newInstance();

            // the session tables, as CustodianData's field initialisers make them
            set(cache, "subscribedUserEndpointSetsByChannelID", new TIntObjectHashMap());
            set(cache, "subscribedManagerEndpointSetsByChannelID", new TIntObjectHashMap());
            set(cache, "userNickListsByID", new TIntObjectHashMap());
            set(cache, "userEndpointsByNick", new THashMap());
            set(cache, "subscribedGroupSetsByNick", new THashMap());
            set(cache, "subsLock", new Object());
            set(cache, "nextAdhocID", Integer.valueOf(-1));
            set(cache, "listeners", new ArrayList());
            set(cache, "logger", LogFactory.getInstance("cache", CustodianData.class));

            // the tables the database would fill
            TIntObjectHashMap usersByID = new TIntObjectHashMap();
            THashMap usersByName = new THashMap();
            THashMap usersByLogin = new THashMap();
            Object groupService = newUser(GROUP_SERVICE_USERID, "groupservice", "Group", "Service", false);
            usersByID.put(GROUP_SERVICE_USERID, groupService);
            usersByName.put("GROUPSERVICE", groupService);
            usersByLogin.put("groupservice", groupService);
            for (Iterator i = users.keySet().iterator(); i.hasNext();) {
                String name = (String) i.next();
                String[] f = users.getProperty(name).split(",");
                int id = Integer.parseInt(f[1].trim());
                Object user = newUser(id, name, f[2].trim(), f[3].trim(), f.length > 4 && "admin".equals(f[4].trim()));
                usersByID.put(id, user);
                usersByName.put(name.toUpperCase(), user);
                usersByLogin.put(name, user);
            }
            set(cache, "usersByID", usersByID);
            set(cache, "usersByName", usersByName);
            set(cache, "usersByLogin", usersByLogin);

            Object noCategory = newGroup(NO_CATEGORY_GROUPID, "No Category");
            // a parent of 1 makes it a category
            call(noCategory, "setParentGroupID", int.class, Integer.valueOf(1));
            TIntObjectHashMap groupsByID = new TIntObjectHashMap();
            THashMap groupsByName = new THashMap();
            groupsByID.put(NO_CATEGORY_GROUPID, noCategory);
            groupsByName.put("no category", noCategory);
            set(cache, "groupsByID", groupsByID);
            set(cache, "groupsByName", groupsByName);
            return cache;
        } catch (Exception e) {
            throw new IllegalStateException("cannot build the in-memory CustodianData: " + e);
        }
    }

    /** Adds a group of the stand-in group service to the cache's group tables, under its id and name. */
    public static void addGroup(CustodianData cache, Group group) {
        try {
            Object cached = newGroup(group.getID(), group.getName());
            THashMap groupsByName = (THashMap) get(cache, "groupsByName");
            synchronized (groupsByName) {
                groupsByName.put(group.getName().toLowerCase(), cached);
                ((TIntObjectHashMap) get(cache, "groupsByID")).put(group.getID(), cached);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot add group " + group.getName() + " to the in-memory CustodianData: " + e);
        }
    }

    private static Object newGroup(int id, String name) throws Exception {
        Constructor c = Class.forName("com.belbenex.common.cache.CachedGroup").getDeclaredConstructor(new Class[] {int.class, String.class});
        c.setAccessible(true);
        return c.newInstance(new Object[] {Integer.valueOf(id), name});
    }

    private static Object newUser(int id, String name, String first, String last, boolean admin) throws Exception {
        Class userClass = Class.forName("com.belbenex.common.cache.CachedUser");
        Constructor c = userClass.getDeclaredConstructor(new Class[] {int.class, String.class});
        c.setAccessible(true);
        Object user = c.newInstance(new Object[] {Integer.valueOf(id), name});
        call(user, "setAuthLogin", String.class, name);
        call(user, "setFirstName", String.class, first);
        call(user, "setLastName", String.class, last);
        call(user, "setAdmin", boolean.class, Boolean.valueOf(admin));
        call(user, "setAccountStatus", UserAccountStatusAttribute.class, UserAccountStatusAttribute.ACTIVE);
        return user;
    }

    private static void call(Object o, String name, Class type, Object arg) throws Exception {
        Method m = o.getClass().getDeclaredMethod(name, new Class[] {type});
        m.setAccessible(true);
        m.invoke(o, new Object[] {arg});
    }

    private static void set(CustodianData cache, String name, Object value) throws Exception {
        field(name).set(cache, value);
    }

    private static Object get(CustodianData cache, String name) throws Exception {
        return field(name).get(cache);
    }

    private static Field field(String name) throws Exception {
        Field f = CustodianData.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
