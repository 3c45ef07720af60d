package com.belbenex.common.web.taglib.html;

import com.belbenex.foundation.Group;
import com.belbenex.foundation.User;

import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.html.BaseHandlerTag;
import org.apache.struts.util.MessageResources;
import org.apache.struts.util.RequestUtils;
import org.apache.struts.util.ResponseUtils;

/**
 * Common class for messaging tags.
 *
 */
public abstract class DestinationHandlerTag extends BaseHandlerTag
{

    /**
     * The resources object for our internal resources.
     */
    protected static MessageResources messages =
        MessageResources.getMessageResources("com.belbenex.common.web.taglib.html.LocalStrings");

    //Channel Name
    /**
     * Tag attribute indicating the channel name to post to
     */
    protected String channelName = null;

    public String getChannelName()
    {
        return (this.channelName);
    }

    public void setChannelName(String channelName)
    {

        this.channelName = channelName;
    }

    //Channel ID
    /**
     * Tag attribute indicating the channel id to post to
     */
    protected String channelID = null;

    public String getChannelID()
    {
        return (this.channelID);
    }

    public void setChannelID(String channelID)
    {
        this.channelID = channelID;
    }

    //User Name
    /**
     * Tag attribute indicating the username to post to
     */
    protected String userName = null;

    public String getUserName()
    {
        return (this.userName);
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    //User ID
    /**
     * Tag attribute indicating the user id to post to
     */
    protected String userID = null;

    public String getUserID()
    {
        return (this.userID);
    }

    public void setUserID(String userID)
    {
        this.userID = userID;
    }

    //Destination Type
    /**
     * Tag attribute indicating the destination type to post to: channel, channels, allchannels, user
     * users, allusers, usersInChannel
     */
    protected String destination = null;

    public String getDestination()
    {
        return (this.destination);
    }

    public void setDestination(String destination)
    {
        this.destination = destination;

    }

    //Destination Scope
    /**
     * Tag attribute indicating the scope of the bean defined by the <code>destinationName</code> 
     * property. 
     * Must be either "request", "session", "page" or "application";
     */
    protected String destinationScope = null;

    public String getDestinationScope()
    {
        return (this.destinationScope);
    }

    public void setDestinationScope(String destinationScope)
    {
        this.destinationScope = destinationScope;
    }

    //Destination Name
    /**
     * Tag attribute indicating the name of the bean containing the information
     * to put in the url postfix.
     */
    protected String destinationName = null;

    public String getDestinationName()
    {
        return (this.destinationName);
    }

    public void setDestinationName(String destinationName)
    {
        this.destinationName = destinationName;
    }

    /**
     * Returns true if there is any to send to information to the messaging 
     * framework.
     */
    protected boolean usingDestinations()
    {
        // Only these five attributes count; a destinationScope or destinationName set alone does
        // not switch the destination framework on.
        return (
            null != this.destination
                || null != this.channelName
                || null != this.channelID
                || null != this.userName
                || null != this.userID);
    }

    /**
     * Creates the type specific link elements and adds the channel information
     * to the url.
     */
    protected String prepareDestinationParameters() throws JspException
    {
        // Tracks whether anything has been appended yet, so "&amp;" goes only between parameters
        // and never first. With channelName "a" and userID "7" the result is
        // "channelName=a&amp;userID=7".
        boolean attribute = false;
        StringBuffer results = new StringBuffer();

        // Add this field's value to the specified request parameter (if any)
        if (null != channelName)
        {
            results.append("channelName=" + ResponseUtils.filter(getChannelName()));
            attribute = true;
        }
        if (null != channelID)
        {
            if (attribute)
            {
                // The separator is written pre-escaped because the string is meant for an HTML
                // attribute, not a raw URL.
                results.append("&amp;");
            }

            results.append("channelID=" + ResponseUtils.filter(getChannelID()));
            attribute = true;
        }
        if (null != userName)
        {
            if (attribute)
            {
                results.append("&amp;");
            }

            results.append("userName=" + ResponseUtils.filter(getUserName()));
            attribute = true;
        }
        if (null != userID)
        {
            if (attribute)
            {
                results.append("&amp;");
            }

            results.append("userID=" + ResponseUtils.filter(getUserID()));
            attribute = true;
        }

        // see if a higher level destination is provided
        if (null != getDestination())
        {
            // Passing the current flag lets list entries from the bean continue the same query
            // string with a correct leading separator.
            handleDestination(results, null, attribute);
        }

        // Returns an empty string, never null, when no attribute is set.
        return (results.toString());
    }

    /**
     * Looks up the param specified and sets any relevant post values in the
     * buffer.
     *
     * @param results StringBuffer to hold the generated values
     * @param type Specify how to format the parameters
     * @param attribute True if the URL is reporting an attribute
     */
    protected void handleDestination(
        StringBuffer results,
        String type,
        boolean attribute)
        throws JspException
    {
        // Branch order matters: "channel" and "user" must be tested before the indexOf checks, and
        // "usersInChannel" contains neither "channels" nor lowercase "users", so it reaches the
        // invalid-type error.
        if ("channel".equals(this.getDestination()))
        {
            // single channel object
            if (null == getDestinationName())
            {
                // With no destinationName the lookup uses this sentence as the bean name, so the
                // bean must be stored under exactly this key.
                setDestinationName("a single com.belbenex.foundation.Group object");
            }
            // RequestUtils.lookup with a null scope searches all scopes; a bean of another type
            // fails here with ClassCastException.
            Group group =
                (Group) RequestUtils.lookup(
                    pageContext,
                    getDestinationName(),
                    getDestinationScope());

            // A missing bean adds nothing and raises no error.
            if (null != group)
            {
                if (null == type)
                {
                    if (attribute)
                    {
                        results.append("&amp;");
                    }
                    appendGroupParameter(results, group);
                    // This flag is a local copy, so the caller's own attribute value does not
                    // change.
                    attribute = true;
                } else
                {
                    appendGroupInput(results, type, group);
                }
            }
        } else if (getDestination().indexOf("channels") > -1)
        {
            //channels or allchannels
            if (null == getDestinationName() && "channels".equals(getDestination()))
            {
                setDestinationName("com.belbenex.foundation.Group objects");
            } else if (
                null == getDestinationName()
                    && "allchannels".equals(getDestination()))
            {
                setDestinationName("all com.belbenex.foundation.Group objects");
            }

            Group[] groups =
                (Group[]) RequestUtils.lookup(
                    pageContext,
                    getDestinationName(),
                    getDestinationScope());

            // Each group is appended in array order; an empty array adds nothing.
            if (null != groups && groups.length > 0)
            {
                for (int i = 0; i < groups.length; i++)
                {
                    if (type == null)
                    {
                        if (attribute)
                        {
                            results.append("&amp;");
                        }
                        appendGroupParameter(results, groups[i]);
                        attribute = true;
                    } else
                    {
                        appendGroupInput(results, type, groups[i]);
                    }
                }
            }
        } else if ("user".equals(getDestination()))
        {
            // single user object
            if (null == getDestinationName())
            {
                setDestinationName("a single com.belbenex.foundation.User object");
            }
            User user =
                (User) RequestUtils.lookup(
                    pageContext,
                    getDestinationName(),
                    getDestinationScope());

            if (null != user)
            {
                if (null == type)
                {
                    if (attribute)
                    {
                        results.append("&amp;");
                    }
                    appendUserParameter(results, user);
                    attribute = true;
                } else
                {
                    appendUserInput(results, type, user);
                }
            }
        } else if (getDestination().indexOf("users") > -1)
        {
            //users or allusers
            if (null == getDestinationName() && "users".equals(getDestination()))
            {
                setDestinationName("com.belbenex.foundation.User objects");
            } else if (
                null == getDestinationName()
                    && "allusers".equals(getDestination()))
            {
                setDestinationName("all com.belbenex.foundation.User objects");
            }

            User[] users =
                (User[]) RequestUtils.lookup(
                    pageContext,
                    getDestinationName(),
                    getDestinationScope());

            if (null != users && users.length > 0)
            {
                for (int i = 0; i < users.length; i++)
                {
                    if (null == type)
                    {
                        if (attribute)
                        {
                            results.append("&amp;");
                        }
                        appendUserParameter(results, users[i]);
                        attribute = true;
                    } else
                    {
                        appendUserInput(results, type, users[i]);
                    }
                }
            }
        } else if (null != getDestination())
        {
            JspException e =
                new JspException(messages.getMessage("destination.type.invalid", getDestination()));
            // Saved in the page context before throwing so the Struts error handling can report
            // it.
            RequestUtils.saveException(pageContext, e);
            throw e;
        }
    }

    /**
     * Append groupID or groupName parameters to the buffer provided.
     *
     * @param b StringBuffer to fill in
     * @param g Group of interest
     */
    protected void appendGroupParameter(StringBuffer b, Group g)
    {
        if (null == b || null == g) return;

        // A negative ID is taken to mean the group has no usable ID, so it is addressed by name
        // instead.
        if (g.getID() < 0)
        {
            b.append("channelName=" + ResponseUtils.filter(g.getName()));
        } else
        {
            b.append("channelID=" + ResponseUtils.filter(String.valueOf(g.getID())));
        }
    }

    /**
     * Append userID parameters to the buffer provided.
     *
     * @param b StringBuffer to fill in
     * @param u User of interest
     */
    protected void appendUserParameter(StringBuffer b, User u)
    {
        if (null == b || null == u) return;

        // Users are always sent by ID; unlike groups, there is no name fallback.
        b.append("userID=" + ResponseUtils.filter(String.valueOf(u.getID())));
    }

    /**
     * Append groupID or Name INPUT fields buffer provided.
     *
     * @param buff StringBuffer to fill in
     * @param type Input type
     * @param g Group of interest
     */
    protected void appendGroupInput(StringBuffer buff, String type, Group g)
    {
        if (null == buff || null == type || null == g) return;

        if (g.getID() < 0)
        {
            // The type is written as given and is not filtered; only the value is escaped.
            buff.append(
                "<input type=\""
                    + type
                    + "\" name=\"channelName\" value=\""
                    + ResponseUtils.filter(g.getName())
                    + "\">");
        } else
        {
            buff.append(
                "<input type=\""
                    + type
                    + "\" name=\"channelID\" value=\""
                    + ResponseUtils.filter(String.valueOf(g.getID()))
                    + "\">");
        }
    }

    /**
     * Append userID INPUT fields buffer provided.
     *
     * @param buff StringBuffer to fill in
     * @param type Input type
     * @param u User of interest
     */
    protected void appendUserInput(StringBuffer buff, String type, User u)
    {
        if (null == buff || null == type || null == u) return;

        buff.append(
            "<input type=\""
                + type
                + "\" name=\"userID\" value=\""
                + ResponseUtils.filter(String.valueOf(u.getID()))
                + "\">");
    }

    /**
     * Creates the type specific input elements and adds the channel information
     * to the form.
     */
    protected String prepareInputDestinations(String type) throws JspException
    {
        // Returns an empty string when type is "hidden" and no destination is set.
        StringBuffer results = new StringBuffer();

        // Only hidden inputs can carry several values, so each set attribute becomes its own
        // element plus any bean-based destinations.
        if ("hidden".equals(type))
        {
            if (null != channelName)
            {
                results.append(
                    "<input type=\"" 
                        + type 
                        + "\" name=\"channelName\" value=\""
                            + ResponseUtils.filter(getChannelName())
                        + "\">");
            }
            if (null != channelID)
            {
                results.append(
                    "<input type=\""
                        + type
                        + "\" name=\"channelID\" value=\""
                            + ResponseUtils.filter(getChannelID())
                        + "\">");
            }
            if (null != userName)
            {
                results.append(
                    "<input type=\""
                        + type
                        + "\" name=\"userName\" value=\""
                            + ResponseUtils.filter(getUserName())
                        + "\">");
            }
            if (null != userID)
            {
                results.append(
                    "<input type=\""
                        + type
                        + "\" name=\"userID\" value=\""
                            + ResponseUtils.filter(getUserID())
                        + "\">");
            }
            // see if a higher level destination is provided
            if (null != getDestination())
            {
                // No separator is needed between input elements, so the flag starts false.
                handleDestination(results, type, false);
            }
        } else
        {
        	// Any other type gets one opening element fragment for the first set attribute, in the
        	// order channelName, channelID, userName, userID; the rest are ignored.
        	results.append("<input type=\"");
            results.append(type);
            // The tag is left open with no closing '>' so the caller can add further attributes.
            // If no attribute is set, it ends at a dangling name=".
            results.append("\" name=\"");

            if (null != channelName)
            {
                results.append(
                    "channelName\" value=\""
                        + ResponseUtils.filter(getChannelName())
                        + "\"");
            } else if (null != channelID)
            {
                results.append(
                    "channelID\" value=\"" + ResponseUtils.filter(getChannelID()) + "\"");
            } else if (null != userName)
            {
                results.append(
                    "userName\" value=\"" + ResponseUtils.filter(getUserName()) + "\"");
            } else if (null != userID)
            {
                results.append("userID\" value=\"" + ResponseUtils.filter(getUserID()) + "\"");
            }
        }

        // Hidden output is a run of complete elements; other types return a partial tag.
        return (results.toString());
    }

    /**
     * Release all allocated resources.
     */
    public void release()
    {
        // destinationName is cleared too, so a default name set during handleDestination
        // does not outlast a release.
        super.release();
        channelName = null;
        channelID = null;
        userName = null;
        userID = null;
        destination = null;
        destinationScope = null;
        destinationName = null;
    }
}
