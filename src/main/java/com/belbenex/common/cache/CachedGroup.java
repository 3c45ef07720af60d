/*
 * Holds one group's state in memory: on/off flags, subject and description text, a parent ID, a
 * category link, child links, member and manager ID sets, and a lazily created map of extended
 * attributes. Two lookup methods, getAttributeValue and getGroupAttribute, match the core
 * GroupAttribute constants to fields or getters and fall back to the extended map for anything
 * else. Writes through addAttribute accept only extended attributes; core values change through
 * the setters. Membership checks combine the external flag, the restricted flag and the members
 * set. Only addExtendedAttribute is synchronized.
 */
package com.belbenex.common.cache;

import com.belbenex.common.Constants;
import com.belbenex.common.foundation.AbstractGroup;
import com.belbenex.foundation.DynamicIntSet;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.MAGroup;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.SimpleGroup;
import com.belbenex.foundation.User;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

/**
 * An implementation of the Group interface.
 */
public class CachedGroup extends AbstractGroup implements MAGroup
{
	private static final long serialVersionUID = 7;

	/**
	 * Read-only set built from Constants.EXT_GRP_ATT_ARRAY; hasAttribute and addExtendedAttribute
	 * use it to decide which attributes may live in the extended map.
	 */
	final static Collection ALL_EXTENDED_ATTRIBUTES;

	/**
	 * getAllAttributes returns this array itself, so every caller shares one instance; its order
	 * follows HashSet iteration, not the order the attributes were declared in.
	 */
	final static GroupAttribute[] ALL_ATTRIBUTES;
	static
	{
		HashSet tmp = new HashSet();
		tmp.addAll(Arrays.asList(Constants.EXT_GRP_ATT_ARRAY));
		ALL_EXTENDED_ATTRIBUTES = Collections.unmodifiableSet(new HashSet(tmp));

		// The same set is reused after a copy of it was wrapped, so ALL_ATTRIBUTES holds the extended
		// attributes plus the core list, and duplicates collapse. ALL_EXTENDED_ATTRIBUTES is a
		// read-only copy, so later changes to tmp do not reach it.
		tmp.addAll(GroupAttribute.attributesList);
		ALL_ATTRIBUTES = (GroupAttribute[])tmp.toArray(
				new GroupAttribute[tmp.size()]);
	}

	private boolean disabled;
	private boolean secret;
	private boolean external;
	private boolean auditorium;
	private boolean moderated;
	private boolean logged;
	private boolean restricted;
	private boolean invite;
	private String subject;
	private String description;
	/**
	 * isCategory is true only for 1 or 3, so a group built with the default of 2 starts out as a
	 * non-category.
	 */
	private int parentGroupID = 2;
	private SimpleGroup category;
	private SimpleGroup[] children;
	private String siop;
	private DynamicIntSet members;
	private DynamicIntSet managers;
	private boolean allowNonMemberMessages;
	/**
	 * Stays null until the first addExtendedAttribute call; both lookup methods treat null as "no
	 * value".
	 */
	private HashMap extendedAttributes;

	CachedGroup(int id, String name)
	{
		super(id,name);
	}

	/**
	 * Reports only whether the attribute is known to this class, not whether a value has been set
	 * for it.
	 */
	public boolean hasAttribute(GroupAttribute attribute)
	{
		if (GroupAttribute.attributesList.contains(attribute))
		{
			return true;
		}
		else if (ALL_EXTENDED_ATTRIBUTES.contains(attribute))
		{
			return true;
		}
		return false;
	}

