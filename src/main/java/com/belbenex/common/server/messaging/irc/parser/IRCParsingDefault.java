package com.belbenex.common.server.messaging.irc.parser;

import com.belbenex.common.text.CharTokenizer;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/*
 Interface simply used to group together inner classes: the server side's reader of the IRC
 command file, the twin of the client's com.belbenex.mdk.impl.MDKParsingDefault. The command file
 has the same form and vocabulary on both sides; here its commands become IRCCommands.
 */
public interface IRCParsingDefault
{

    /*commonly used Strings*/
    public static final String HAS_PREFIX = "HAS_PREFIX";
    /**
     * Returned by token and parameter lookups for unknown names; -1 lies outside both the
     * parameter codes (0 to 105) and the token codes (1000 on).
     */
    public static final int INVALID_VALUE = -1;
    /**
     * These markers end in a space and are found anywhere in a line, but only lines that contain
     * "//" are checked for them.
     */
    public static final String MESSAGE_COMMENT = "//+ ";
    public static final String OUTPUT_COMMENT = "//- ";
    public static final String COMMENT_COMMENT = "//* ";

    /**
     * this class groups integer constants which can either represent
     * an integer == for an IRCCommand Tokenizer type (ie ':', ': "').
     * The string of a Tokenizer type is the set of delimiters the params after it are read with.
     * */
public static class IRCT
{
    /*NO INSTANCES*/
    private IRCT(){};
    /**
     * Token text to property name, built on first use under the class lock.
     */
    private static HashMap token2Prop = null;

    /**hash code keys for Token Types**/
    public static final int BASE = 1000;
    /**
     * Token codes start at 1000, above every parameter code, so getTNPArray can mix both in one
     * int array.
     */
    public static final int A    = BASE+0; //*
    public static final int C    = BASE+1; //:
    public static final int CAS  = BASE+2; //:*
    public static final int CEST = BASE+3; //:= @
    public static final int CS   = BASE+4; //:  <
    public static final int CSX  = BASE+5; //: !
    public static final int CX   = BASE+6; //:!
    public static final int  E   = BASE+7; //=
    public static final int ET   = BASE+8; //=@
    public static final int  S   = BASE+9; // <
    public static final int SX   = BASE+10; // !
    public static final int  T   = BASE+11; //@
    public static final int  X   = BASE+12; //!
    public static final int CXTS = BASE+13; //:!@<
    /**
     * One past the last token; isTokenizer and tokenString accept codes from BASE up to but not
     * including END.
     */
    public static final int END = CXTS+1;

    /*Strings for tokens found in template, misc*/
    //*
    public static final String S_A = "*";
    //: xxx ...
    public static final String S_C = ":";
    //:* xxx ...
    public static final String S_CAS = ":* ";
    //:= @xxx
    public static final String S_CEST = ":= @";
    //: xxx
    public static final String S_CS = ": ";
    //: !xxx..
    public static final String S_CSX = ": !";
    //:!xxx..
    public static final String S_CX = ":!";
    //=xxx
    public static final String S_E  = "=";
    //=@xxx
    public static final String S_ET = "=@";
    // xxx
    public static final String S_S  = " ";
    //xxx ...
    public static final String S_SX = " !";
    // @xxx
    public static final String S_T  = "@";
    //!xxx
    public static final String S_X  = "!";
    //:!@<xxx>
    public static final String S_CXTS = ":!@ ";

    /*Pointers to the String representation of tokens, and their hashCode
     *ref. values.*/

    private static final String[] tokens =
    {
    S_A, S_C, S_CAS, S_CEST, S_CS, S_CSX, S_CX, S_E,
    S_ET, S_S, S_SX, S_T, S_X, S_CXTS
    };

    /**
     * Must stay in the order of tokens and of the constants: the code is BASE plus the index, e.g.
     * "CS" at index 4 is 1004.
     */
    private static final String[] propNames =
    {
    "A", "C", "CAS", "CEST", "CS", "CSX", "CX",
    "E", "ET", "S", "SX", "T", "X", "CXTS"
    };

