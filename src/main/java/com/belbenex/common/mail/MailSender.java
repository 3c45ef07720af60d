package com.belbenex.common.mail;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.event.ConnectionEvent;
import javax.mail.event.ConnectionListener;
import javax.mail.event.TransportEvent;
import javax.mail.event.TransportListener;
import javax.mail.internet.MimeMessage;

/**
 * Sends MailMessages through javax.mail and relays transport and connection events to registered
 * MailListeners.
 */
public class MailSender implements TransportListener, ConnectionListener
{

    public static final String EMAIL_SERVER = "mail.host";
    public static final String EMAIL_PROTOCOL = "mail.transport.protocol";
    public static final String DEBUG = "mail.debug";

    protected Properties mailprops;
    protected Session mailsession;
    protected Transporter transport;
    protected boolean debug = false;

    protected boolean connected;
    /**
     * Synchronized because listeners may be added from one thread while mail threads are notifying
     * them.
     */
    protected List listeners = Collections.synchronizedList(new ArrayList());

    public MailSender(Properties mailprops)
    {
        //
        // record all the goodness
        this.mailprops = mailprops;
    }

    public void addMailListener(MailListener l)
    {
        listeners.add(l);
    }

    public void removeMailListener(MailListener l)
    {
        listeners.remove(l);
    }

    //
    // note that if more than one instance of
    // any Mail session is created, they will
    // share internal, default sessions
    public void startMailSession() throws MailException
    {
        //
        // get a mail session using the given
        // properties
        mailsession =
                Session.getDefaultInstance(mailprops, null);

        try
        {
            //
            // bring up the socket connection to the mail server
            // according to the protocol specified
            if (transport == null)
            {
                transport = new Transporter(mailsession);
            }

            //
            // set ourselves as a listener for change in
            // connection status and for delivery
            transport.removeTransportListener(this);
            transport.addTransportListener(this);
            transport.removeConnectionListener(this);
            transport.addConnectionListener(this);
            // Listeners are added before connect so the opened event is delivered.
            transport.connect();

            //
            // note that we're connected
            connected = true;
        }
        catch (NoSuchProviderException nsp)
        {
            //
            // make sure we don't leave anything disconnected in case we
            // come back around
            transport = null;
            throw new MailException(
                    "Unable to create mail transport for server " +
                    mailprops.getProperty(EMAIL_SERVER) + " using protocol " +
                    mailprops.getProperty(EMAIL_PROTOCOL));
        }
        catch (MessagingException nsp)
        {
            //
            // make sure we don't leave anything disconnected in case we
            // come back around
            transport = null;
            throw new MailException(
                    "Unable to connect to the mail server " +
                    mailprops.getProperty(EMAIL_SERVER) + " using protocol " +
                    mailprops.getProperty(EMAIL_PROTOCOL));
        }
    }

    public void setTransporter(Transporter t)
    {
        transport = t;
    }

    /**
     * Returns at once; failures are only logged by the thread and never reach the caller.
     */
    public void sendMail(MailMessage mamsg) throws MailException
    {
        final MailThread mt = new MailThread(this, mamsg);

        //
        // fire off the thread
        mt.start();
    }

    public void sendAndWait(MailMessage mamsg) throws MailException
    {
        _sendMail(mamsg);
    }

    protected synchronized void _sendMail(MailMessage mamsg) throws MailException
    {
        //
        // bring up the mail connection
        startMailSession();

        try
        {
            //
            // obtain an email for
            Message msg = new MimeMessage(mailsession);

            //
            // configure body contents, to's, from's, etc..
            mamsg.configure(msg);

            //
            // now send!
            transport.send(msg);
        }
        catch (Exception me)
        {
            //
            // note that the mail message has been 
            // droped
            throw new MailException(me.getMessage());
        }
        finally
        {
            try
            {
                transport.close();
            }
            catch (MessagingException ce)
            {
                // the message has already been handed over or failed
            }
        }
    }

    //
    // TransportListener implements these...
    /**
     * Callback for subclasses to indicate that the <code>Transport</code>
     * has delivered a Message to all intended recipients.
     *
     * @param ev The transport event
     */
    public void messageDelivered(TransportEvent ev)
    {
        //
        // nofity any listeners that  the
        // following entities have been delivered
        Address[] valids = ev.getValidSentAddresses();
        Address[] invalids = ev.getInvalidAddresses();
        Address[] notsents = ev.getValidUnsentAddresses();
        Message msg = ev.getMessage();

        // Listeners are copied into an array so they can be added or removed while notification is
        // in progress.
        MailListener[] mls =
                (MailListener[])listeners.toArray(new MailListener[0]);
        for (int i = 0; i < mls.length; i++)
        {
            //
            // notify all of what was sent
            if (valids != null && valids.length > 0)
            {
                mls[i].mailDelivered(valids, msg);
            }

            //
            // notify all of the invalids
            if (invalids != null && invalids.length > 0)
            {
                mls[i].invalidAddress(invalids);
            }

            //
            // notify all of what has not been sent
            if (notsents != null && notsents.length > 0)
            {
                mls[i].mailNotDelivered(notsents);
            }
        }
    }

