/*
 * Event carrying another server's current and minimum TS values and its UTC time, stored unchecked
 * in public fields.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.SMessagingEventType;

public class SVINFO_SMessagingEvent extends SMessagingEvent
{
  
    public int theirTSCurrent;
    public int theirTSMin;
    /**
     * The UTC time is a long while the two TS values are ints, so the time is not cut to 32 bits.
     */
    public long theirTSUTCTime;

    public SVINFO_SMessagingEvent(SMessagingEventType theEventType, 
                                  int aTheirTSCurrent,
                                  int aTheirTSMin,
                                  long aTheirTSUTCTime)
    {
        super(theEventType);

        this.theirTSCurrent = aTheirTSCurrent;
        this.theirTSMin = aTheirTSMin;
        this.theirTSUTCTime = aTheirTSUTCTime;

    } // SVINFO_SMessagingEvent

    public String toString()
    {
        // For example, the values 3, 1 and 1000 print as TSCurrent:3 TSMin:1 TSUTC:1000, after the
        // event type.
        return new String(" Event:"+getEventType().toString()+
                          " TSCurrent:"+Integer.toString(theirTSCurrent)+
                          " TSMin:"+Integer.toString(theirTSMin)+
                          " TSUTC:"+Long.toString(theirTSUTCTime));
    } // toString

} // SVINFO_SMessagingEvent
