/*
 * Form bean carrying a channel and a user, each by name and ID, with values stored exactly as
 * submitted. validate first defers to the inherited checks, then reports at most one error.
 * Channel values go through the validator's group rules and user values through its user rules.
 */
package com.belbenex.common.web.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class ChannelUserForm extends PLForm {
    private String channelName = null;

    private String channelID   = null;

    private String userName    = null;

    private String userID      = null;

    public String getChannelName() {
        return (channelName);
    }

    /**
     * Unlike ChannelForm, a leading '#' is kept here, so "#news" is validated with the '#'.
     */
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelID() {
        return (channelID);
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserID() {
        return (userID);
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Resets only these four fields and leaves the inherited ones as they were.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        channelName = null;

        channelID = null;

        userName = null;

        userID = null;
    }

    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        ActionErrors errors = super.validate(mapping, request);
        // Any inherited error ends validation, so none of the four fields is checked in that case.
        if (null != errors && errors.size() > 0) return (errors);
        if (null == errors) errors = new ActionErrors();

        // Only the first invalid value is reported: channel before user, name before ID.
        // Name or ID may be null, so each is checked only when present.
        if (null != channelName
                && !validator.isValidGroupAttributeValue("NAME", channelName)) {
            if ("".equals(channelName))
                errors.add("channelName", new ActionError("error.channelName.empty"));
            else errors.add("channelName", new ActionError("error.channelName.invalid"));
        } else if (null != channelID
                && !validator.isValidGroupAttributeValue("ID", channelID)) {
            // Reached only when the channel name is null or valid; for example, a valid name
            // "news" with an ID of "" that the validator rejects gives error.channelID.empty.
            if ("".equals(channelID))
                errors.add("channelID", new ActionError("error.channelID.empty"));
            else errors.add("channelID", new ActionError("error.channelID.invalid"));
        } else if (null != userName
                && !validator.isValidUserAttributeValue("USERNAME", userName)) {
            // User checks run only when both channel values are absent or valid.
            if ("".equals(userName))
                errors.add("userName", new ActionError("error.userName.empty"));
            else errors.add("userName", new ActionError("error.userName.invalid"));
        } else if (null != userID
                && !validator.isValidUserAttributeValue("ID", userID)) {
            if ("".equals(userID))
                errors.add("userID", new ActionError("error.userID.empty"));
            else errors.add("userID", new ActionError("error.userID.invalid"));
        }
        // Never null here; an empty collection means the form passed.
        return (errors);
    }
}
