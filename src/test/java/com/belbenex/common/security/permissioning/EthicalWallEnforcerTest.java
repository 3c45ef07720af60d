/*
 * Runs EthicalWallEnforcer on a temporary copy of the ethical-walls.xml resource and checks its
 * decisions through PermissioningPolicyEnforcer. startWalls creates the enforcer, gives it proxy
 * user and group services that share one handler, configures the rules file and a monitor
 * interval, and only then starts it; tearDown stops it and deletes its scratch file. Users are
 * proxies that answer getID with an id and every other call with their DN, so walls judge users by
 * DN. The first test also rewrites the file while running, and the second checks which members
 * each rules file removes from a group.
 */
package com.belbenex.common.security.permissioning;

import static org.junit.Assert.*;

import com.belbenex.foundation.DynamicIntSet;
import com.belbenex.foundation.EthicalWallConflict;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.MAGroup;
import com.belbenex.foundation.SynchronousGroupService;
import com.belbenex.foundation.SynchronousUserService;
import com.belbenex.foundation.User;
import com.belbenex.mdk.impl.MDKGroup;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;

/**
 * The shipped rules file (ethical-walls.xml, Castor XML) read by EthicalWallEnforcer as rules.file,
 * decisions made through PermissioningPolicyEnforcer from the users' DNs, and a changed file picked up.
 */
public class EthicalWallEnforcerTest {

    /**
     * The three users' DNs: Research and Trading sit on opposite sides of the shipped wall, Sales
     * on neither.
     */
    private static final String RESEARCH = "CN=Alice,OU=Research,DC=corp,DC=example";
    /**
     * Written in lower case with a space after the first comma, yet the assertions expect it to
     * fall under the wall's Trading OU.
     */
    private static final String TRADING = "cn=Bob, ou=Trading,dc=corp,dc=example";
    private static final String SALES = "CN=Carol,OU=Sales,DC=corp,DC=example";

    /**
     * Set by startWalls and stopped by tearDown; the second test replaces it on each pass.
     */
    private EthicalWallEnforcer walls;

    /** A user known by its DN only, as the walls see users. */
    private static User user(final String dn) {
        return user(0, dn);
    }

