/*
 * Holds the sender, recipients, subject and content of an outgoing mail, with addresses built from
 * each User's EMAIL attribute. configure copies them onto a caller-supplied JavaMail Message and
 * keeps that Message for getInternal.
 */
package com.belbenex.common.mail;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAttribute;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;

public class MailMessage
{
    private Address from;
    private Address replyTo;
    private Address[] to;
    private Address[] cc;
    private Address[] bcc;
    private String subject;
    private String content;
    protected String contentType = "text/plain";
    private Message message;

    public MailMessage(User from, User[] to, String subject, String content)
    {
        this(from, to, null, null, null, subject, content);
    }

    public MailMessage(User from, User[] to, User replyTo, User[] cc,
            User[] bcc, String subject, String content)
    {
        //
        // without a sender and recipients the message stays empty
        if (to == null || from == null || to.length == 0)
        {
            // Returning here leaves every field but contentType null. configure then sets no
            // sender or TO recipients and passes a null subject and content.
            return;
        }

        // Any failure is rethrown as an IllegalArgumentException, so no partly filled object is
        // returned.
        try
        {
            //
            // get the from
            this.from = new InternetAddress(from
                    .getAttributeValue(UserAttribute.EMAIL).toString());

            //
            // allocate the space for the to
            this.to = new InternetAddress[to.length];

            //
            // copy in
            for (int i = 0; i < this.to.length; i++)
            {
                // A null element, or an address InternetAddress rejects, ends in the
                // IllegalArgumentException below.
                this.to[i] = new InternetAddress(to[i]
                        .getAttributeValue(UserAttribute.EMAIL).toString());
            }

            //
            // do we have a reply-to?
            if (replyTo != null)
            {
                this.replyTo = new InternetAddress(replyTo
                        .getAttributeValue(UserAttribute.EMAIL).toString());
            }

            //
            // do we have a cc?
            if (cc != null && cc.length != 0)
            {
                //
                // allocate the space for the cc
                this.cc = new InternetAddress[cc.length];

                //
                // copy in
                for (int i = 0; i < this.cc.length; i++)
                {
                    this.cc[i] = new InternetAddress(cc[i]
                            .getAttributeValue(UserAttribute.EMAIL).toString());
                }
            }
            // As with cc, a null or empty bcc array leaves the field null, so configure skips it.
            if (bcc != null && bcc.length != 0)
            {
                //
                // allocate the space for the bcc
                this.bcc = new InternetAddress[bcc.length];

                //
                // copy in
                for (int i = 0; i < this.bcc.length; i++)
                {
                    this.bcc[i] = new InternetAddress(bcc[i]
                            .getAttributeValue(UserAttribute.EMAIL).toString());
                }
            }


            //
            // finally, the subject and content, and that's it
            this.subject = (subject == null) ? "  " : subject;
            // Content is kept as given, even null. Only a null subject is replaced, by two spaces.
            this.content = content;

        }
        catch (Exception e)
        {
            // The underlying failure stays available through getCause.
            throw new IllegalArgumentException("Missing or invalid email address", e);
        }

    }

    /**
     * Returns the Message last configured successfully, or null before then.
     */
    public Message getInternal()
    {
        return message;
    }

    private static Logger logger =
            LogFactory.getInstance("mail", MailMessage.class);

    /**
     * Only non-null address fields are applied, and a non-null to is never empty because the
     * constructor rejects empty arrays. Subject and content are always set, content with the
     * protected contentType, which subclasses may change.
     */
    public void configure(Message m) throws MessagingException
    {
        //
        // do the settings
        if (from != null)
        {
            m.setFrom(from);
        }
        if (to != null)
        {
            m.setRecipients(Message.RecipientType.TO, to);
        }
        if (cc != null && cc.length != 0)
        {
            m.setRecipients(Message.RecipientType.CC, cc);
        }
        if (bcc != null && bcc.length != 0)
        {
            m.setRecipients(Message.RecipientType.BCC, bcc);
        }
        m.setSubject(subject);

        //
        // set the content
        m.setContent(content, contentType);
        // Stored only after every setter succeeds, so a MessagingException partway leaves
        // getInternal returning the previous Message.
        message = m;
    }

}
