/*
 * Turns a comma-separated command description file into MDKCommand objects and generates Java
 * source for each command from a template. cmdName2IRCCommandMap reads the lines and collects
 * sample messages with their expected outputs. It builds each command from its name, a prefix flag
 * and an int array that IRCT.getTNPArray decodes from the remaining fields. That array mixes token
 * codes from IRCT (1000 to 1013) with parameter codes from IRCP (0 to 43 single, 100 to 105
 * multi), and only the numeric range tells them apart. javaCommandHandlerMap then pushes every
 * command through a template file. The lazy lookup maps and the scratch array are static and
 * shared by all callers.
 */
package com.belbenex.mdk.impl;

import com.belbenex.common.text.CharTokenizer;

import java.io.BufferedReader;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/*
 Interface simply used to group togehter inner classes
 */
public interface MDKParsingDefault
{

    /*commonly used Strings*/
    public static final String HAS_PREFIX = "HAS_PREFIX";
    public static final String CLS_PREFIX = "Handle";
    /**
     * Marks an unknown token or parameter and is also the failure state of the getTNPArray cursor.
     * It lies below both code ranges.
     */
    public static final int INVALID_VALUE = -1;
    public static final String MESSAGE_COMMENT = "//+ ";
    public static final String OUTPUT_COMMENT = "//- ";
    public static final String COMMENT_COMMENT = "//* ";
    
    /**
     * this class groups integer constants which can either represent
     * an integer == for an MDKCommand Tokenizer type (ie ':', ': "').
     * */
public static class IRCT
{
    /*NO INSTANCES*/
    private IRCT(){};
    /**
     * Lazily built map from token text to constant name. It is public and static, so every caller
     * shares it.
     */
    public static HashMap token2Prop = null;
    /**
     * Scratch buffer reused by each getTNPArray call. It is refilled with INVALID_VALUE every
     * time, and a copy of the right size is returned. A line that decodes to more than 256 codes
     * throws ArrayIndexOutOfBoundsException.
     */
    private static int[] tnpArray = new int[256];
    
    /**hash code keys for Token Types**/
    public static final int BASE = 1000;
    /**
     * Each token code is BASE plus the token's index in tokens and propNames, so those arrays must
     * keep this order. Example: ': ' is index 4, so it maps to CS, which is 1004.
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
     * One past the last code. isTokenizer and tokenString accept only the range from BASE up to,
     * but not including, END.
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
     * Parallel to tokens: entry i names the constant whose value is BASE+i.
     */
    private static final String[] propNames =
    {
    "A", "C", "CAS", "CEST", "CS", "CSX", "CX",
    "E", "ET", "S", "SX", "T", "X", "CXTS"
    };
    
    //convinience mapping
private static HashMap token2PropertyMap()
    {
        // Built on first use. len is 14, which matches the entry count of both tokens and
        // propNames.
        if (token2Prop==null)
        {
            int len = 14;
            token2Prop = new HashMap(len);
            for (int i=0; i<len; i++)
                token2Prop.put(tokens[i], propNames[i]);
        }
        return token2Prop;
    }
    
/**
 * Returns the qualified constant name used in generated source; for example ': ' gives IRCT.CS.
 * Unknown text gives an empty string.
 */
private static String propertyNameForToken(String s)
    {
        String p = (String)token2PropertyMap().get(s);
        return (p == null) ? "" : ("IRCT."+p);
    }
    
/**
 * Recovers the code from the name's position in propNames. For '=@' the name is ET at index 8, so
 * the result is 1008. Unknown text gives INVALID_VALUE.
 */
private static int valueForToken(String s)
    {
        String p = (String)token2PropertyMap().get(s);
        int val = INVALID_VALUE;
        if (p!=null) val = java.util.Arrays.asList(propNames).indexOf(p)+BASE;
        return val;
    }
public static boolean isTokenizer(int irct)
   {
       return ((irct < END) && (irct >= BASE));
   }
   /**
    * Reverses valueForToken for valid codes, so 1004 gives ': '. Any code outside the range gives
    * null.
    */
   public static String tokenString(int irct)
   {
       return ((irct < END) && (irct >= BASE))
		? tokens[irct-BASE]
		: null;
   }
   