    /**
     * getID answers id and every other method answers the DN, so getDN and the name getters all
     * give the DN; a method whose return type cannot hold a String would fail the cast.
     */
    private static User user(final int id, final String dn) {
        return (User) Proxy.newProxyInstance(User.class.getClassLoader(), new Class[] { User.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        return m.getName().equals("getID") ? (Object) Integer.valueOf(id) : dn;
                    }
                });
    }

    /** Starts the walls on a rules file, with servers answering as both the user and the group service. */
    private void startWalls(File rules, InvocationHandler servers) throws Exception {
        // The servers must be set and configure must be called before start.
        walls = new EthicalWallEnforcer();
        walls.setUserServer((SynchronousUserService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { SynchronousUserService.class }, servers));
        walls.setGroupServer((SynchronousGroupService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { SynchronousGroupService.class }, servers));
        Properties props = new Properties();
        props.setProperty(EthicalWallEnforcer.RULE_FILE_KEY, rules.getPath());
        // Interval of 1 lets the monitor notice the rewritten file within the polling loop below.
        props.setProperty(EthicalWallEnforcer.MONITOR_INTERVAL_KEY, "1");
        walls.configure(props);
        walls.start();
    }

    @After
    public void tearDown() {
        if (walls != null) walls.stop();
        // Deleted so a scratch file from one test cannot carry into the next.
        new File(EthicalWallEnforcer.ETHICAL_WALL_SCRATCH_FILE).delete();
    }

    @Test
    public void rulesFromTheFileDecideChatJoinAndConflicts() throws Exception {
        // A temporary copy, since the first test rewrites it later.
        File rules = File.createTempFile("ethical-walls", ".xml");
        rules.deleteOnExit();
        InputStream in = getClass().getResourceAsStream("/ethical-walls.xml");
        // the shipped wall, and a rule still missing its OU1, which is not in force
        String shipped = new String(in.readAllBytes(), "UTF-8").replace("</rules>",
                "  <rule><name>unfinished</name><OU2>OU=Sales,DC=corp,DC=example</OU2></rule>\n  </rules>");
        Files.write(rules.toPath(), shipped.getBytes("UTF-8"));
        in.close();

        final User bob = user(TRADING);
        InvocationHandler servers = new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) {
                // Any id lookup answers bob, so the desk's member id 2 resolves to him; no groups
                // means start has nothing to remove members from.
                if (m.getName().equals("getUsersByID")) return new User[] { bob };
                if (m.getName().equals("getAllGroups")) return new MAGroup[0];
                return null;
            }
        };
        startWalls(rules, servers);
        PermissioningPolicyEnforcer policy = new PermissioningPolicyEnforcer(walls, null, false, 120);

        User alice = user(RESEARCH), carol = user(SALES);
        // The wall blocks chat both ways; Sales is on neither side, so Alice may chat with Carol.
        assertFalse(policy.canChat(alice, bob));
        assertFalse(policy.canChat(bob, alice));
        assertTrue(policy.canChat(alice, carol));

        MDKGroup desk = new MDKGroup(7, "desk");
        DynamicIntSet members = new DynamicIntSet();
        // Member id 2, resolved to Bob of Trading through getUsersByID.
        members.add(2);
        desk.addAttribute(GroupAttribute.PERMISSIONED_USERS, members);
        desk.addAttribute(GroupAttribute.RESTRICT_GROUP, Boolean.TRUE);
        // In a restricted group, Alice of Research cannot join while a Trading member is in it;
        // Carol can.
        assertFalse(policy.canJoin(alice, desk));
        assertTrue(policy.canJoin(carol, desk));
        // One conflict, Research against the Trading member, whose DN2 comes back exactly as the
        // user service gave it.
        EthicalWallConflict[] conflicts = policy.getConflicts(new String[] { RESEARCH, SALES }, desk);
        assertEquals(1, conflicts.length);
        assertEquals(RESEARCH, conflicts[0].getDN1());
        assertEquals(TRADING, conflicts[0].getDN2());
        // With RESTRICT_GROUP false, the wall no longer stops Alice joining.
        desk.addAttribute(GroupAttribute.RESTRICT_GROUP, Boolean.FALSE);
        assertTrue(policy.canJoin(alice, desk));

        // a new wall between Research and Sales, written over the file, is picked up by the monitor
        String changed = new String(Files.readAllBytes(rules.toPath()), "UTF-8")
                .replace("OU=Trading,", "OU=Sales,").replace("Research and Trading", "Research and Sales");
        Files.write(rules.toPath(), changed.getBytes("UTF-8"));
        // Moves the modification time 2 seconds forward so the monitor sees a change even if the
        // write kept the old timestamp.
        rules.setLastModified(rules.lastModified() + 2000);
        // Polls for up to 50 times 100 ms, 5 seconds, until the new wall takes effect.
        for (int i = 0; i < 50 && policy.canChat(alice, carol); i++) Thread.sleep(100);
        assertFalse(policy.canChat(alice, carol));
        // The old Research and Trading wall is gone once the file is reread.
        assertTrue(policy.canChat(alice, bob));
    }

    @Test
    public void rulesInForceRemoveConflictingMembersFromGroups() throws Exception {
        InputStream in = getClass().getResourceAsStream("/ethical-walls.xml");
        String shipped = new String(in.readAllBytes(), "UTF-8");
        in.close();
        // The desk holds ids 1, 2 and 3, which the user service answers as Alice, Bob and Carol.
        final MDKGroup desk = new MDKGroup(7, "desk");
        DynamicIntSet ids = new DynamicIntSet();
        ids.add(1);
        ids.add(2);
        ids.add(3);
        desk.addAttribute(GroupAttribute.PERMISSIONED_USERS, ids);
        desk.addAttribute(GroupAttribute.PERMISSIONED_ADMIN_USERS, new DynamicIntSet());
        User alice = user(1, RESEARCH), bob = user(2, TRADING), carol = user(3, SALES);

        // the shipped wall (the user service also answers a null member), its OU2 written as
        // ou=Trading, and the wall with <blocked>N</blocked>
        String[] files = { shipped, shipped.replace("OU=Trading,", "ou=Trading,"),
                shipped.replace("<blocked>Y</blocked>", "<blocked>N</blocked>") };
        // Users the service returns in each case; the first case puts a null before the three
        // users.
        User[][] members = { { null, alice, bob, carol }, { alice, bob, carol }, { alice, bob, carol } };
        List<Set<Integer>> removed = new ArrayList<>();
        for (int c = 0; c < files.length; c++) {
            File rules = File.createTempFile("ethical-walls", ".xml");
            rules.deleteOnExit();
            Files.write(rules.toPath(), files[c].getBytes("UTF-8"));
            final User[] users = members[c];
            // A TreeSet, so the ids removed in one case compare by content against the expected
            // set.
            final Set<Integer> kicked = new TreeSet<>();
            removed.add(kicked);
            InvocationHandler servers = new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) throws Exception {
                    if (m.getName().equals("getUsersByID")) return users;
                    // The group proxy forwards every MAGroup call to desk by reflection.
                    if (m.getName().equals("getAllGroups")) return new MAGroup[] { (MAGroup) Proxy.newProxyInstance(
                            getClass().getClassLoader(), new Class[] { MAGroup.class }, (p, gm, ga) -> gm.invoke(desk, ga)) };
                    // Collects the ids passed as the fourth argument to removePermissionedUsers.
                    if (m.getName().equals("removePermissionedUsers")) for (int id : (int[]) args[3]) kicked.add(id);
                    return null;
                }
            };
            // Removal happens while the walls start; stopping at once leaves the next case a fresh
            // enforcer.
            startWalls(rules, servers);
            walls.stop();
        }
        // Bob (Trading, the wall's OU2) is removed from the desk in the first two cases, nobody in the last
        assertEquals(List.of(Set.of(2), Set.of(2), Set.of()), removed);
    }
}
