/*
 * Starts a GreenMail SMTP server on a free loopback port and points a MailSender at it through
 * Properties. It sends one message from alice to two recipients, first with the asynchronous
 * sendMail and then with the blocking sendAndWait. It checks the stored mail and the listener
 * callbacks. After stopping the server, it checks that sending fails with a connection message.
 */
package com.belbenex.common.mail;

import static org.junit.Assert.*;

import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAttribute;
import com.belbenex.mdk.impl.MDKUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;

import org.junit.Test;

/** MailSender against GreenMail's SMTP server on 127.0.0.1 (free port). */
public class MailSenderTest {

    /**
     * The EMAIL attribute is the address that shows up as sender or recipient in the delivered
     * mail.
     */
    private static User user(int id, String mail) {
        MDKUser u = new MDKUser(id, "u" + id);
        u.addAttribute(UserAttribute.EMAIL, mail);
        return u;
    }

    @Test
    public void sendsThroughSmtpAndFailsWhenTheHostIsGone() throws Exception {
        // Port 0 lets the operating system choose a free port, which is read back for
        // mail.smtp.port.
        GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        final List delivered = Collections.synchronizedList(new ArrayList());
        final List closed = Collections.synchronizedList(new ArrayList());
        // one Properties object: MailSender uses the JVM's default javax.mail session, which keeps it
        Properties props = new Properties();
        props.setProperty(MailSender.EMAIL_SERVER, "127.0.0.1");
        props.setProperty(MailSender.EMAIL_PROTOCOL, "smtp");
        props.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
        // A five-second connect timeout keeps the final send, made against the stopped server,
        // from hanging.
        props.setProperty("mail.smtp.connectiontimeout", "5000");
        MailSender sender = new MailSender(props);
        sender.addMailListener(new MailSender.MailListener() {
            // The listener is called with the valid addresses that were sent, two per message
            // here.
            public void mailDelivered(Address[] validSent, Message msg) { delivered.addAll(java.util.Arrays.asList(validSent)); }
            public void mailNotDelivered(Address[] validUnsent) {}
            public void invalidAddress(Address[] invalidAddresses) {}
            public void mailConnectionEstablished() {}
            public void mailConnectionClosed() { closed.add(Boolean.TRUE); }
            public void mailConnectionLost() {}
        });
        MailMessage msg = new MailMessage(user(1, "alice@example.com"),
                new User[] { user(2, "bob@example.com"), user(3, "carol@example.com") }, "Hello", "Body text");
        try {
            sender.sendMail(msg);
            // sendMail returns before delivery, so the test polls up to 100 × 100 ms = 10 s.
            for (int i = 0; i < 100 && smtp.getReceivedMessages().length < 2; i++) Thread.sleep(100);
            assertEquals(2, smtp.getReceivedMessages().length); // one copy per recipient
            // GreenMail hands back jakarta.mail messages, while the sender's listener uses
            // javax.mail types.
            jakarta.mail.internet.MimeMessage got = smtp.getReceivedMessages()[0];
            assertEquals("alice@example.com", got.getFrom()[0].toString());
            assertEquals(2, got.getRecipients(jakarta.mail.Message.RecipientType.TO).length);
            assertEquals("bob@example.com", got.getRecipients(jakarta.mail.Message.RecipientType.TO)[0].toString());
            assertEquals("Hello", got.getSubject());
            assertEquals("Body text", ((String) got.getContent()).trim());

            // sendAndWait returns only after sending, so the stored count is four without polling.
            sender.sendAndWait(msg);
            assertEquals(4, smtp.getReceivedMessages().length);
            // Listener callbacks can still arrive after sendAndWait returns, so the test polls for
            // them.
            for (int i = 0; i < 50 && delivered.size() < 4; i++) Thread.sleep(100);
            assertEquals(4, delivered.size());
            for (int i = 0; i < 50 && closed.size() < 2; i++) Thread.sleep(100);
            assertEquals("each send closes its connection", 2, closed.size());
        } finally {
            smtp.stop();
        }
        try {
            // Nothing listens on the port any more, so sendAndWait must throw a MailException
            // naming the server.
            sender.sendAndWait(msg);
            fail("no SMTP server listens any more");
        } catch (MailException expected) {
            assertTrue(expected.getMessage().startsWith("Unable to connect to the mail server 127.0.0.1"));
        }
    }
}