    //convinience mapping
    private static synchronized HashMap token2PropertyMap()
    {
        // Built once; later calls return the same map.
        if (token2Prop==null)
        {
            int len = tokens.length;
            token2Prop = new HashMap(len);
            for (int i=0; i<len; i++)
                token2Prop.put(tokens[i], propNames[i]);
        }
        return token2Prop;
    }

    private static int valueForToken(String s)
    {
        // E.g. ": " maps to "CS", index 4, so 1004; text not among tokens gives INVALID_VALUE.
        String p = (String)token2PropertyMap().get(s);
        int val = INVALID_VALUE;
        // tokens, propNames and the constants above are in the same order, from BASE on.
        if (p!=null) val = Arrays.asList(propNames).indexOf(p)+BASE;
        return val;
    }

    public static boolean isTokenizer(int irct)
    {
        return ((irct < END) && (irct >= BASE));
    }

    public static String tokenString(int irct)
    {
        // Any code outside the token range gives null.
        return ((irct < END) && (irct >= BASE))
            ? tokens[irct-BASE]
            : null;
    }

    /**
     * Returns a flat list in which each token code is followed by its parameter codes, e.g.
     * ": ",NICK,- gives {CS, NICK, SKIP}. It returns null on any invalid entry, and when
     * there are no tokens at all.
     */
    public static int[] getTNPArray(CharTokenizer charTok)
    {
        ArrayList al = new ArrayList();
        boolean valid = false;
        // With no tokens left after name and prefix, valid stays false and the result is null.
        if (charTok.hasMoreTokens())
        {
            valid = true;
            //tnp implies */\" tokens [token, prop]
            String s = String.valueOf(charTok.getNextToken());
            while (s!=null)
            {
                // Each group must start with a quoted token; anything else makes the whole line
                // invalid.
                if (s.charAt(0) != '\"')
                {
                    System.err.println("Invalid token [" + s + "]");
                    valid = false;
                    break;
                }
                // Drops the first and last characters, the quotes: "\": \"" gives ": ".
                String tok = String.valueOf(s.toCharArray(),1,s.length()-2);
                int val = valueForToken(tok);
                if (val == INVALID_VALUE)
                {
                    System.err.println("Invalid token [" + tok + "]");
                    valid = false;
                    break;
                }
                al.add(new Integer(val));
                // Cleared so the outer loop ends unless the inner loop finds the next quoted
                // token.
                s = null;
                while (charTok.hasMoreTokens())
                {
                    s = String.valueOf(charTok.getNextToken());
                    // A quoted string starts the next group; s is kept for the outer loop to read.
                    if (s.charAt(0) == '\"')
                        break; // the next token, handled by the next pass
                    // valueForParam is private to IRCP but reachable here, as both are nested in
                    // the same interface.
                    val = IRCP.valueForParam(s);
                    if (val == INVALID_VALUE)
                    {
                        System.err.println("Invalid param [" + s + "]");
                        valid = false;
                        break;
                    }
                    al.add(new Integer(val));
                    s = null;
                }
                // A bad parameter ends the outer loop too, so the whole line gives null.
                if (!valid)
                    break;
            }
        }
        int[] returnArray = null;
        if (valid)
        {
            returnArray = new int[al.size()];
            for (int i=0; i<returnArray.length; i++)
                returnArray[i] = ((Integer)al.get(i)).intValue();
        }
        return returnArray;
    }//end getTNPArray(charTok)
}//end IRCT


/**
 * this class groups int constants which can either represent
 * an int == for an IRC parameter or a template specific parameter (template Parser).
 * */
public static class IRCP
{
        /*
         IRCP int ranges:
         single valued : BASE_SINGLE+1 to END_SINGLE-1
         multivalued : BASE_MULTI to END_MULTI-1
         */
        private static HashMap param2Value = null;

