/*
 * Formats log events carrying a foundation Message as an ISO 8601 timestamp, a field delimiter and
 * a subclass-built body. Other payloads fall back to the inherited Layout line. Subclasses supply
 * format(Message) and may override the timestamp and delimiter hooks.
 */
package com.belbenex.common.log;

import com.belbenex.common.foundation.FoundationUtils;
import com.belbenex.common.util.ISO8601TimeFormatter;
import com.belbenex.foundation.Destination;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.URI;
import com.belbenex.foundation.User;

import org.apache.log4j.spi.LoggingEvent;

public abstract class AbstractMessageLayout extends Layout
{
    public final String format(LoggingEvent event)
    {
        Object m = event.getMessage();
        String result;
        if (m instanceof Message)
        {
            String timestamp = formatTimestamp(event.timeStamp);
            Message message = (Message) m;
            result = timestamp + getFieldDelimeter() + format(message);
        }
        else
        {
            // Non-Message payloads get Layout's level, date, logger/thread and message line.
            result = super.format(event);
        }
        return result;
    }

    public abstract String format(Message message);

    protected String formatTimestamp(long timestamp)
    {
        return ISO8601TimeFormatter.getTime(timestamp);
    }

    protected char getFieldDelimeter()
    {
        return ' ';
    }

    protected final String getDestinationName(Destination destination)
    {
        URI uri = destination.getURI();
        if (!FoundationUtils.isGroupURI(uri))
        {
            // A destination whose URI is not a group URI must be a User instance, or this cast
            // throws ClassCastException.
            User user = (User) destination;
            return user.getUserName();
        }
        else
        {
            return uri.toString();
        }
    }

}
