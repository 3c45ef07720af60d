/*
 * Stand-in for the groups of the product's group server (absent): one group of stubs/groups.properties.
 */
package com.belbenex.stubs.web;

import com.belbenex.common.foundation.AbstractGroup;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.MAGroup;
import com.belbenex.foundation.SimpleGroup;
import com.belbenex.foundation.User;

public class StandInGroup extends AbstractGroup implements MAGroup {

    public StandInGroup(int id, String name) {
        super(id, name);
    }

    public GroupAttribute[] getAllAttributes() { throw StandInUser.unused(); }
    public boolean hasAttribute(GroupAttribute attribute) { throw StandInUser.unused(); }
    public Object getAttributeValue(GroupAttribute attribute) { throw StandInUser.unused(); }
    public boolean isDisabled() { throw StandInUser.unused(); }
    public boolean isSecret() { throw StandInUser.unused(); }
    public boolean isExternal() { throw StandInUser.unused(); }
    public boolean isAuditorium() { throw StandInUser.unused(); }
    public boolean isModerated() { throw StandInUser.unused(); }
    public boolean isLogged() { throw StandInUser.unused(); }
    public boolean isRestricted() { throw StandInUser.unused(); }
    public boolean isInvite() { throw StandInUser.unused(); }
    public boolean isAllowNonMemberMessages() { throw StandInUser.unused(); }
    public int getParentGroupID() { throw StandInUser.unused(); }
    public SimpleGroup getCategory() { throw StandInUser.unused(); }
    public SimpleGroup[] getChildren() { throw StandInUser.unused(); }
    public String getDescription() { throw StandInUser.unused(); }
    public String getSubject() { throw StandInUser.unused(); }
    public String getSiop() { throw StandInUser.unused(); }
    public int[] getMembers() { throw StandInUser.unused(); }
    public int[] getManagers() { throw StandInUser.unused(); }
    public int[] getManagingMembers() { throw StandInUser.unused(); }
    public String getTopic() { throw StandInUser.unused(); }
    public boolean isCategory() { throw StandInUser.unused(); }
    public boolean isDeletedCategory() { throw StandInUser.unused(); }
    public boolean isActiveGroup() { throw StandInUser.unused(); }
    public boolean isManager(User manager) { throw StandInUser.unused(); }
    public boolean isMember(User member) { throw StandInUser.unused(); }
    public boolean isAdhoc() { throw StandInUser.unused(); }
    public Object getGroupAttribute(GroupAttribute attribute) { throw StandInUser.unused(); }
    public boolean isSystemGroup() { throw StandInUser.unused(); }
}