        /**
         * SKIP equals BASE_SINGLE, so isSingleValued (strictly greater than BASE_SINGLE) excludes
         * it.
         */
        public static final int BASE_SINGLE = 0;
        public static final int SKIP       = BASE_SINGLE+0;
        public static final int CHAN_NAME  = BASE_SINGLE+1;
        public static final int NUM_CHANS = BASE_SINGLE+2;
        public static final int CHANS = BASE_SINGLE+3;
        public static final int KEYS = BASE_SINGLE+4;
        public static final int MODE = BASE_SINGLE+5; // +b
        public static final int MODE_PARAMS = BASE_SINGLE+6; // the parm for.. +l, +i
        public static final int NICK = BASE_SINGLE+7;
        public static final int OLD_NICK = BASE_SINGLE+8;
        public static final int NEW_NICK = BASE_SINGLE+9;
        public static final int CHAN_OR_NICK = BASE_SINGLE+10;
        public static final int KICKED_NICK  =BASE_SINGLE+11;
        public static final int USER_LOGIN = BASE_SINGLE+12;
        public static final int NUM_USERS = BASE_SINGLE+13;
        public static final int QUERIED_USER = BASE_SINGLE+14;
        public static final int SECS_IDLE = BASE_SINGLE+15;
        public static final int QUERIED_SERVER = BASE_SINGLE+16;
        public static final int COMMANDS = BASE_SINGLE+17;
        public static final int HOST = BASE_SINGLE+18;
        public static final int SERVER  =BASE_SINGLE+19;
        public static final int TS  = BASE_SINGLE+20;
        public static final int TS_CURRENT   =BASE_SINGLE+21;
        public static final int TS_MIN = BASE_SINGLE+22;
        public static final int UTC_TIME = BASE_SINGLE+23;
        public static final int PREFIX = BASE_SINGLE+24;
        public static final int HOPCOUNT = BASE_SINGLE+25;
        public static final int STATENAME = BASE_SINGLE+26;
        public static final int SENDING_NICK = BASE_SINGLE+27;
        public static final int TARGET_NICK=BASE_SINGLE+28;
        public static final int SENDING_USER = BASE_SINGLE+29;
        public static final int TARGET_USER  =BASE_SINGLE+30;
        public static final int PASSWORD = BASE_SINGLE+31;
        public static final int ISNOTICE = BASE_SINGLE+32;
        public static final int NUM_FIELDS = BASE_SINGLE+33;
        public static final int NICK_LIST = BASE_SINGLE+34;
        public static final int CAN_JOIN = BASE_SINGLE+35;
        public static final int PERM_GROUP_ID = BASE_SINGLE+36;
        public static final int PERM_GROUP_ARRAY = BASE_SINGLE+37;
        public static final int PERM_GROUP_NAME = BASE_SINGLE+38;
        public static final int VERSION = BASE_SINGLE+39;
        public static final int GROUP_ID = BASE_SINGLE+40;
        public static final int ERROR_CODE = BASE_SINGLE+41;
        public static final int LMT = BASE_SINGLE+42;
        public static final int USER_ID = BASE_SINGLE+43;
        /**
         * One past USER_ID (43). A new single parameter needs a constant below this and entries at
         * the same index in valuesSingle, paramsSingle and propNamesSingle.
         */
        public static final int END_SINGLE = BASE_SINGLE+44;

        /**
         * Multivalued codes start at 100, so single codes may grow up to 99 without overlap.
         */
        public static final int BASE_MULTI = 100;
        public static final int CONTENT = BASE_MULTI+0;
        public static final int TOPIC = BASE_MULTI+1;
        public static final int REAL_NAME  = BASE_MULTI+2;
        public static final int CHAN_LIST = BASE_MULTI+3;
        public static final int USER_LIST = BASE_MULTI+4;
        public static final int ATT_LIST = BASE_MULTI+5;
        public static final int END_MULTI = BASE_MULTI+6;

