/*
 * Drives PermissioningPolicyEnforcer with the sample, even/odd, CIBC test and null policies.
 * Dynamic proxies stand in for User, Group and ReadOnlyCache, so each test controls exactly what
 * the enforcer sees. The checks cover chat and join decisions, fallback to group managers looked
 * up through the cache, ethical-wall conflicts, and the admin rule for unrestricted creation.
 */
package com.belbenex.common.security.permissioning;

import static org.junit.Assert.*;

import com.belbenex.common.cache.ReadOnlyCache;
import com.belbenex.foundation.DynamicIntSet;
import com.belbenex.foundation.EthicalWallConflict;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.User;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class PermissioningTest {

	/**
	 * isAdmin returns the given flag and every other method returns the name, so only String and
	 * boolean methods can be called on this user.
	 */
	private static User user(String name, boolean admin) {
		return (User) Proxy.newProxyInstance(User.class.getClassLoader(), new Class[] {User.class},
			(p, m, a) -> m.getName().equals("isAdmin") ? Boolean.valueOf(admin) : name);
	}

	private static DynamicIntSet ids(int... values) {
		DynamicIntSet s = new DynamicIntSet();
		s.addAll(values);
		return s;
	}

	@Test
	public void samplePolicyLetsSameInitialChatAndNobodyJoin() throws Exception {
		PermissioningPolicyEnforcer e = new PermissioningPolicyEnforcer(new SamplePermissioningPolicy(), null, false, 120);
		assertTrue(e.canChat(user("anna", false), user("al", false)));
		assertFalse(e.canChat(user("anna", false), user("bob", false)));
		assertFalse(e.canJoin(user("anna", false), null));
	}

	@Test
	public void evenOddPolicyFollowsMinuteAndEnforcerFallsBackToGroupManagers() throws Exception {
		final List looked = new ArrayList();
		// The cache records each lookup key and returns a user named "m" followed by the key.
		ReadOnlyCache cache = (ReadOnlyCache) Proxy.newProxyInstance(ReadOnlyCache.class.getClassLoader(),
			new Class[] {ReadOnlyCache.class}, (p, m, a) -> { looked.add(a[0]); return user("m" + a[0], false); });
		// Calls without arguments return "group". An attribute query for PERMISSIONED_USERS
		// returns ids {1, 2, 3}; any other attribute returns {2, 3, 9}.
		Group group = (Group) Proxy.newProxyInstance(Group.class.getClassLoader(), new Class[] {Group.class},
			(p, m, a) -> a == null ? "group" : a[0] == GroupAttribute.PERMISSIONED_USERS ? ids(1, 2, 3) : ids(2, 3, 9));
		PermissioningPolicyEnforcer e = new PermissioningPolicyEnforcer(new EvenOddPermissioningPolicy(), cache, false, 120);
		int minute;
		boolean canChat, canJoin;
		// Repeats if the minute changed during the calls, so all results belong to a single
		// minute.
		do {
			looked.clear();
			minute = Calendar.getInstance().get(Calendar.MINUTE);
			canChat = e.canChat(user("a", false), user("b", false));
			canJoin = e.canJoin(user("a", false), group);
		} while (minute != Calendar.getInstance().get(Calendar.MINUTE));
		boolean even = minute % 2 == 0;
		assertEquals(even, canChat);
		assertEquals(even, canJoin);
		// On an even minute the cache is asked for ids 2 and 3, which are in both sets the group
		// returns. On an odd minute the lookups stop after id 2.
		assertEquals(even ? List.of(2, 3) : List.of(2), looked);
	}

	@Test(expected = PLException.class)
	public void enforcerWithoutPolicyRefusesJoin() throws Exception {
		// With no policy, canJoin must throw PLException rather than allow or refuse.
		new PermissioningPolicyEnforcer(null, null, false, 120).canJoin(user("a", false), null);
	}

	@Test
	public void cibcTestPolicyFlagsOddNumberedUsers() throws Exception {
		// Of the two DNs, only "user 3" has an odd number, so it yields the one conflict and is
		// its first DN.
		EthicalWallConflict[] c = new PermissioningPolicyEnforcer(new CIBCTestPolicy(), null, false, 120)
			.getConflicts(new String[] {"cn=user 3,o=x", "cn=user 4,o=x"}, null);
		assertEquals(1, c.length);
		assertEquals("cn=user 3,o=x", c[0].getDN1());
		assertTrue(new CIBCTestPolicy().canJoin(user("a", false), null));
	}

	@Test
	public void onlyAdminsCreateUnrestrictedUnlessNonAdminPolicy() {
		PermissioningPolicyEnforcer e = new PermissioningPolicyEnforcer(new SamplePermissioningPolicy(), null, false, 120);
		assertTrue(e.canCreateUnrestricted(user("a", true)));
		assertFalse(e.canCreateUnrestricted(user("b", false)));
		// Once the non-admin policy is on, even an admin may not create unrestricted.
		e.setNonAdminPolicy(true);
		assertFalse(e.canCreateUnrestricted(user("a", true)));
	}
}