	/**
	 * Booleans are boxed on each call. NONMEMBER_MESSAGABLE_GROUP is answered by
	 * isAllowNonMemberMessages, which derives it from the sign of the group ID.
	 */
	public Object getAttributeValue(GroupAttribute attribute)
	{
		if (GroupAttribute.AUDITORIUM_GROUP.equals(attribute))
		{
			return new Boolean(isAuditorium());
		}
		else if (GroupAttribute.AUTO_INVITE_GROUP.equals(attribute))
		{
			return new Boolean(isInvite());
		}
		else if (GroupAttribute.CHILDREN.equals(attribute))
		{
			return getChildren();
		}
		else if (GroupAttribute.DESCRIPTION.equals(attribute))
		{
			return getDescription();
		}
		else if (GroupAttribute.DISABLED_GROUP.equals(attribute))
		{
			return new Boolean(isDisabled());
		}
		else if (GroupAttribute.EXTERNAL_GROUP.equals(attribute))
		{
			return new Boolean(isExternal());
		}
		else if (GroupAttribute.LOG_MESSAGES.equals(attribute))
		{
			return new Boolean(isLogged());
		}
		else if (GroupAttribute.MODERATED_GROUP.equals(attribute))
		{
			return new Boolean(isModerated());
		}
		else if (GroupAttribute.NONMEMBER_MESSAGABLE_GROUP.equals(attribute))
		{
			return new Boolean(isAllowNonMemberMessages());
		}
		else if (GroupAttribute.PARENT.equals(attribute))
		{
			return getCategory();
		}
		else if (GroupAttribute.PERMISSIONED_ADMIN_USERS.equals(attribute))
		{
			// A fresh set is filled from toArray, so changes the caller makes to the result do not
			// reach the group's own managers set.
			int[] users = getManagers();
			DynamicIntSet copy = new DynamicIntSet();
			copy.addAll(users);
			return copy;
		}
		else if (GroupAttribute.PERMISSIONED_USERS.equals(attribute))
		{
			int[] users = getMembers();
			DynamicIntSet copy = new DynamicIntSet();
			copy.addAll(users);
			return copy;
		}
		else if (GroupAttribute.RESTRICT_GROUP.equals(attribute))
		{
			return new Boolean(isRestricted());
		}
		else if (GroupAttribute.SECRET_GROUP.equals(attribute))
		{
			return new Boolean(isSecret());
		}
		else if (GroupAttribute.SIOP.equals(attribute))
		{
			return getSiop();
		}
		else if (GroupAttribute.SUBJECT.equals(attribute))
		{
			return getSubject();
		}
		// Any attribute not matched above is looked up in the extended map; unknown attributes,
		// and extended ones never stored, yield null.
		if (extendedAttributes == null)
		{
			return null;
		}
		return extendedAttributes.get(attribute);
	}

	/**
	 * {@inheritDoc}
	 */
	public GroupAttribute[] getAllAttributes()
	{
		return ALL_ATTRIBUTES;
	}

	/**
	 * {@inheritDoc}
	 */
	protected Object addAttribute(GroupAttribute attribute, Object value)
	{
		// Core attributes reach addExtendedAttribute and make it throw
		// UnsupportedOperationException.
		return addExtendedAttribute(attribute, value);
	}

	public boolean isDisabled()
	{
		return disabled;
	}

	public void setDisabled(boolean disabled)
	{
		this.disabled = disabled;
	}

	public boolean isSecret()
	{
		return secret;
	}

	public void setSecret(boolean secret)
	{
		this.secret = secret;
	}

	public boolean isExternal()
	{
		return external;
	}

	public void setExternal(boolean external)
	{
		this.external = external;
	}

	public boolean isAuditorium()
	{
		return auditorium;
	}

	public void setAuditorium(boolean auditorium)
	{
		this.auditorium = auditorium;
	}

	public boolean isModerated()
	{
		return moderated;
	}

	public void setModerated(boolean moderated)
	{
		this.moderated = moderated;
	}

	public boolean isLogged()
	{
		return logged;
	}

	public void setLogged(boolean logged)
	{
		this.logged = logged;
	}

	public boolean isRestricted()
	{
		return restricted;
	}

	public void setRestricted(boolean restricted)
	{
		this.restricted = restricted;
	}

	public boolean isInvite()
	{
		return invite;
	}

	public void setInvite(boolean invite)
	{
		this.invite = invite;
	}

