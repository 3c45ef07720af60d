/*
 * Read-only view of a group, extending Group with its flags, its place in a hierarchy (parent id,
 * category, children), descriptive text, member and manager id lists and membership checks by
 * User; no setters are declared.
 */
package com.belbenex.foundation;

public interface MAGroup extends Group
{


	boolean isDisabled();


	boolean isSecret();


	boolean isExternal();


	boolean isAuditorium();


	boolean isModerated();


	boolean isLogged();


	boolean isRestricted();


	boolean isInvite();


	boolean isAllowNonMemberMessages();


	int getParentGroupID();


	SimpleGroup getCategory();

	SimpleGroup[] getChildren();

	String getDescription();

	String getSubject();

	String getSiop();

	int[] getMembers();

	int[] getManagers();

	int[] getManagingMembers();


	String getTopic();


	boolean isCategory();


	boolean isDeletedCategory();


	boolean isActiveGroup();


	boolean isManager(User manager);


	boolean isMember(User member);


	boolean isAdhoc();


	Object getGroupAttribute(GroupAttribute attribute);


	boolean isSystemGroup();
}
