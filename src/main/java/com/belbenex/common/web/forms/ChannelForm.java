/*
 * Form bean for a single channel, given by name or ID. Its setter drops a leading '#' from the
 * name, and its validate reports at most one channel error after the inherited checks.
 */
package com.belbenex.common.web.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class ChannelForm extends PLForm {
    private String channelName = null;

    private String channelID   = null;

    public String getChannelName() {
        return (channelName);
    }

    public void setChannelName(String channelName) {
        // Only one '#' is removed: "#news" becomes "news" and "##news" becomes "#news".
        if (null != channelName && channelName.startsWith("#"))
            this.channelName = channelName.substring(1);
        else this.channelName = channelName;
    }

    public String getChannelID() {
        return (channelID);
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    /**
     * Clears only the two channel fields; the inherited fields are not reset here.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        channelName = null;
        channelID = null;
    }

    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        ActionErrors errors = super.validate(mapping, request);
        // Inherited errors are returned on their own, without running the channel checks.
        if (null != errors && errors.size() > 0) return (errors);
        if (null == errors) errors = new ActionErrors();

        // either channelName or channelID may be null; the name is checked first, the ID only if the name passes

        if (null != channelName
                && !validator.isValidGroupAttributeValue("NAME", channelName)) {
            // The empty-value message is reached only when the validator rejects ""; if it accepts
            // "", an empty name passes.
            if ("".equals(channelName))
                errors.add("channelName", new ActionError("error.channelName.empty"));
            else errors.add("channelName", new ActionError("error.channelName.invalid"));
        } else if (null != channelID
                && !validator.isValidGroupAttributeValue("ID", channelID)) {
            if ("".equals(channelID))
                errors.add("channelID", new ActionError("error.channelID.empty"));
            else errors.add("channelID", new ActionError("error.channelID.invalid"));
        }

        return (errors);
    }
}
