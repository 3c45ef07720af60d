package com.belbenex.common.log;

/**
 * Class Logger. Utility class for creating log4j loggers with the right
 * category and making discernable messages.
 */
public class Logger extends org.apache.log4j.Logger
{
    /**
     * Prefixes placed at the start of log messages so entries, exits and RMI calls stand out.
     */
    public static final String IN = ">> ";
    public static final String OUT = "<< ";
    public static final String STD = "++ ";
    public static final String RMI_IN = "[RMI] <enter> ";
    public static final String RMI_OUT = "[RMI] <exit> ";
    public static final String RMI_ERR = "[RMI] ERROR ";

    public Logger(String name)
    {
        super(name);
    }


}
