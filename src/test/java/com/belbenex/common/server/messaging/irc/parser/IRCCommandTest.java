package com.belbenex.common.server.messaging.irc.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.HashMap;

import org.junit.Test;

public class IRCCommandTest {

    /** As ServerMessagingConfig loads the command file: every //+ sample must parse to its //- output. */
    @Test
    public void commandFileSamplesParseAsStated() throws Exception {
        BufferedReader br = new BufferedReader(new InputStreamReader(
            getClass().getResourceAsStream("irc.cmdfile"), "ISO-8859-1"));
        // One entry per command defined in the file, three in all. The //+ and //- sample lines
        // are checked as they are read.
        HashMap cmds = IRCParsingDefault.IRCP.cmdName2IRCCommandMap(br);
        assertEquals(3, cmds.size());
        assertNotNull(IRCCommand.hasPrefixCommandFor("privmsg"));
        assertTrue(IRCCommand.allCommandsAreValid());

        // a sample whose stated output is not what the parser gives is caught
        IRCParsingDefault.IRCP.cmdName2IRCCommandMap(new BufferedReader(new StringReader(
            "//+ PONG :irc.example.org\n//- PONG([\":irc.example.org\"])\nPONG,NO_PREFIX,\": \",SERVER\n")));
        // The invalid count is kept by IRCCommand across loads. The command file gave none, as
        // allCommandsAreValid showed, so this one is the PONG sample.
        assertEquals(1, IRCCommand.getNumberOfInvalidTestCommands());
    }
}
