package com.belbenex.stubs.backend;

import com.belbenex.common.foundation.AbstractGroup;
import com.belbenex.foundation.DynamicIntSet;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.MAGroup;
import com.belbenex.foundation.SimpleGroup;
import com.belbenex.foundation.User;

import java.util.HashMap;

/**
 * Stand-in for the product group server's group objects (CachedGroup): a group of the stand-in
 * group service, its attributes held in a map; members and managers are the PERMISSIONED_USERS and
 * PERMISSIONED_ADMIN_USERS attributes.
 */
public class StandInGroup extends AbstractGroup implements MAGroup {

	private static final long serialVersionUID = 1L;

	/** Group 2 is the category that holds the adhoc groups. */
	static final int ADHOC_CATEGORY = 2;

	private final HashMap attributes = new HashMap();
	private final boolean adhoc;

	StandInGroup(int id, String name, int creator, boolean adhoc) {
		super(id, name);
		this.adhoc = adhoc;
		DynamicIntSet members = new DynamicIntSet();
		members.add(creator);
		DynamicIntSet managers = new DynamicIntSet();
		managers.add(creator);
		attributes.put(GroupAttribute.PERMISSIONED_USERS, members);
		attributes.put(GroupAttribute.PERMISSIONED_ADMIN_USERS, managers);
	}

	protected Object addAttribute(GroupAttribute attribute, Object value) {
		return attributes.put(attribute, value);
	}

	public GroupAttribute[] getAllAttributes() {
		return (GroupAttribute[]) attributes.keySet().toArray(new GroupAttribute[attributes.size()]);
	}

	public boolean hasAttribute(GroupAttribute attribute) {
		return attributes.containsKey(attribute);
	}

	public Object getAttributeValue(GroupAttribute attribute) {
		return attributes.get(attribute);
	}

	public Object getGroupAttribute(GroupAttribute attribute) {
		return getAttributeValue(attribute);
	}

	private boolean flag(GroupAttribute attribute) {
		return Boolean.TRUE.equals(attributes.get(attribute));
	}

	private int[] ids(GroupAttribute attribute) {
		return ((DynamicIntSet) attributes.get(attribute)).toArray();
	}

	public boolean isDisabled() { return flag(GroupAttribute.DISABLED_GROUP); }
	public boolean isSecret() { return flag(GroupAttribute.SECRET_GROUP); }
	public boolean isExternal() { return flag(GroupAttribute.EXTERNAL_GROUP); }
	public boolean isAuditorium() { return flag(GroupAttribute.AUDITORIUM_GROUP); }
	public boolean isModerated() { return flag(GroupAttribute.MODERATED_GROUP); }
	public boolean isLogged() { return flag(GroupAttribute.LOG_MESSAGES); }
	public boolean isRestricted() { return flag(GroupAttribute.RESTRICT_GROUP); }
	public boolean isInvite() { return flag(GroupAttribute.AUTO_INVITE_GROUP); }
	public boolean isAllowNonMemberMessages() { return flag(GroupAttribute.NONMEMBER_MESSAGABLE_GROUP); }
	public int getParentGroupID() { return adhoc ? ADHOC_CATEGORY : 0; }
	public SimpleGroup getCategory() { return null; }
	public SimpleGroup[] getChildren() { return new SimpleGroup[0]; }
	public String getDescription() { return (String) attributes.get(GroupAttribute.DESCRIPTION); }
	public String getSubject() { return (String) attributes.get(GroupAttribute.SUBJECT); }
	public String getSiop() { return (String) attributes.get(GroupAttribute.SIOP); }
	public int[] getMembers() { return ids(GroupAttribute.PERMISSIONED_USERS); }
	public int[] getManagers() { return ids(GroupAttribute.PERMISSIONED_ADMIN_USERS); }
	public int[] getManagingMembers() { return getManagers(); }
	public String getTopic() { return getSubject(); }
	public boolean isCategory() { return false; }
	public boolean isDeletedCategory() { return false; }
	public boolean isActiveGroup() { return !isDisabled(); }
	public boolean isAdhoc() { return adhoc; }
	public boolean isSystemGroup() { return false; }

	public boolean isManager(User u) {
		return ((DynamicIntSet) attributes.get(GroupAttribute.PERMISSIONED_ADMIN_USERS)).contains(u.getID());
	}

	public boolean isMember(User u) {
		return ((DynamicIntSet) attributes.get(GroupAttribute.PERMISSIONED_USERS)).contains(u.getID());
	}
}
