package com.belbenex.common.web.forms;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Form for a list of channel and user destinations; array fields are filtered so they never hold
 * empty strings and are null rather than empty.
 */
public class DestinationsForm extends PLForm {
    private String      channels             = null;

    private String[]    channelID            = null;

    private String[]    channelIDCount       = null;

    /**
     * Maps channel IDs to message posting counts, derived from contents of {@link #channelIDCount}.
     */
    private HashMap     messagePerChannelMap = null;

    private String[]    channelName          = null;

    private String      users                = null;

    private String[]    userID               = null;

    private String[]    userName             = null;

    public void setChannels(String channels) {
        this.channels = channels;
    }

    public String getChannels() {
        return channels;
    }

    /**
     * Unlike the other setters, this merges with IDs already set instead of replacing them, so
     * reset must clear channelID between requests. Order after a merge is not preserved.
     */
    public void setChannelID(String[] channelID) {
        // throws out empty string array values
        String[] chanIDs = getValidStrings(channelID);

        // merge with the IDs already set, dropping duplicates
        if (this.channelID != null) {
            HashMap chanIDMap = new HashMap();
            // An input of only empty strings still keeps the existing IDs.
            if (chanIDs != null) {
                for (int i = 0; i < chanIDs.length; i++) {
                    chanIDMap.put(chanIDs[i], new Object());
                }
            }
            for (int i = 0; i < this.channelID.length; i++) {
                chanIDMap.put(this.channelID[i], new Object());
            }
            this.channelID = (String[]) chanIDMap.keySet().toArray(new String[] {});
        } else {
            this.channelID = chanIDs;
        }
    }

    public String[] getChannelID() {
        return channelID;
    }

    /**
     * Entries are added to the map, which reset does not clear, so counts from earlier calls stay
     * unless overwritten by the same ID.
     */
    public void setChannelIDCount(String[] channelIDCount) {
        // throws out empty string array values
        this.channelIDCount = getValidStrings(channelIDCount);
        if (this.channelIDCount == null) {
            return;
        }

        if (messagePerChannelMap == null) {
            messagePerChannelMap = new HashMap(this.channelIDCount.length);
        }

        // Stuff each 'id|count' pair into the map.
        for (int i = 0; i < this.channelIDCount.length; i++) {
            // get channel id and message count for each string, looks like this: 'id|count' (e.g., '100|25')
            int pipeIndex = this.channelIDCount[i].indexOf('|');
            // Entries with no pipe or nothing before it, such as "|25", are skipped.
            if (pipeIndex > 0) {
                String chanID = this.channelIDCount[i].substring(0, pipeIndex);
                String numMessages = this.channelIDCount[i].substring(pipeIndex + 1);
                // An empty or non-numeric count, such as "100|" or "100|x", is skipped here;
                // validate reports the non-numeric ones.
                try {
                    messagePerChannelMap.put(chanID, new Integer(numMessages));
                } catch (NumberFormatException ex) {
                    // leave this channel without a count
                }
            }
        }
    }

    /**
     * Gets an Integer count indicating how many messages are recorded for a given channel.
     * 
     * @param chanID
     *            String specifying a channel ID
     * @return Integer containing the number of messages for the given channel, or {@code null} if it can't be
     *         determined.
     */
    public Integer getCountForChannel(String chanID) {
        Integer retval = null;
        // Returns null both for unknown channels and when no counts were ever set.
        if (messagePerChannelMap != null && messagePerChannelMap.containsKey(chanID)) {
            retval = (Integer) messagePerChannelMap.get(chanID);
        }
        return retval;
    }

    public String[] getChannelIDCount() {
        return channelIDCount;
    }

    public void setChannelName(String[] channelName) {
        // throws out empty string array values
        this.channelName = getValidStrings(channelName);
    }

