package com.belbenex.foundation;

import java.util.List;

/**
 * Blocking group, permission and statistics calls.
 */
public interface SynchronousGroupService extends PLService {

    /**
     * Returns any EthicalWallConflict type users included in the input list
     * when traced through the input group.
     */
    public EthicalWallConflict[] getConflicts(String[] users, Group group)
            throws Exception;

    /**
     * Directory details are returned for each channel id given.
     */
    public ChannelDirectoryInfo[] getChannelDirectoryInfo(RequestToken token,
            int[] channelIds) throws Exception;

    /*
     * Get a single MAGroup or array of MAGroups from a group name or array of group names.
     */
    public MAGroup getGroupByName(RequestToken clientToken, String name)
            throws Exception;

    public MAGroup[] getGroupsByName(RequestToken clientToken, String[] names)
            throws Exception;

    /*
     * Get a single MAGroup or array of MAGroups from a group ID or array of group IDs.
     */
    public MAGroup getGroupByID(RequestToken clientToken, int groupID)
            throws Exception;

    public MAGroup[] getGroupsByID(RequestToken clientToken, int[] groupIDs)
            throws Exception;

    /**
     * Lists only the groups the given user may manage.
     */
    public MAGroup[] getGroupsUserCanManage(RequestToken token, User user)
            throws Exception;

    public MAGroup createGroup(RequestToken clientToken, String groupName)
            throws Exception;

    /*
     * Use with caution.  This can be a very exact method, but also includes rich-client specific information.
     */
    public MAGroup[] getAllGroups(RequestToken clientToken) throws Exception;

    /**
     * isCategory chooses between creating a category and creating an ordinary group.
     */
    public Group createGroup(RequestToken clientToken, String groupName,
            boolean isCategory) throws Exception;

    public Group changeName(RequestToken clientToken, Group group,
            String newName) throws Exception;

    public Group addSubGroup(RequestToken clientToken, Group parent,
            Group child) throws Exception;

    public void removeSubGroup(RequestToken clientToken, Group parent,
            Group child) throws Exception;

    /**
     * The same attribute value is applied to every group in the array.
     */
    public void setAttribute(RequestToken clientToken, Group[] groups,
            GroupAttribute attribute, Object value) throws Exception;

    /**
     * attributes and values are matched by position, so the two arrays should have the same
     * length.
     */
    public void setAttributes(RequestToken clientToken, Group group,
            GroupAttribute[] attributes, Object[] values) throws Exception;

    /**
     * User ids are granted the permission named by the attribute on each of the groups.
     */
    public void addPermissionedUsers(RequestToken clientToken, Group[] groups,
            GroupAttribute attribute, int[] users) throws Exception;

    public void removePermissionedUsers(RequestToken clientToken,
            Group[] groups, GroupAttribute attribute, int[] users)
            throws Exception;

    /**
     * Only the listed attributes are filled in on the returned groups.
     */
    public Group[] requestAllGroups(RequestToken clientToken,
            GroupAttribute[] returnAttributes) throws Exception;

    public Group[] requestAllCategories(RequestToken clientToken)
            throws Exception;

    public void addGroupServiceListener(RequestToken clientToken,
            GroupServiceListener listenerToCall) throws Exception;

    public void removeGroupServiceListener(RequestToken clientToken,
            GroupServiceListener listenerToRemove) throws Exception;

    /*
     * The following user... calls return a boolean value indicating whether the user can join, view or manage
     * the specified group.
     */
    public boolean userMayJoin(RequestToken token, User user, Group group)
            throws Exception;

    public boolean userMayView(RequestToken token, User user, Group group)
            throws Exception;

    public boolean userMayManage(RequestToken token, User user, Group group)
            throws Exception;

    /*
     * Determine whether or not EWall checks for LCS group members are enabled.
     */
    public boolean isLcsEnabled() throws Exception;

    /*
     * Determine whether or not ewalls should be processed optimistically.
     */
    public boolean isEWallsOptimistic() throws Exception;

    /**
     * Get the bulk membership assignment regulator information. A value of 0
     * for either indicates an unconfigured or unimplemented feature.
     * 
     */
    public int getBulkThresholdTime() throws Exception;

    /**
     * A value of 0 means the bulk regulator is not configured, as stated above for
     * getBulkThresholdTime.
     */
    public int getBulkGroupSize() throws Exception;

    /**
     * Returns true if the User can override Ethical Walls. This is a global
     * privilege.
     * 
     */
    public boolean isAllowedUnrestricted(RequestToken token, User user)
            throws Exception;

    /**
     * These two methods are fixed queries for particular statistics.
     */
    public Statistic getLoginCount(RequestToken token) throws Exception;
    
    public Statistic getPrivateChatCount(RequestToken token) throws Exception;
    
    /**
     * Gets the statistic of the given type for the given parameter.<br>
     * 
     */
    public Statistic getStatistic(RequestToken token, Statistic.Type statisticType, Object statisticParam)
            throws Exception;

    /**
     * Types and params are matched by position, and each param should satisfy isValidParamType for
     * its type.
     */
    public List getStatistics(RequestToken token,
            Statistic.Type[] statisticTypes, Object[] statisticParams)
            throws Exception;

    /**
     * Provide a custom StatisticHandler to be calculated upon request. The type must
     * be qualified according to the {@link Statistic.Type#equals equality} requirement
     * of Type.
     */
    public void addStatisticHandler(RequestToken token,
            final Statistic.Type type, StatisticHandler handler)
            throws Exception;

    /**
     * numLines sets how many backchat lines to return.
     */
    public String getContextualBackchat(RequestToken token, int groupId,
            int numLines) throws Exception;
}