	public String getSubject()
	{
		return subject;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * Gets the category this group resides under.
	 * @return the category this group resides under
	 */
	public SimpleGroup getCategory()
	{
		// Builds a new SimpleGroup from the stored one on each call, so callers get a fresh object
		// rather than the field itself.
		if (category == null)
		{
			return null;
		}
		return new SimpleGroup(category);
	}

	public void setCategory(SimpleGroup category)
	{
		this.category = category;
	}

	public int getParentGroupID()
	{
		return parentGroupID;
	}

	public void setParentGroupID(int parentGroupID)
	{
		this.parentGroupID = parentGroupID;
	}

	public SimpleGroup[] getChildren()
	{
		// Never returns null: an unset or empty children array becomes a new empty array.
		if (children == null || children.length < 1)
		{
			return new SimpleGroup[0];
		}
		SimpleGroup[] copyOfChildren = new SimpleGroup[children.length];
		// The copy is shallow: the array is new, but its SimpleGroup elements are the same objects
		// the group holds.
		System.arraycopy(children, 0, copyOfChildren, 0, children.length);
		return copyOfChildren;
	}

	public void setChildren(SimpleGroup[] children)
	{
		// Stores the caller's array as given, so later changes to that array show through
		// getChildren.
		this.children = children;
	}

	public String getSiop()
	{
		return siop;
	}

	public void setSiop(String siop)
	{
		this.siop = siop;
	}

	public int[] getMembers()
	{
		// Unlike getChildren, this returns null rather than an empty array when no members set
		// exists.
		if (members == null)
		{
			return null;
		}
		return members.toArray();
	}

	public void setMembers(DynamicIntSet members)
	{
		this.members = members;
	}

	public int[] getManagers()
	{
		if (managers == null)
		{
			return null;
		}
		return managers.toArray();
	}

	/**
	 * Returns the managers who are also members, e.g. managers {4, 7} and members {7, 9} give {7}.
	 * Returns null if either set is unset.
	 */
	public int[] getManagingMembers()
	{
		if (members == null || managers == null)
		{
			return null;
		}
		int[] managerids = managers.toArray();
		DynamicIntSet mm = new DynamicIntSet();
		for (int i = 0;i < managerids.length;i++)
		{
			int managerid = managerids[i];
			if (members.contains(managerid))
			{
				mm.add(managerid);
			}
		}
		return mm.toArray();
	}
	
	/*
	 * A parent group ID of 1 marks a category, 3 a deleted category.
	 */
	public boolean isCategory() 
	{
		if (parentGroupID == 1 || parentGroupID == 3) 
		{
			return true;
		} 
		return false;
	}
	
	/**
	 * ID 3 also makes isCategory true, so a deleted category is still a category.
	 */
	public boolean isDeletedCategory() 
	{
		if (parentGroupID == 3) 
		{
			return true;
		} 
		return false;
	}

	public void setManagers(DynamicIntSet managers)
	{
		this.managers = managers;
	}

	public boolean isAllowNonMemberMessages()
	{
		// The result depends only on the group ID; the value given to setAllowNonMemberMessages is
		// read only by getGroupAttribute.
		return isAdhoc();
	}

	public void setAllowNonMemberMessages(boolean allowNonMemberMessages)
	{
		this.allowNonMemberMessages = allowNonMemberMessages;
	}

	/**
	 * Locks on this object, but the lookup methods read the map without locking. Returns the
	 * previous value for the attribute, or null if there was none.
	 */
	public synchronized Object addExtendedAttribute(GroupAttribute attribute, Object value)
	{
		if (ALL_EXTENDED_ATTRIBUTES.contains(attribute))
		{
			if (extendedAttributes == null)
			{
				extendedAttributes = new HashMap();
			}
			return extendedAttributes.put(attribute, value);
		}
		else
		{
			throw new UnsupportedOperationException("Please use the appropriate mutators to change group attributes");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getTopic()
	{
		// Example: subject " Hi " and description "a\tb" give "\"Hi\"-a b"; with both null or
		// blank the result is "(No Description set)". A blank but non-null subject still adds the
		// two quote marks.
		String topic;
		final String noTopic = "(No Description set)";
		String s = null;
		String d = null;

		d = (description == null) ? "" : description.trim();
		s = (subject == null) ? "" : "\"" + subject.trim() + "\"";

		if (s.equals(""))
		{
			topic = (d.equals("")) ? noTopic : d;
		}
		else
		{
			topic = (d.equals("")) ? s : s + "-" + d;
		}
		// Newlines and tabs become spaces so the topic always fits on one line.
		topic = topic.replace(new Character('\n').charValue(), ' ');
		topic = topic.replace(new Character('\t').charValue(), ' ');

		return topic;
	}

	/**
	 * Checks whether this group represents a 'live' group, i.e. it is not
	 * disabled, is not a category/container etc
	 * @return true if this is a non disabled group, false otherwise.
	 */
	public boolean isActiveGroup()
	{
		// Categories, deleted ones included, are never active, whatever their disabled flag says.
		if (isDisabled() || isCategory())
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Checks if a user is the manager of this group.
	 * @param u the user to check
	 * @return true if the user is a non-external manager of this group, false otherwise
	 */
	public boolean isManager(User u)
	{
		// External users are refused before the managers set is checked, so they are never
		// managers.
		if (u.isExternal())
		{
			return false;
		}
		if (managers == null)
		{
			return false;
		}
		return managers.contains(u);
	}

	/**
	 * Checks if the user is a member of this Group.  External users are never members
	 * of non-external groups; otherwise, for non restricted groups this method returns true.
	 * @param u the user to check
	 * @return true if the user is a member of this group, false otherwise
	 */
	public boolean isMember(User u)
	{
		// An external user in an external group is not refused here and goes on to the restriction
		// check below.
		if (u.isExternal() && !external)
		{
			return false;
		}
		// Only restricted groups consult the members set; any user who gets past the external
		// check is a member of an unrestricted group.
		if (isRestricted())
		{
			if (members == null)
			{
				return false;
			}
			return members.contains(u);
		}
		else
		{
			return true;
		}
	}

	/**
	 * A negative ID marks an ad hoc group; isSystemGroup and isAllowNonMemberMessages depend on
	 * this.
	 */
	public boolean isAdhoc()
	{
		return (groupID < 0);
	}

	/**
	 * Reads the fields directly instead of the is-getters and copies the ID sets with the
	 * DynamicIntSet constructor.
	 */
	public Object getGroupAttribute(GroupAttribute att)
	{
		if (att.equals(GroupAttribute.AUDITORIUM_GROUP))
		{
			return new Boolean(auditorium);
		}
		else if (att.equals(GroupAttribute.AUTO_INVITE_GROUP))
		{
			return new Boolean(invite);
		}
		else if (att.equals(GroupAttribute.CHILDREN))
		{
			return getChildren();
		}
		else if (att.equals(GroupAttribute.DESCRIPTION))
		{
			return getDescription();
		}
		else if (att.equals(GroupAttribute.DISABLED_GROUP))
		{
			return new Boolean(disabled);
		}
		else if (att.equals(GroupAttribute.EXTERNAL_GROUP))
		{
			return new Boolean(external);
		}
		else if (att.equals(GroupAttribute.LOG_MESSAGES))
		{
			return new Boolean(logged);
		}
		else if (att.equals(GroupAttribute.MODERATED_GROUP))
		{
			return new Boolean(moderated);
		}
		else if (att.equals(GroupAttribute.NONMEMBER_MESSAGABLE_GROUP))
		{
			// Returns the stored flag, unlike getAttributeValue, which derives it from the ID.
			return new Boolean(allowNonMemberMessages);
		}
		else if (att.equals(GroupAttribute.PARENT))
		{
			return getCategory();
		}
		else if (att.equals(GroupAttribute.PERMISSIONED_ADMIN_USERS))
		{
			return new DynamicIntSet(managers);
		}
		else if (att.equals(GroupAttribute.PERMISSIONED_USERS))
		{
			return new DynamicIntSet(members);
		}
		else if (att.equals(GroupAttribute.RESTRICT_GROUP))
		{
			return new Boolean(restricted);
		}
		else if (att.equals(GroupAttribute.SECRET_GROUP))
		{
			return new Boolean(secret);
		}
		else if (att.equals(GroupAttribute.SIOP))
		{
			return siop;
		}
		else if (att.equals(GroupAttribute.SUBJECT))
		{
			return subject;
		}
		if (extendedAttributes != null)
		{
			return extendedAttributes.get(att);
		}
		return null;
	}

	public boolean isSystemGroup()
	{
		// non-adhoc groups with an ID up to 15 are system groups
		return (!isAdhoc() && groupID <= 15);
	}

	/**
	 * Add a child to this Group, makes sense only for categories.
	 * @param child the child group to add
	 */
	void addChild(Group child) throws PLException
	{
		// Both checks are needed because a deleted category also counts as a category: only parent
		// ID 1 gets past this check.
		if (!isCategory() || isDeletedCategory())
		{
			throw new PLException("cannot add children to non-category groups", PLService.GROUP_HIERARCHY_INCONSISTENCY);
		}
		// Children are gathered in a set, so an existing entry that SimpleGroup equality matches
		// collapses into one. The rebuilt array follows set iteration order, not insertion order.
		HashSet newKids = new HashSet();
		if (children != null)
		{
			newKids.addAll(Arrays.asList(children));
		}
		newKids.add(new SimpleGroup(child));
		children = (SimpleGroup[])newKids.toArray(new SimpleGroup[newKids.size()]);
	}

	/**
	 * Adds permissioned administrative users.
	 * @param additions the user IDs to add
	 */
	void addPermissionedAdminUsers(DynamicIntSet additions)
	{
		// The managers set is created on first use, so additions also work for a group that never
		// had managers.
		if (managers == null)
		{
			managers = new DynamicIntSet();
		}
		managers.addAll(additions.toArray());
	}

	/**
	 * Add permissioned users.
	 * @param additions the user IDs to add
	 */
	void addPermissionedUsers(DynamicIntSet additions)
	{
		if (members == null)
		{
			members = new DynamicIntSet();
		}
		members.addAll(additions.toArray());
	}

	/**
	 * Removes permissioned administrative users.
	 * @param removals the user IDs to remove
	 */
	void removePermissionedAdminUsers(DynamicIntSet removals)
	{
		// Removing from an unset set does nothing; it is not created here.
		if (managers == null)
		{
			return;
		}
		int[] ids = removals.toArray();
		for (int i = 0; i < ids.length; i++)
		{
			int id = ids[i];
			managers.remove(id);
		}
	}

	/**
	 * Removes permissioned users.
	 * @param removals the user IDs to remove
	 */
	void removePermissionedUsers(DynamicIntSet removals)
	{
		if (members == null)
		{
			return;
		}
		int[] ids = removals.toArray();
		for (int i = 0; i < ids.length; i++)
		{
			int id = ids[i];
			members.remove(id);
		}
	}

	/**
	 * Changing the ID also changes what isAdhoc and isSystemGroup report.
	 */
	void setID(int id)
	{
		groupID = id;
	}
}
