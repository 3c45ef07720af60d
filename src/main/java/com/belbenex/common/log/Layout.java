package com.belbenex.common.log;

import com.belbenex.common.text.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.spi.LoggingEvent;

/**
 * Fixed-width layout: level, date, shortened logger/thread, then the message, one event per line.
 */
public class Layout extends org.apache.log4j.Layout {
    private final static String [] NO_OPTIONS = new String[0];

    public void setOption(String key, String value) {
    }

    public String [] getOptionStrings() {
        return NO_OPTIONS;
    }

    /**
     * SimpleDateFormat and the shared StringBuffer are static and not thread-safe; format
     * serialises calls to it by locking the shared buffer.
     */
    private static final SimpleDateFormat dateFormatter =
            new SimpleDateFormat("yyMMMdd HH:mm:ssSSS");

    private static final StringBuffer sbuf = new StringBuffer(128);   

    public String format(LoggingEvent event) {
        synchronized (sbuf) {
        // Clears the shared buffer so output from the previous event is not carried over.
        sbuf.setLength(0);

        // Level is padded or cut to 5 characters so the columns stay aligned.
        sbuf.append(StringUtils.constantSize(event.getLevel().toString(), 5));
        sbuf.append(" ");

        sbuf.append(dateFormatter.format(new Date(event.timeStamp)));

        sbuf.append("  ");

        String categoryAndThread = shortenFQN(event.getLoggerName()) + "/" + event.getThreadName();
        // Logger name and thread share one 50-character column.
        sbuf.append(StringUtils.constantSize(categoryAndThread, 50));

        sbuf.append("| ");
        sbuf.append(String.valueOf(event.getMessage()));

        sbuf.append('\n');

        return sbuf.toString();
        }
    }

    /**
     * Returning true leaves stack traces for the appender to print, because this layout never
     * writes them.
     */
    public boolean ignoresThrowable() {
        return true;
    }

    public void activateOptions() {
    }

    public String getFooter() {
        return "";
    }

    public String getHeader() {
        return "\n";
    }
    
    private String shortenFQN(String fqn) {

        String shortName = fqn;
        // Keeps the first segment and the last two, e.g. "com.belbenex.common.log.Layout" becomes
        // "com.log.Layout"; names with fewer than two dots do not match and are left whole.
        Pattern p = Pattern.compile("(\\w*)[\\w\\.]*\\.(\\w+)\\.(\\w*)");
        Matcher m = p.matcher(fqn);

        if (m.find()) {
            try {
                shortName = m.group(1) + "." + m.group(2) + "." + m.group(3);
            } catch (Exception x) {
                //  can't shorten the name, just return fqn
                shortName = fqn;
            }
        }
        return shortName;
    }

}