        /*Strings for params mapping to the above, parsing*/
        public static final String S_SKIP = "SKIP";
        public static final String S_CHAN_NAME = "chanName";
        public static final String S_NUM_CHANS = "numChans";
        public static final String S_CHANS = "channels";
        public static final String S_KEYS = "keys";
        public static final String S_MODE = "mode"; // +b
        public static final String S_MODE_PARAMS = "modeParams"; // the parm for.. +l, +i
        public static final String S_NICK = "nick";
        public static final String S_OLD_NICK = "oldNick";
        public static final String S_NEW_NICK = "newNick";
        public static final String S_CHAN_OR_NICK = "chanOrNick";
        public static final String S_KICKED_NICK  ="kickedNick";
        public static final String S_USER_LOGIN = "userLogin";
        public static final String S_NUM_USERS= "numUsers";
        public static final String S_QUERIED_USER="queriedUser";
        public static final String S_SECS_IDLE  = "secsIdle";
        public static final String S_QUERIED_SERVER   ="queriedServer";
        public static final String S_COMMANDS = "commands";
        public static final String S_HOST = "host";
        public static final String S_SERVER = "server";
        public static final String S_TS = "TS";
        public static final String S_TS_CURRENT = "tsCurrent";
        public static final String S_TS_MIN = "tsMin";
        public static final String S_UTC_TIME = "utcTime";
        public static final String S_PREFIX = "prefix";
        public static final String S_HOPCOUNT = "hopcount";
        public static final String S_STATENAME = "statename";
        public static final String S_SENDING_NICK = "sendingNick";
        public static final String S_TARGET_NICK= "targetNick";
        public static final String S_SENDING_USER = "sendingUser";
        public static final String S_TARGET_USER= "targetUser";
        public static final String S_PASSWORD = "password";
        public static final String S_ISNOTICE = "isnotice";
        public static final String S_NUM_FIELDS = "numFields";
        public static final String S_NICK_LIST = "nickList";
        public static final String S_CAN_JOIN = "canJoin";
        public static final String S_PERM_GROUP_ID = "permgroupid";
        public static final String S_PERM_GROUP_ARRAY = "permgrouparray";
        public static final String S_PERM_GROUP_NAME = "permgroupname";
        public static final String S_VERSION = "version";
        public static final String S_GROUP_ID = "groupid";
        public static final String S_ERROR_CODE = "errorCode";
        public static final String S_LMT = "lmt";
        public static final String S_USER_ID = "userid";

        public static final String S_CONTENT = "content";
        public static final String S_TOPIC = "topic";
        public static final String S_REAL_NAME  ="realName";
        public static final String S_CHAN_LIST = "chanList";
        public static final String S_USER_LIST = "userList";
        public static final String S_ATT_LIST = "attList";

        /**
         * Entry i must equal BASE_SINGLE + i; the three single arrays are read in parallel by
         * index.
         */
        private static final int[] valuesSingle =
        {
            BASE_SINGLE+0,BASE_SINGLE+1,BASE_SINGLE+2,BASE_SINGLE+3,BASE_SINGLE+4,
            BASE_SINGLE+5,BASE_SINGLE+6,BASE_SINGLE+7,BASE_SINGLE+8,BASE_SINGLE+9,
            BASE_SINGLE+10,BASE_SINGLE+11,BASE_SINGLE+12,BASE_SINGLE+13,BASE_SINGLE+14,
            BASE_SINGLE+15,BASE_SINGLE+16,BASE_SINGLE+17,BASE_SINGLE+18,BASE_SINGLE+19,
            BASE_SINGLE+20,BASE_SINGLE+21,BASE_SINGLE+22,BASE_SINGLE+23,BASE_SINGLE+24,
            BASE_SINGLE+25,BASE_SINGLE+26,BASE_SINGLE+27,BASE_SINGLE+28,BASE_SINGLE+29,
            BASE_SINGLE+30,BASE_SINGLE+31,BASE_SINGLE+32,BASE_SINGLE+33,BASE_SINGLE+34,
            BASE_SINGLE+35,BASE_SINGLE+36,BASE_SINGLE+37,BASE_SINGLE+38,BASE_SINGLE+39,
                BASE_SINGLE+40,BASE_SINGLE+41,BASE_SINGLE+42,BASE_SINGLE+43
        };

        private static final int[] valuesMulti=
        {
            BASE_MULTI+0,BASE_MULTI+1,BASE_MULTI+2,BASE_MULTI+3,
            BASE_MULTI+4,BASE_MULTI+5
        };