    public String[] getChannelName() {
        return channelName;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public String getUsers() {
        return users;
    }

    public void setUserID(String[] userID) {
        // throws out empty string array values
        this.userID = getValidStrings(userID);
    }

    public String[] getUserID() {
        return userID;
    }

    public void setUserName(String[] userName) {
        // throws out empty string array values
        this.userName = getValidStrings(userName);
    }

    public String[] getUserName() {
        return userName;
    }

    /**
     * Eliminates all zero-length strings from a string array and returns the resulting array. Returns null if the
     * resulting array has zero length.
     * 
     * @param strings
     *            String[] of strings to remove invalid values from. May be null or empty.
     * @return String[] containing all the non-zero-length strings from the original argument. May be reduced from the
     *         original, or null if the argument was null or all strings were empty.
     */
    protected String[] getValidStrings(String[] strings) {
        String[] validStrings = null;
        if (null != strings && strings.length > 0) {
            ArrayList stringList = new ArrayList();
            for (int i = 0; i < strings.length; i++) {
                // A null element in the array throws NullPointerException here.
                if (strings[i].length() > 0) {
                    stringList.add(strings[i]);
                }
            }
            /*
             * preserve null arrays, though we don't want arrays with no contents
             */
            if (stringList.size() > 0) {
                validStrings = (String[]) stringList.toArray(new String[] {});
            }
        }

        return validStrings;
    }

    /**
     * messagePerChannelMap is not cleared here, so counts survive into the next request.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        super.reset(mapping, request);
        this.channels = null;
        this.channelID = null;
        this.channelIDCount = null;
        this.channelName = null;
        this.users = null;
        this.userID = null;
        this.userName = null;
    }

    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        ActionErrors errors = super.validate(mapping, request);
        if (null != errors && errors.size() > 0) return (errors);
        if (null == errors) errors = new ActionErrors();

        // Only the syntax of names and ID's is checked here, not whether the channels or users exist.

        // check valid channel names
        if (null != channelName) {
            for (int i = 0; i < channelName.length; i++) {
                if (!validator.isValidGroupAttributeValue("NAME", channelName[i])) {
                    // report empty or invalid as appropriate
                    if ("".equals(channelName[i])) {
                        errors.add("channelName", new ActionError(
                                "error.channelName.multiple.empty", channelName[i]));
                    } else {
                        errors.add("channelName", new ActionError(
                                "error.channelName.multiple.invalid", channelName[i]));
                    }
                }
            }
        }

        // check valid channel ID's
        if (null != channelID) {
            for (int i = 0; i < channelID.length; i++) {
                if (!validator.isValidGroupAttributeValue("ID", channelID[i])) {
                    // report empty or invalid as appropriate
                    if ("".equals(channelID[i])) {
                        errors.add("channelID", new ActionError("error.channelID.multiple.empty",
                                channelID[i]));
                    } else {
                        errors.add("channelID", new ActionError("error.channelID.multiple.invalid",
                                channelID[i]));
                    }
                }
            }
        }

        // check valid channel message count attributes (channel ID's and number of messages for each)
        if (null != channelIDCount) {
            for (int i = 0; i < channelIDCount.length; i++) {
                // get channel id and message count for each string, looks like this: 'id|count' (e.g., '100|25')
                int pipeIndex = channelIDCount[i].indexOf('|');

                // the channel ID part must be present
                if (pipeIndex <= 0) {
                    // we know it's bad if there is no pipe or nothing before it (e.g., '|25')
                    errors.add("channelIDCount", new ActionError(
                            "error.channelIDCount.multiple.empty", channelIDCount[i]));
                    continue;
                }

                // we know we have two parts, let's dig into the details ...
                String groupID = channelIDCount[i].substring(0, pipeIndex);
                String numMessages = channelIDCount[i].substring(pipeIndex + 1);

                // check the channel ID part
                if (!validator.isValidGroupAttributeValue("ID", groupID)) {
                    // report empty or invalid as appropriate
                    if ("".equals(channelIDCount[i])) {
                        errors.add("channelIDCount", new ActionError(
                                "error.channelIDCount.multiple.empty", channelIDCount[i]));
                    } else {
                        errors.add("channelIDCount", new ActionError(
                                "error.channelIDCount.multiple.invalid", channelIDCount[i]));
                    }
                }
                // test a non-empty message count for validity only
                if (!"".equals(numMessages)) {
                    try {
                        // just check a legal integer format
                        @SuppressWarnings("unused")
                        int msgCount = Integer.parseInt(numMessages);
                    } catch (NumberFormatException ex) {
                        // we'll complain if we can't parse this
                        errors.add("channelIDCount", new ActionError(
                                "error.channelIDCount.multiple.invalid", channelIDCount[i]));
                    }
                }
            }
        }

        // check valid user names
        if (null != userName) {
            for (int i = 0; i < userName.length; i++) {
                if (!validator.isValidUserAttributeValue("USERNAME", userName[i])) {
                    // report empty or invalid as appropriate
                    if ("".equals(userName[i])) {
                        errors.add("userName", new ActionError("error.userName.multiple.empty",
                                userName[i]));
                    } else {
                        errors.add("userName", new ActionError("error.userName.multiple.invalid",
                                userName[i]));
                    }
                }
            }
        }
        if (null != userID) {
            for (int i = 0; i < userID.length; i++) {
                if (!validator.isValidUserAttributeValue("ID", userID[i])) {
                    // report empty or invalid as appropriate
                    if ("".equals(userID[i])) {
                        errors.add("userID", new ActionError("error.userID.multiple.empty",
                                userID[i]));
                    } else {
                        errors.add("userID", new ActionError("error.userID.multiple.invalid",
                                userID[i]));
                    }
                }
            }
        }

        return (errors);
    }
}
