/*
 * Loads a PRIVMSG format into MDKParsingDefault.IRCP, parses a raw line with
 * MDKCommand.commandFromParsing, and checks the params it yields.
 */
package com.belbenex.mdk.impl;

import static org.junit.Assert.assertArrayEquals;

import com.belbenex.common.text.CharTokenizer;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.Test;

public class MDKCommandTest {

    /** A PRIVMSG line is split into the params MDKHandler.convertToMessage reads (sender id at 1, target at 3, text at 4). */
    @Test
    public void privmsgLineSplitIntoParams() throws Exception {
        // The format names each field and the literal text separating them. It is loaded before
        // the line is parsed.
        MDKParsingDefault.IRCP.cmdName2IRCCommandMap(new BufferedReader(new StringReader(
            "PRIVMSG,HAS_PREFIX,\":!\",SENDING_NICK,\"@\",SENDING_USER,\" \",HOST,-,TARGET_NICK,\": \",CONTENT\n")));
        char[] line = ":jdoe!%42@client.example PRIVMSG #sales :hello: world".toCharArray();
        CharTokenizer charTok = new CharTokenizer(line, ": ");
        MDKCommand cmd = MDKCommand.commandFromParsing(line, charTok);
        // CONTENT is the last field, so its own ": " stays inside "hello: world" instead of
        // splitting it.
        assertArrayEquals(new String[] {"jdoe", "%42", "client.example", "#sales", "hello: world"},
            cmd.getParams(charTok));
    }
}