        /**
         * Template names, read by paramString at index code minus BASE_SINGLE.
         */
        private static final String[] paramsSingle =
        {
            S_SKIP,S_CHAN_NAME,S_NUM_CHANS,S_CHANS,S_KEYS,S_MODE,S_MODE_PARAMS,S_NICK,
            S_OLD_NICK,S_NEW_NICK,S_CHAN_OR_NICK,S_KICKED_NICK,S_USER_LOGIN,S_NUM_USERS,
            S_QUERIED_USER,S_SECS_IDLE,S_QUERIED_SERVER,S_COMMANDS,S_HOST,S_SERVER,
            S_TS,S_TS_CURRENT,S_TS_MIN,S_UTC_TIME,S_PREFIX,S_HOPCOUNT,S_STATENAME,
            S_SENDING_NICK,S_TARGET_NICK,S_SENDING_USER,S_TARGET_USER,S_PASSWORD,
            S_ISNOTICE,S_NUM_FIELDS,S_NICK_LIST,S_CAN_JOIN,
                S_PERM_GROUP_ID,S_PERM_GROUP_ARRAY,S_PERM_GROUP_NAME,S_VERSION,S_GROUP_ID,S_ERROR_CODE, S_LMT, S_USER_ID
        };

        private static final String[] paramsMulti =
        {
            S_CONTENT,S_TOPIC,S_REAL_NAME,S_CHAN_LIST,S_USER_LIST,S_ATT_LIST
        };

        /**
         * Command-file names, the keys of param2Value and what paramPropString gives.
         */
        private static final String[] propNamesSingle  =
        {
            "SKIP","CHAN_NAME","NUM_CHANS","CHANS","KEYS","MODE","MODE_PARAMS","NICK",
            "OLD_NICK","NEW_NICK","CHAN_OR_NICK","KICKED_NICK","USER_LOGIN","NUM_USERS",
            "QUERIED_USER","SECS_IDLE","QUERIED_SERVER","COMMANDS","HOST","SERVER",
            "TS","TS_CURRENT","TS_MIN","UTC_TIME","PREFIX","HOPCOUNT","STATENAME",
            "SENDING_NICK","TARGET_NICK","SENDING_USER","TARGET_USER","PASSWORD",
            "ISNOTICE","NUM_FIELDS","NICK_LIST","CAN_JOIN","PERM_GROUP_ID","PERM_GROUP_ARRAY",
                "PERM_GROUP_NAME","VERSION","GROUP_ID","ERROR_CODE", "LMT", "USER_ID"
        };

        private static final String[] propNamesMulti =
        {"CONTENT","TOPIC","REAL_NAME","CHAN_LIST","USER_LIST","ATT_LIST"};

        /**
         * Maps command-file names such as "CHAN_NAME", not template names, to codes; built once
         * under the class lock.
         */
        private static synchronized HashMap param2ValueMap()
        {
            if (param2Value == null)
            {
                int sLen = valuesSingle.length; int mLen = valuesMulti.length;
                param2Value = new HashMap(sLen+mLen);
                for (int i=0; i<sLen; i++)
                    param2Value.put(propNamesSingle[i], new Integer(valuesSingle[i]));
                for (int i=0; i<mLen; i++)
                    param2Value.put(propNamesMulti[i], new Integer(valuesMulti[i]));
            }
            return param2Value;
        }//end param2ValueMap

        public static boolean isMultiValued(int ircp)
        {
            return (ircp >= BASE_MULTI) && (ircp < END_MULTI);
        }

        /**
         * SKIP is neither single-valued nor multi-valued.
         */
        public static boolean isSingleValued(int ircp)
        {
            // Strictly greater, so SKIP (0) is neither single- nor multivalued.
            return (ircp > BASE_SINGLE) && (ircp < END_SINGLE);
        }

        /**
         * Returns the template-facing name, such as "chanName" for CHAN_NAME, or null for SKIP
         * and unknown codes.
         */
        public static String paramString(int ircp)
        {
            // SKIP gets null here even though paramsSingle[0] is "SKIP".
            if (isSingleValued(ircp))
                return paramsSingle[ircp-BASE_SINGLE];
            else if (isMultiValued(ircp))
                return paramsMulti[ircp-BASE_MULTI];
            return null;
        }

