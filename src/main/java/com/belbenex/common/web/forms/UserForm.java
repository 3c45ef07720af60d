/*
 * Form bean for a user name and ID with two checks. validate adds nothing to the inherited result.
 * validateUser, called separately, runs the inherited checks and then reports one error, for the
 * user name, its URL-encoded length or the user ID.
 */
package com.belbenex.common.web.forms;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class UserForm extends PLForm {
    private String userName = null;
    private String userID = null;

    public UserForm() {
        super();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Clears only the two user fields, not the inherited ones.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        this.userName = null;
        this.userID = null;
    }

    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        ActionErrors errors = super.validate(mapping, request);
        if (null != errors && errors.size() > 0) return (errors);
        if (null == errors) errors = new ActionErrors();
        // Returns an empty collection unless the inherited checks failed; the name and ID are
        // checked only in validateUser.
        return (errors);
    }

    public ActionErrors validateUser(ActionMapping mapping, HttpServletRequest request) {
        ActionErrors errors = super.validate(mapping, request);
        if (null != errors && errors.size() > 0) return (errors);
        if (null == errors) errors = new ActionErrors();
        // Stays "" when the name is null or encoding fails.
        String urlEncoded = "";
        try {
            // Encoding lengthens some characters: "a&b" becomes "a%26b", 5 characters long, and a
            // space becomes "+".
            urlEncoded = (this.userName != null ? URLEncoder.encode(this.userName,"US-ASCII") : "");
        }catch (UnsupportedEncodingException e){
            errors.add("userName", new ActionError("error.exception"));            
        }
        // A null name is reported as empty, whereas the other forms skip null values.
        if (this.userName == null) {
            errors.add("userName", new ActionError("error.userName.empty"));
        } else if (!validator.isValidUserAttributeValue("USERNAME", this.userName)) {
            if ("".equals(this.userName))
                errors.add("userName", new ActionError("error.userName.empty"));
            else {
                System.out.println("user name is INVALID");
                errors.add("userName", new ActionError("error.userName.invalid"));
            }
        }
        else if( urlEncoded.length() > 255){
            // The limit of 255 applies to the encoded form and is checked only for a name the
            // validator accepts.
            errors.add("userName", new ActionError("error.userName.invalid.length"));
        
        } else if (null != this.userID && !validator.isValidUserAttributeValue("ID", this.userID)) {
            // The ID is checked only when the name passes, and a null ID passes.
            if ("".equals(this.userID))
                errors.add("userID", new ActionError("error.userID.empty"));
            else {
                errors.add("userID", new ActionError("error.userID.invalid"));
            }
        }
        return (errors);
    }
}