   /**
    * Renders the remaining tokenizer fields as source text. Each quoted token starts a line with
    * tabs and its IRCT name, and each following field adds ', IRCP.' plus the field, with '-'
    * written as SKIP. The next quoted field closes the line with a comma and starts the next line.
    * The first field is taken as a quoted token without a check.
    */
   public static String getTNPString(String tabs, CharTokenizer charTok)
   {
       StringWriter sw = new StringWriter();
       
       //are we starting with a token type
       if (charTok.hasMoreTokens())
       {
           //tnp implies */\" tokens [token, prop]
           String s = String.valueOf(charTok.getNextToken());
           while(s!=null)
           {
               // Removes the first and last characters, that is the surrounding quotes, so a field
               // written "\": \"" yields ': '.
               String tok = String.valueOf(s.toCharArray(),1,s.length()-2);
               String prop = propertyNameForToken(tok);
               sw.write(tabs);
               sw.write(prop);
               s = null;
               while (charTok.hasMoreTokens())
               {
                   s = String.valueOf(charTok.getNextToken());
                   char c = s.charAt(0);
                   if (c=='\"')
                   {
                       sw.write(",");
                       break;
                   }
                   sw.write(", IRCP.");
                   sw.write((c=='-') ? "SKIP" : s);
               }
               sw.write("\n");
           }
       }
       
  
               
       return sw.toString();
   }
   /**
    * Decodes the remaining fields into codes in order: each quoted field becomes its IRCT code and
    * each unquoted field after it becomes an IRCP code. The result is an array sized to the codes
    * read, or null if any field is unknown. Example: the fields "\": \"", NICK and CONTENT give
    * {1004, 7, 100}.
    */
   public static int[] getTNPArray(CharTokenizer charTok)
   {
       // Starts invalid, so a tokenizer with no fields left yields null rather than an empty
       // array.
       int i = INVALID_VALUE;
       Arrays.fill(tnpArray, INVALID_VALUE);
       if(charTok.hasMoreTokens())
       {
            i = 0;
            //tnp implies */\" tokens [token, prop]
            String s = String.valueOf(charTok.getNextToken());
            while(s!=null)
            {
		// Each group must open with a quoted token. Any other field here fails the whole line.
		char cStart = s.charAt(0);
		if (cStart =='\"')
		{
                    String tok = String.valueOf(s.toCharArray(),1,s.length()-2);
                    int val = valueForToken(tok);
                    if (val == INVALID_VALUE)
                    {
			System.err.println("Invalid token [" + tok + "]");
			System.err.flush();
			i = INVALID_VALUE;
                        break;
                    }
                    tnpArray[i++] = val;
                    s = null;

                    while ((i != INVALID_VALUE ) && (charTok.hasMoreTokens()))
                    {
			s = String.valueOf(charTok.getNextToken());
			if(s.charAt(0) == '\"')
			{
                            break;
			}
			// Parameters are looked up by constant names such as NICK or CONTENT, not by
			// camel-case text such as nick, because param2ValueMap is keyed by propNamesSingle and
			// propNamesMulti.
			val = IRCP.valueForParam(s);
			if (val == INVALID_VALUE)
			{
                            System.err.println("Invalid param [" + s  + "]");
                            System.err.flush();
                            i = INVALID_VALUE;
                            break;
			}
			tnpArray[i++] = val;
                    }
                    // Running out of tokens without a following quoted token ends the outer loop.
                    // Otherwise s already holds the next quoted token, which the next pass handles.
                    if ((i != INVALID_VALUE)&&(s != null)&&(s.charAt(0) != '\"'))
                    {
                        s = null;
                    }
    		}
    		else
  		{
                    // A field reading null fails the line without a message; any other unexpected
                    // field is reported on stderr first.
                    if (!s.equals("null"))
                        System.err.println("Invalid token [" + s + "]");
                    i = INVALID_VALUE;
                    break;
  		}
            }
       }
       int[] returnArray = null;
       // i counts the codes written, so the copy leaves out the INVALID_VALUE padding that
       // Arrays.fill put in.
       if (i != INVALID_VALUE)
       {
            returnArray = new int[i];
            System.arraycopy(tnpArray,0,returnArray,0,i);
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
        public static HashMap param2Value = null;
        
        /**
         * Single-valued codes run from 0 (SKIP) to 43 and multi-valued codes from 100 to 105. Each
         * code is its base plus its index in the matching values, params and propNames arrays, so
         * those arrays must keep this order.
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
         * One past the last single code, giving 44 single entries, the length of valuesSingle and
         * paramsSingle.
         */
        public static final int END_SINGLE = BASE_SINGLE+44;
        
        /**
         * Set above END_SINGLE and below IRCT.BASE, so a decoded code's range alone shows which
         * kind it is.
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
         * Entry i holds BASE_SINGLE+i. param2ValueMap pairs it with propNamesSingle[i].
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
         * Camel-case text returned by paramString, indexed by the code minus BASE_SINGLE. For
         * example 7 gives nick.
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
         * Keys that valueForParam looks up, so template fields must spell parameters this way, for
         * example NICK.
         */
        private static final String[] propNamesSingle  =
        {
            "SKIP","CHAN_NAME","NUM_CHANS","CHANS","KEYS","MODE","MODE_PARAMS","NICK",
            "OLD_NICK","NEW_NICK","CHAN_OR_NICK","KICKED_NICK","USER_LOGIN","NUM_USERS",
            "QUERIED_USER","SECS_IDLE","QUERIED_SERVER","COMMANDS","HOST","SERVER",
            "TS","TS_CURRENT","TS_MIN","UTC_TIME","PREFIX","HOPCOUNT","STATENAME",
            "SENDING_NICK","TARGET_NICK","SENDING_USER","TARGET_USER","PASSWORD",
            "ISNOTICE","NUM_FIELDS","NICK_LIST","CAN_JOIN","PERM_GROUP_ID","PERM_GROUP_ARRAY",
		"PERM_GROUP_NAME","VERSION","GROUP_ID","ERROR_CODE", "LMT", "USER_ID" ,"INITCLIENT"
        };
        
        private static final String[] propNamesMulti =
        {"CONTENT","TOPIC","REAL_NAME","CHAN_LIST","USER_LIST","ATT_LIST"};
        
        /**
         * Built on first use from the parallel arrays: 44 single entries and 6 multi entries, for
         * example TOPIC mapped to 101.
         */
        private static HashMap param2ValueMap()
        {
            if (param2Value == null)
            {
                int sLen = END_SINGLE-BASE_SINGLE; int mLen = END_MULTI-BASE_MULTI;
                param2Value = new HashMap(sLen+mLen);
                for (int i=0; i<sLen; i++)
                    param2Value.put(propNamesSingle[i],
                        new java.lang.Integer(valuesSingle[i]));
                for (int i=0; i<mLen; i++)
                    param2Value.put(propNamesMulti[i],
                        new java.lang.Integer(valuesMulti[i]));
                
            }
            return param2Value;
        }//end param2ValueMap
        
        public static boolean isMultiValued(int ircp)
        {
            return (ircp >= BASE_MULTI) && (ircp < END_MULTI);
        }
        public static boolean isSingleValued(int ircp)
        {
            // Leaves out SKIP (0), so SKIP counts as neither single- nor multi-valued. That is why
            // paramString and paramPropString test for it first.
            return (ircp > BASE_SINGLE) && (ircp < END_SINGLE);
        }
        public static String paramString(int ircp)
        {
            // SKIP has no text form here, although paramPropString returns SKIP for it.
            if (ircp == SKIP)
                return null;
            if (isSingleValued(ircp))
                return paramsSingle[ircp-BASE_SINGLE];
            else if (isMultiValued(ircp))
                return paramsMulti[ircp-BASE_MULTI];
            return null;
        }
        /**
         * Example: 101 gives TOPIC. 50 falls between the two ranges and gives null.
         */
        public static String paramPropString(int ircp)
        {
            if (ircp == SKIP) return "SKIP";
            if ((isSingleValued(ircp))) return propNamesSingle[ircp-BASE_SINGLE];
            if (isMultiValued(ircp))    return propNamesMulti[ircp-BASE_MULTI];
            return null;
        }
        /**
         * Returns -1, the same value as INVALID_VALUE, for an unknown name.
         */
        private static int valueForParam(String s)
        {
            //tolerate SKIPs as '-'s w/o * from insert & output
            if (s.equals("-"))
                s = "SKIP";
            Integer anInt = (Integer)param2ValueMap().get(s);
            return (anInt==null) ? -1 : anInt.intValue();
        }
        
        /**
         * For each command from cmdName2IRCCommandMap, copies the template into a fresh buffer,
         * replacing <COMMAND_NAME> with the command name. On a line that holds <COMMAND_NAME>,
         * <HAS_PREFIX> is also replaced with true or false. The text is stored under the command's
         * class name plus .java. br is read to its end by the inner call.
         */
        public static HashMap javaCommandHandlerMap(java.io.BufferedReader br,
            java.io.RandomAccessFile templateRAF) throws Exception
        {
        final String CMD_MACRO = "<COMMAND_NAME>";
        final String HAS_PREFIX_MACRO = "<HAS_PREFIX>";
        final String TNP_MACRO = "<TOKENS_N_PROPS_ARRAY>";
        
        HashMap h = new HashMap(10);
                                        
        String s = null;
        HashMap cmdMap = cmdName2IRCCommandMap(br);
                                        
        java.util.Iterator iter = cmdMap.keySet().iterator();
        while (iter.hasNext())
        {
                MDKCommand cmd = (MDKCommand)cmdMap.get((String)iter.next());
				String cmdName = cmd.commandName();
				boolean hasPrefix = cmd.hasPrefix();
				String clsName = cmd.className();

				java.io.StringWriter sw = new java.io.StringWriter();
				String tLine = null;
				//reset to beginning
				templateRAF.seek(0);

				// Rewinding lets every command read the whole template. RandomAccessFile.readLine
				// turns each byte into one char, so template bytes are not decoded as UTF-8.
				while ((tLine = templateRAF.readLine())!=null)
				{
					int indexVal = -1;
					// A line holding <TOKENS_N_PROPS_ARRAY> adds nothing to the output, not even
					// its newline.
					if ((indexVal = tLine.indexOf(TNP_MACRO))!=-1)
					{
						tLine.substring(0,indexVal);
						String tnpString = "";
						sw.write(tnpString);
					}
					else
					{
						if ((indexVal = tLine.indexOf(CMD_MACRO))!=-1)
						{
							StringBuffer sb = new StringBuffer(tLine);
							sb.replace(indexVal,indexVal+CMD_MACRO.length(),cmdName);
							tLine = sb.toString();
							// indexOf runs again on the updated text because the command-name
							// replacement may have moved the prefix macro.
							if ((indexVal = tLine.indexOf(HAS_PREFIX_MACRO))!=-1)
							{
								sb.replace(indexVal,indexVal+HAS_PREFIX_MACRO.length(),hasPrefix?"true":"false");
							}
							tLine = sb.toString();
						}
						sw.write(tLine + "\n");
					}
					// The put repeats for every template line under the same key, so the map keeps
					// the complete buffer for that class.
					h.put(clsName + ".java", sw.toString());
				}

        }
        return h;
        }//end javaCommandHandlerMap
        public static HashMap cmdName2IRCCommandMap(java.io.BufferedReader br)
        throws Exception
        {
        final String COMMA = ",";
        final String COMMENTS_1 = "//";
        
        HashMap h = new HashMap(10);
        HashMap m2OMap = null;
        String sampleMsg = null;
        String expectedOutput = null;
        String s = null;
        while ((s = br.readLine())!=null)
        {
            if (s.length()>2)
            {
                // '//' anywhere in the line makes it a comment line, so command fields cannot
                // contain it.
                if (s.indexOf(COMMENTS_1) == -1)
                {//non-comments..parse
                    CharTokenizer charTok = new CharTokenizer(s.toCharArray(),COMMA);
                    charTok.reset();
                    String cmdName = String.valueOf(charTok.getNextToken());
                    String hasPrefixString = String.valueOf(charTok.getNextToken());
                    // The flag is true only when the second field exactly equals the text
                    // HAS_PREFIX.
                    boolean hasPrefixPrefix = hasPrefixString.equals(HAS_PREFIX);
                    int [] tnpArray = IRCT.getTNPArray(charTok);
                    // The sample/output pairs collected since the previous command go to this one,
                    // and the reset below starts the next command with none. A null tnpArray is
                    // passed on unchanged.
                    MDKCommand cmd = MDKCommand.instanceFor(cmdName,hasPrefixPrefix,tnpArray,m2OMap);
                    m2OMap = null;//reset
                    sampleMsg = null;
                        h.put(cmdName,cmd);
                }
                else if (s.indexOf(COMMENT_COMMENT)!=-1)
                {//skip per comment comment
                        continue;
                }
                else if (s.indexOf(MESSAGE_COMMENT)!=-1)
                {//init key
                        // The cut is made at the marker's length from position 0, which assumes
                        // the marker starts the line.
                        sampleMsg = s.substring(MESSAGE_COMMENT.length());
                }
        	else if (s.indexOf(OUTPUT_COMMENT)!=-1 )                                        
                {//+ has to preceed
        		// An output line with no pending sample is dropped. After pairing, the sample is
        		// cleared, so each output needs its own '//+ ' line before it.
        		if (sampleMsg!=null)
        		{
                		expectedOutput = s.substring(OUTPUT_COMMENT.length());
        			if (m2OMap==null)
        				m2OMap = new HashMap(1);
                        	m2OMap.put(sampleMsg,expectedOutput);
				sampleMsg = null;
				expectedOutput = null;
        		}
                }
            }//end if(s.length>2)
        }
        return h;
        }//end cmdName2IRCCommandMap
}//end IRCP

}//end MDKParsingDefault
