package com.belbenex.common.web.taglib.html;

import javax.servlet.jsp.JspException;

import org.apache.struts.util.ResponseUtils;

/**
 * Convenience base class for the input tags that carry destinations.
 *
 */
public abstract class BaseFieldTag extends DestinationHandlerTag
{
    /**
     * The type of input field represented by this tag (hidden, text, ...).
     */
    protected String type = null;

    /**
     * Generate the <code>input</code> element(s) for the destinations of this tag.
     *
     * @exception JspException if a JSP exception has occurred
     */
    public int doStartTag() throws JspException
    {
        StringBuffer results = new StringBuffer(prepareInputDestinations(type));

        // hidden inputs come back as complete elements; any other type is an open element that
        // still takes the event handlers, the styles and the closing
        if (!"hidden".equals(type))
        {
            // A null type also takes this branch, since equals on the literal is false for null.
            results.append(prepareEventHandlers());
            results.append(prepareStyles());
            results.append(getElementClose());
        }

        // Written in one piece, so nothing reaches the page if building the markup throws.
        ResponseUtils.write(pageContext, results.toString());

        // The tag body is never evaluated.
        return (SKIP_BODY);
    }
}
