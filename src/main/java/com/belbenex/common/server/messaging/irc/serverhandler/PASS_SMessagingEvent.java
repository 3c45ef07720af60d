/*
 * Event carrying a server password, whether the server offers TS, and a UTC time, under an event
 * type the caller chooses.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.SMessagingEventType;

public class PASS_SMessagingEvent extends SMessagingEvent
{

    /**
     * The defaults of 0, false and null are replaced by the constructor's arguments.
     */
    public long utcTime = 0;
    public boolean isTSServer = false;
    public String serverPassword = null;

    public PASS_SMessagingEvent(SMessagingEventType theEventType,
                                String theServerPassword,
                                boolean isTSSvrAvailable,
                                long theUTCTime)
    {
        super(theEventType);
        this.serverPassword = theServerPassword;
        this.isTSServer = isTSSvrAvailable;
        this.utcTime = theUTCTime;

    } // PASS_SMessagingEvent

    public String toString()
    {
        // utcTime is left out of the string form. The boolean prints as yes or no, so a TS server
        // shows as IsTSServer:yes.
        return new String ("EventType:"+
                           super.getEventType().toString()+
                           " Server Password:"+serverPassword+
                           " IsTSServer:"+(isTSServer ? "yes" : "no"));
    } // toString

} // PASS_SMessagingEvent