        /**
         * Returns the name used in the command file, such as "CHAN_NAME" for CHAN_NAME.
         */
        public static String paramPropString(int ircp)
        {
            // SKIP is handled first because isSingleValued excludes it.
            if (ircp == SKIP) return "SKIP";
            if (isSingleValued(ircp)) return propNamesSingle[ircp-BASE_SINGLE];
            if (isMultiValued(ircp))  return propNamesMulti[ircp-BASE_MULTI];
            return null;
        }

        private static int valueForParam(String s)
        {
            //tolerate SKIPs as '-'s w/o * from insert & output
            if (s.equals("-"))
                s = "SKIP";
            // Exact, case-sensitive match; "chanName" is not found, only "CHAN_NAME".
            Integer anInt = (Integer)param2ValueMap().get(s);
            return (anInt==null) ? INVALID_VALUE : anInt.intValue();
        }

        /**
         * Reads a command file and registers its commands with IRCCommand. Command lines have the
         * form name,prefix,"tok",param,... (prefix is HAS_PREFIX or anything else for none), e.g.
         * PING,NO_PREFIX,": ",SERVER. A "//+ " line gives a sample message and the "//- " line
         * after it the output IRCCommand.parsedOutput() must give for it; the pairs seen since
         * the previous command line belong to the next command. Other lines holding "//" are
         * comments, and lines of 2 characters or fewer are ignored.
         * Returns the commands by name.
         */
        public static HashMap cmdName2IRCCommandMap(BufferedReader br)
        throws Exception
        {
            final String COMMA = ",";
            final String COMMENTS_1 = "//";

            HashMap h = new HashMap(10);
            HashMap m2OMap = null;
            String sampleMsg = null;
            String s = null;
            while ((s = br.readLine())!=null)
            {
                // Blank lines and lines of two characters or fewer are skipped.
                if (s.length()>2)
                {
                    // Any "//" anywhere makes the line a comment, so a command line cannot contain
                    // "//".
                    if (s.indexOf(COMMENTS_1) == -1)
                    {//non-comments..parse
                        CharTokenizer charTok = new CharTokenizer(s.toCharArray(),COMMA);
                        String cmdName = String.valueOf(charTok.getNextToken());
                        String hasPrefixString = String.valueOf(charTok.getNextToken());
                        // Only the exact text HAS_PREFIX sets the flag; any other second field
                        // means no prefix.
                        boolean hasPrefix = hasPrefixString.equals(HAS_PREFIX);
                        // Null when the token and parameter list is empty or invalid; the command
                        // is still made and stored.
                        int [] tnpArray = IRCT.getTNPArray(charTok);
                        // Gets the sample/output pairs seen since the previous command line, or
                        // null when there were none.
                        IRCCommand cmd = IRCCommand.instanceFor(cmdName,hasPrefix,tnpArray,m2OMap);
                        // Reset so the next command starts with no pairs; a "//+ " line with no
                        // "//- " before this point is dropped.
                        m2OMap = null;//reset
                        sampleMsg = null;
                        // A repeated command name replaces the earlier command.
                        h.put(cmdName,cmd);
                    }
                    else if (s.indexOf(COMMENT_COMMENT)!=-1)
                    {//skip per comment comment
                        continue;
                    }
                    else if (s.indexOf(MESSAGE_COMMENT)!=-1)
                    {//init key
                        // Takes everything after the first four characters, so the marker must
                        // start the line: "//+ PING :srv1" gives "PING :srv1".
                        sampleMsg = s.substring(MESSAGE_COMMENT.length());
                    }
                    else if (s.indexOf(OUTPUT_COMMENT)!=-1)
                    {//+ has to preceed
                        // An output line with no sample line before it is ignored.
                        if (sampleMsg!=null)
                        {
                            if (m2OMap==null)
                                m2OMap = new HashMap(1);
                            // A sample message seen twice for one command keeps only the later
                            // output.
                            m2OMap.put(sampleMsg,s.substring(OUTPUT_COMMENT.length()));
                            // Each sample pairs with one output; a second "//- " in a row is
                            // ignored.
                            sampleMsg = null;
                        }
                    }
                }//end if(s.length>2)
            }
            return h;
        }//end cmdName2IRCCommandMap
}//end IRCP

}//end IRCParsingDefault
