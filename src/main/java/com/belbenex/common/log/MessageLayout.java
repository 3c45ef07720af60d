/*
 * Builds the body as sender user name, destination name and content, joined by the inherited field
 * delimiter, which is a space unless overridden.
 */
package com.belbenex.common.log;

import com.belbenex.foundation.Message;

public class MessageLayout extends AbstractMessageLayout
{

    public String format(final Message message)
    {
        StringBuffer buf = new StringBuffer();
        buf.append(message.getSource().getUserName());
        buf.append(getFieldDelimeter());
        buf.append(getDestinationName(message.getTarget()));
        buf.append(getFieldDelimeter());
        buf.append(message.getContent());

        return buf.toString();
    }
}
