/*
 * Checked exception raised when a mail session, connection or send fails.
 */
package com.belbenex.common.mail;

public class MailException extends Exception
{
    public MailException()
    {
    }

    public MailException(String msg)
    {
        super(msg);
    }
}
