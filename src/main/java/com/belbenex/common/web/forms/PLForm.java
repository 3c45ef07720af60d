/*
 * Base form bean for the web forms. It holds the client type, the success and failure redirects
 * and an embedded flag, and shares one Validator with all subclasses. Its validate reports
 * nothing, leaving subclasses to build their own error lists, and listAsString formats string
 * arrays for display.
 */
package com.belbenex.common.web.forms;

import com.belbenex.common.validator.Validator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class PLForm extends ActionForm {
    private boolean    embedded         = false;

    private String     clientType       = null;
    private String     successRedirect  = null;

    private String     failureRedirect  = null;

    /**
     * Static and public, so one instance, fetched when the class loads, serves every form.
     */
    public static Validator validator        = Validator.getInstance();

    public boolean getEmbedded() {
        return embedded;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    public String getFailureRedirect() {
        return failureRedirect;
    }

    public void setFailureRedirect(String failureRedirect) {
        // An empty string is ignored and keeps the earlier value, while null is stored and clears
        // it; the same holds for the success redirect and the client type.
        if (!"".equals(failureRedirect)) this.failureRedirect = failureRedirect;
    }

    public String getSuccessRedirect() {
        return successRedirect;
    }

    public void setSuccessRedirect(String successRedirect) {
        if (!"".equals(successRedirect)) this.successRedirect = successRedirect;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        if (!"".equals(clientType)) this.clientType = clientType;
    }

    /**
     * Sets all four fields back to their defaults; a subclass reset that does not call this leaves
     * them set.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        clientType = null;
        successRedirect = null;
        failureRedirect = null;
        embedded = false;
    }

    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        // Null stands for no errors; the subclasses replace it with an empty ActionErrors.
        return (null);
    }

    /**
     * Returns the entire list as a comma-separated string.
     * 
     * @param list
     *            If {@code null} or zero length, returns the string "(none)". Otherwise, returns the objects' string
     *            representations as a single string, comma-separated.
     * @return The comma-separated string as described above.
     */
    public static String listAsString(String[] list) {
        // An empty array gives "(none)" just as null does, so callers can't tell the two apart.
        if (list == null || list.length == 0) {
            return "(none)";
        }

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < list.length; i++) {
            String s = list[i];
            if (i > 0) {
                buf.append(", ");
            }
            // A null element is appended as the text "null", so {"a", null} gives "a, null".
            buf.append(s);
        }
        return buf.toString();
    }

}