    /**
     * Callback for subclasses to indicate that the <code>Transport</code>
     * was unable to deliver a Message to <b>any</b> of the intended recipients.
     *
     * @param ev The transport event
     */
    public void messageNotDelivered(TransportEvent ev)
    {
        //
        // nofity any listeners that  the
        // following entities have been delivered
        Address[] valids = ev.getValidSentAddresses();
        Address[] invalids = ev.getInvalidAddresses();
        Address[] notsents = ev.getValidUnsentAddresses();

        MailListener[] mls =
                (MailListener[])listeners.toArray(new MailListener[0]);

        Message msg = ev.getMessage();

        for (int i = 0; i < mls.length; i++)
        {
            //
            // notify all of what was sent
            if (valids != null && valids.length > 0)
            {
                mls[i].mailDelivered(valids, msg);
            }

            //
            // notify all of the invalids
            if (invalids != null && invalids.length > 0)
            {
                mls[i].invalidAddress(invalids);
            }

            //
            // notify all of what has not been sent
            if (notsents != null && notsents.length > 0)
            {
                mls[i].mailNotDelivered(notsents);
            }
        }

    }

    /**
     * Callback for subclasses to indicate that the <code>Transport</code>
     * has delivered a Message to <b>some</b> but not all of the intended recipients.
     *
     * @param ev The transport event
     */
    public void messagePartiallyDelivered(TransportEvent ev)
    {
        //
        // nofity any listeners that  the
        // following entities have been delivered
        Address[] valids = ev.getValidSentAddresses();
        Address[] invalids = ev.getInvalidAddresses();
        Address[] notsents = ev.getValidUnsentAddresses();

        MailListener[] mls =
                (MailListener[])listeners.toArray(new MailListener[0]);

        Message msg = ev.getMessage();

        for (int i = 0; i < mls.length; i++)
        {
            //
            // notify all of what was sent
            if (valids != null && valids.length > 0)
            {
                mls[i].mailDelivered(valids, msg);
            }

            //
            // notify all of the invalids
            if (invalids != null && invalids.length > 0)
            {
                mls[i].invalidAddress(invalids);
            }

            //
            // notify all of what has not been sent
            if (notsents != null && notsents.length > 0)
            {
                mls[i].mailNotDelivered(notsents);
            }

        }

    }

    public void opened(ConnectionEvent ev)
    {
        //
        // we are hooked up and ready to go
        connected = true;
        MailListener[] mls =
                (MailListener[])listeners.toArray(new MailListener[0]);
        for (int i = 0; i < mls.length; i++)
        {
            mls[i].mailConnectionEstablished();
        }
    }

    public void disconnected(ConnectionEvent ev)
    {
        //
        // we are no longer hooked up
        connected = false;
        MailListener[] mls =
                (MailListener[])listeners.toArray(new MailListener[0]);
        for (int i = 0; i < mls.length; i++)
        {
            mls[i].mailConnectionLost();
        }

    }

    public void closed(ConnectionEvent ev)
    {
        //
        // we have been closed
        connected = false;
        MailListener[] mls =
                (MailListener[])listeners.toArray(new MailListener[0]);
        for (int i = 0; i < mls.length; i++)
        {
            mls[i].mailConnectionClosed();
        }
    }

    //
    // wraps a Transport; without one, sends are skipped with an error log
    public static class Transporter
    {
        Transport transport;

        private static Logger logger =
                LogFactory.getInstance("mail", Transporter.class);

        public Transporter(Session s) throws NoSuchProviderException
        {
            transport = s.getTransport();
        }

        public void connect() throws MessagingException
        {
            //
            // use all the settings in the mailprops
            if (transport != null && !transport.isConnected())
            {
                transport.connect();
            }
        }

        private void close() throws MessagingException
        {
            if (transport != null)
            {
                transport.close();
            }
        }


        public Transporter(Transport transport)
        {
            this.transport = transport;
        }

        /**
         * Leaves transport null, so listener calls are ignored and send only logs an error.
         */
        public Transporter(){}

        public void addTransportListener(TransportListener t)
        {
            if (transport != null)
            {
                transport.addTransportListener(t);
            }
        }

        public void removeTransportListener(TransportListener t)
        {
            if (transport != null)
            {
                transport.removeTransportListener(t);
            }
        }

        public void addConnectionListener(ConnectionListener t)
        {
            if (transport != null)
            {
                transport.addConnectionListener(t);
            }
        }

        public void removeConnectionListener(ConnectionListener t)
        {
            if (transport != null)
            {
                transport.removeConnectionListener(t);
            }
        }

        public void send(Message msg) throws MessagingException
        {
            if (transport != null)
            {
                /**
                 * Save changes to the message in preparation for
                 * sending. This should always be done before send ,
                 * otherwise sending of the message reflects the
                 * unsaved state
                 */
                msg.saveChanges();
                logger.info("Sending email");
                // Recipients come from the message itself, so TO, CC and BCC are all included.
                transport.sendMessage(msg, msg.getAllRecipients());
            }
            else
            {
                logger.error("No transport - email aborted");
            }
        }
    }

    /**
     * Runs one send off the caller's thread and keeps any MailException for getException.
     */
    private static class MailThread extends Thread
    {
        MailException ex;
        MailMessage m;
        private final MailSender sender;

        private Logger logger;

        public MailThread(MailSender sender, MailMessage m)
        {
            this.sender = sender;
            logger = LogFactory.getInstance("mail", MailThread.class);
            //
            // stuff a NULL ex
            this.ex = null;
            this.m = m;
        }

        public MailException getException()
        {
            return this.ex;
        }

        public void run()
        {
            try
            {
                sender._sendMail(m);
            }
            catch (MailException me)
            {
                logger.error("Error in mail thread", me);
                // Only readable after the thread has ended; before that it is still null.
                this.ex = me;
            }
        }
    }

    /**
     * Receives delivery results and connection changes from a MailSender.
     */
    public static interface MailListener
    {
        public void mailDelivered(Address[] validSent, Message msg);

        public void mailNotDelivered(Address[] validUnsent);

        public void invalidAddress(Address[] invalidAddresses);

        public void mailConnectionEstablished();

        public void mailConnectionClosed();

        public void mailConnectionLost();
    }

}
