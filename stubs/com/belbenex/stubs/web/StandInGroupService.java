/*
 * Stand-in for the product's group server (absent): the groups of the file named by the init-param
 * "groups" (<group id>=<name>, e.g. stubs/groups.properties) for callers holding a token, and the
 * server's LCS setting from the init-param "lcs".
 */
package com.belbenex.stubs.web;

import com.belbenex.common.service.ServiceException;
import com.belbenex.foundation.ChannelDirectoryInfo;
import com.belbenex.foundation.EthicalWallConflict;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.GroupServiceListener;
import com.belbenex.foundation.MAGroup;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.Statistic;
import com.belbenex.foundation.StatisticHandler;
import com.belbenex.foundation.SynchronousGroupService;
import com.belbenex.foundation.URI;
import com.belbenex.foundation.User;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class StandInGroupService extends StandInService implements SynchronousGroupService {

    private final Map groupsById = new HashMap();
    private final Map groupsByName = new HashMap();

    public void initialize() throws ServiceException {
        super.initialize();
        String file = context.getInitParameter("groups");
        Properties lines = new Properties();
        try {
            InputStream in = new FileInputStream(file);
            try {
                lines.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new ServiceException(context.getName(), "groups file " + file + ": " + e);
        }
        for (Iterator i = lines.keySet().iterator(); i.hasNext();) {
            String id = (String) i.next();
            StandInGroup group = new StandInGroup(Integer.parseInt(id.trim()), lines.getProperty(id).trim());
            groupsById.put(Integer.valueOf(group.getID()), group);
            groupsByName.put(group.getName().toLowerCase(), group);
        }
    }

    public boolean isLcsEnabled() {
        return Boolean.valueOf(context.getInitParameter("lcs")).booleanValue();
    }

    public MAGroup getGroupByID(RequestToken clientToken, int groupID) throws Exception {
        directory.userFor(clientToken);
        return (MAGroup) groupsById.get(Integer.valueOf(groupID));
    }

    /** Unknown ids are left out. */
    public MAGroup[] getGroupsByID(RequestToken clientToken, int[] groupIDs) throws Exception {
        List found = new ArrayList();
        for (int i = 0; i < groupIDs.length; i++) {
            MAGroup group = getGroupByID(clientToken, groupIDs[i]);
            if (null != group) found.add(group);
        }
        return (MAGroup[]) found.toArray(new MAGroup[0]);
    }

    /** Names match ignoring case; unknown names are left out. */
    public MAGroup[] getGroupsByName(RequestToken clientToken, String[] names) throws Exception {
        directory.userFor(clientToken);
        List found = new ArrayList();
        for (int i = 0; i < names.length; i++) {
            MAGroup group = (MAGroup) groupsByName.get(names[i].toLowerCase());
            if (null != group) found.add(group);
        }
        return (MAGroup[]) found.toArray(new MAGroup[0]);
    }

    public EthicalWallConflict[] getConflicts(String[] users, Group group) { throw unused(); }
    public ChannelDirectoryInfo[] getChannelDirectoryInfo(RequestToken token, int[] channelIds) { throw unused(); }
    public MAGroup getGroupByName(RequestToken clientToken, String name) { throw unused(); }
    public MAGroup[] getGroupsUserCanManage(RequestToken token, User user) { throw unused(); }
    public MAGroup createGroup(RequestToken clientToken, String groupName) { throw unused(); }
    public MAGroup[] getAllGroups(RequestToken clientToken) { throw unused(); }
    public Group createGroup(RequestToken clientToken, String groupName, boolean isCategory) { throw unused(); }
    public Group changeName(RequestToken clientToken, Group group, String newName) { throw unused(); }
    public Group addSubGroup(RequestToken clientToken, Group parent, Group child) { throw unused(); }
    public void removeSubGroup(RequestToken clientToken, Group parent, Group child) { throw unused(); }
    public void setAttribute(RequestToken clientToken, Group[] groups, GroupAttribute attribute, Object value) { throw unused(); }
    public void setAttributes(RequestToken clientToken, Group group, GroupAttribute[] attributes, Object[] values) { throw unused(); }
    public void addPermissionedUsers(RequestToken clientToken, Group[] groups, GroupAttribute attribute, int[] users) { throw unused(); }
    public void removePermissionedUsers(RequestToken clientToken, Group[] groups, GroupAttribute attribute, int[] users) { throw unused(); }
    public Group[] requestAllGroups(RequestToken clientToken, GroupAttribute[] returnAttributes) { throw unused(); }
    public Group[] requestAllCategories(RequestToken clientToken) { throw unused(); }
    public void addGroupServiceListener(RequestToken clientToken, GroupServiceListener listenerToCall) { throw unused(); }
    public void removeGroupServiceListener(RequestToken clientToken, GroupServiceListener listenerToRemove) { throw unused(); }
    public boolean userMayJoin(RequestToken token, User user, Group group) { throw unused(); }
    public boolean userMayView(RequestToken token, User user, Group group) { throw unused(); }
    public boolean userMayManage(RequestToken token, User user, Group group) { throw unused(); }
    public boolean isEWallsOptimistic() { throw unused(); }
    public int getBulkThresholdTime() { throw unused(); }
    public int getBulkGroupSize() { throw unused(); }
    public boolean isAllowedUnrestricted(RequestToken token, User user) { throw unused(); }
    public Statistic getLoginCount(RequestToken token) { throw unused(); }
    public Statistic getPrivateChatCount(RequestToken token) { throw unused(); }
    public Statistic getStatistic(RequestToken token, Statistic.Type statisticType, Object statisticParam) { throw unused(); }
    public List getStatistics(RequestToken token, Statistic.Type[] statisticTypes, Object[] statisticParams) { throw unused(); }
    public void addStatisticHandler(RequestToken token, Statistic.Type type, StatisticHandler handler) { throw unused(); }
    public String getContextualBackchat(RequestToken token, int groupId, int numLines) { throw unused(); }
    public URI getDomain(RequestToken token) { throw unused(); }
}
