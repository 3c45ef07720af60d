/*
 * Login form bean holding a login, a password and a target URL. getLogin rewrites a DOMAIN\login
 * value into normalized case in place. validate reports a single generic login failure for an
 * invalid login or an empty password.
 */
package com.belbenex.common.web.forms;

import com.belbenex.foundation.UserAttribute;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class LoginForm extends PLForm {
    private String login    = null;

    private String password = null;

    private String url      = null;

    public LoginForm() {
        super();
    }

    public String getLogin() {
        // normalize 'DOMAIN\login' to an upper-case domain and a lower-case login
        if (null != login) {
            int slashPosition = login.indexOf('\\');
            // Needs text before the backslash: "\alice" and "alice" are returned unchanged, case
            // included.
            if (slashPosition > 0) {
                String domainString = login.substring(0, slashPosition).toUpperCase();
                String loginString = login.substring(slashPosition + 1).toLowerCase();
                // Writes the result back to the field, so "corp\Alice" becomes "CORP\alice" from
                // the first call on.
                login = domainString + "\\" + loginString;
            }
        }
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Clears only these three fields, not the inherited ones.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        this.login = null;
        this.password = null;
        this.url = null;
    }

    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        ActionErrors errors = super.validate(mapping, request);
        if (null != errors && errors.size() > 0) return (errors);
        if (null == errors) errors = new ActionErrors();
        // Reads the field directly, so the login is validated as submitted unless getLogin has
        // already normalized it.
        if (null != login && !validator.isValidAttributeValue(UserAttribute.AUTH_LOGIN, login)) {
            // An empty login and an invalid login both add the same error.login.failure message.
            if ("".equals(login))
                errors.add("login", new ActionError("error.login.failure"));
            else
                errors.add("login", new ActionError("error.login.failure"));
        } else if (null != password && "".equals(password))
            errors.add("password", new ActionError("error.login.failure"));
        // The password is checked only when the login is null or valid, and a null password
        // passes.
        return (errors);
    }
}
