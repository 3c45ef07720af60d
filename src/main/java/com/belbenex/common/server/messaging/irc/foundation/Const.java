/*
 * Holds the shared literals for an IRC-style messaging protocol: command and reply tokens,
 * separators, mode letters, user-facing notices, log markers and IRC numeric reply codes. Every
 * field is public static final and the class has no methods. Its one piece of setup is the static
 * block that fills GROUP_ATTRIBS_TO_MODES when the class is first initialized, mapping group
 * attributes to mode letter strings.
 */
package com.belbenex.common.server.messaging.irc.foundation;

import com.belbenex.foundation.GroupAttribute;

import java.util.HashMap;
import java.util.Map;

public class Const {
    /**
     * A zero-length array has no elements to change, so this one instance can be shared wherever
     * an empty String array is needed.
     */
    public final static String [] EMPTY_STRINGARRAY = new String[]{};
    /**
     * Command and reply tokens end in a space so an argument can be appended directly, e.g. PING +
     * "srv1" gives "PING srv1".
     */
    public final static String PING = "PING ";
    public final static String PONG = "PONG ";
    public final static String WHOIS = "WHOIS ";
    public final static String WHOALL = "WHOALL ";
    public final static String MODE = "MODE ";
    public final static String MODIFY = "MODIFY ";
    public final static String PRIVMSG = "PRIVMSG ";
    public final static String JOIN = "JOIN ";
    public final static String SUBSCRIBE = "SUBSCRIBE ";
    public final static String SJOIN = "SJOIN ";
    public final static String KICK = "KICK ";
    public final static String KILL = "KILL ";
    public final static String USER = "USER ";
    public final static String NICK = "NICK ";
    public final static String INVITE = "INVITE ";
    public final static String LIST = "LIST ";
    public final static String PASS = "PASS ";
    public final static String QUIT = "QUIT ";
    public final static String TOPIC = "TOPIC ";
    public final static String SQUIT = "SQUIT ";
    public final static String SERVER = "SERVER ";
    public final static String SVINFO = "SVINFO ";
    public final static String CONTACTLIST = "CONTACTLIST ";
    public final static String CUS2_OPS= "+ :@";
    public final static String BAN_FLAG= "+b";
    public final static String ADMIN_OPS= "isw";
    public final static String ONLINE= "O ";
    /**
     * AWAY and ACTIVE hold the same string "A ", so they cannot be told apart by value alone.
     */
    public final static String AWAY= "A ";
    public final static String ACTIVE= "A ";
    public final static String INACTIVE= "I ";
    public final static String RENAME_NICK = "RENAME ";
    public final static String SIOP = "SIOP ";
    public final static Map GROUP_ATTRIBS_TO_MODES = new HashMap();
    public final static String CHANNAME = "CHANNAME ";
    public final static String COMPLIANCE= "COMPLIANCE ";
    public final static String CUSTODIAN= "CUSTODIAN";
    public final static String LOGGER= "LOGGER";
    public final static String LMT= "LMT ";
    public final static String WHOREG = "WHOREG ";
    public final static String CREATE = "CREATE ";
    public final static String DELETE = "DELETE ";
    /**
     * TRUE and TEMP_SUBSCRIPTION are both "T", and ATSYM and ADMIN_PREFIX are both "@"; equal
     * strings compare equal whichever constant produced them.
     */
    public final static String TRUE= "T";
    public final static String FALSE= "F";
    public final static String RPLJOIN= "RPLJOIN ";
    public final static String RPLPRESCH= "RPLPRESCH ";
    public final static String RPLMSGCH= "RPLMSGCH ";
    public final static String ACTIVE_REQUEST= "ACTIVE";
    public final static String RPLACTIVE= "RPLACTIVE ";
    public final static String RPLWHOREG = "RPLWHOREG ";
    public final static String RPLWHOREGEND = "RPLWHOREGEND ";
    public final static String RPLUNSUBSCRIBE= "RPLUNSUBSCRIBE ";
    public final static String RPLSUBSCRIBE= "RPLSUBSCRIBE ";
    public final static String RPLWHOLOGIN= "RPLWHOLOGIN ";
    public final static String RPLGETATTR= "RPLGETATTR ";
    public final static String RPLCONTACTLIST= "RPLCONTACTLIST ";
    public final static String RPLUSERPERM= "RPLUSERPERM ";
    public final static String LPRIV= "LPRIV ";
    public final static String ERRPERM= "ERRPERM ";
    public final static String UID_TOK="%";
    public final static String ADHOC_PREFIX="#";
    public final static String GID_TOK="$";
    public final static String TEMP_SUBSCRIPTION= "T";
    public final static String PERM_SUBSCRIPTION= "P";
    /**
     * These notices end in a newline, so they can be concatenated without adding one.
     */
    public final static String JOINED_MESSAGE= "User joined\n";
    public final static String JOIN_DENIED_MESSAGE = "User denied join\n";
    public final static String PARTED_MESSAGE= "User left\n";
    public final static String ADD_HOC_MESSAGE= "Ad-hoc channel created and joined\n";
    public final static String CUSTODIAN_INVITEDMSG = "Custodian was given an invite!\n";
    public final static String BANG = "!";
    public final static String ATSYM = "@";
    public final static String ADMIN_PREFIX = "@";
    public final static String MODE_UNSPECIFIED= "0";
    /**
     * P and S are both a single space; SC adds a colon after the space, which in IRC lines marks
     * the start of a final parameter that may itself contain spaces.
     */
    public final static String P=" ";
    public final static String S=" ";
    public final static String SC=" :";
    public final static String C=",";
    public final static String T="\t";
    /**
     * COLON_CHAR is the char form of DELIMITER, for char-based searches such as indexOf;
     * DELIMITER_WS is the same colon followed by a space.
     */
    public final static char COLON_CHAR=':';
    public final static String DELIMITER=":";
    public final static String DELIMITER_WS=": ";
    public final static String IRC_STRING_VERSION="VERSION";
    /**
     * A string holding the single control character with code 7 (the ASCII BEL character).
     */
    public final static String ALERT_CHAR=String.valueOf((char)7);
    public final static String HANDLE_COMMAND_RESPONSE = "handleCommandResponse";
    /**
     * IGNORED and RECEIVED both contain "<<" while SENT contains ">>", so log lines show direction
     * by the arrow.
     */
    public final static String IGNORED = " Ignored: << ";
    public final static String RECEIVED = " << ";
    public final static String SENT = " >> ";
    public final static String NO_NICK_HISTORY_AVAIL = "No nickname history available.";
    public final static String NO_SUCH_NICK = "No such nickname.";
    public final static String USER_NOT_REGISTERED = "User not registered.";
    public final static String USER_NOT_LOGGED_IN = "User not not logged in.";
    public final static String MAX_GROUP_LIMIT= "The User has joined the maximum number of groups.";
    public final static String NO_CUSTODIAN = "The custodian server is disconnected from the network.";
    public final static String ONE_CONNECTION_ONLY = "Only one connection allowed for this server.";
    public final static String THERE_IS_ONLY_CUS2 = "There is only Cus2'ing.";
    public final static String ADMIN_INFO = "Administrative info about ";
    public final static String WARNING_MESSAGE = "** WARNING: ";
    /**
     * Each warning string repeats the "** WARNING: " prefix literally rather than building on
     * WARNING_MESSAGE, so changing that prefix means editing every one of them; the same holds for
     * the "** ERROR: " strings.
     */
    public final static String INCORRECT_NPARAMS_MESSAGE = "** WARNING: Incorrect num of params received: ";
    public final static String DUPLICATE_MESSAGE = "** WARNING: Duplicate ";
    public final static String UNKNOWN_MESSAGE = "** WARNING: Unknown ";
    public final static String DIFFERENT_MESSAGE = "** WARNING: Received request for different ";
    public final static String UNKNOWN_MODE = "** WARNING: Unknown mode ";
    public final static String UNKNOWN_ATTRIB = "** WARNING: Unknown Attribute or mode ";
    public final static String UNKNOWN_ATTRIB_VALUE = "** WARNING: Unknown cant create attribute value from string ";
    public final static String ERROR_MESSAGE = "** ERROR: ";
    public final static String NOT_A_NUMBER_MESSAGE = "** ERROR: A number-type arg is not a number: ";
    public final static String NO_SUBSCRIPTION_LIST = "** ERROR: Incorrect num of params received, no subscription list ";
    /**
     * The S_ERR_ strings are the text names of the IRC numeric errors just below, ERR_NOSUCHNICK
     * 401, ERR_USERNOTINCHANNEL 441 and ERR_USERONCHANNEL 443.
     */
    public final static String S_ERR_NOSUCHNICK = "ERR_NOSUCHNICK";
    public final static String S_ERR_USERNOTINCHANNEL = "ERR_USERNOTINCHANNEL";
    public final static String S_ERR_USERONCHANNEL = "ERR_USERONCHANNEL";
    /**
     * These numbers follow the standard IRC numeric reply codes, grouped by the command family
     * they answer.
     */
    public final static int ERR_NOSUCHNICK = 401;
    public final static int ERR_NOSUCHSERVER = 402;
    public final static int ERR_NOSUCHCHANNEL = 403;
    public final static int ERR_WASNOSUCHNICK= 406;
    public final static int ERR_USERNOTINCHANNEL=441;
    public final static int ERR_USERONCHANNEL=443;
    //Others
    public final static int RPL_VERSION =351;
    public final static int RPL_INFO= 371;
    public final static int RPL_ENDOFINFO =374;
    public final static int RPL_TIME= 391;
    
    // STATS
    public final static int RPL_STATSLINKINFO =211;
    public final static int RPL_STATSCOMMANDS =212;
    public final static int RPL_STATSCLINE= 213;
    public final static int RPL_STATSNLINE =214;
    public final static int RPL_STATSILINE =215;
    public final static int RPL_STATSKLINE= 216;
    public final static int RPL_STATSYLINE =218;
    public final static int RPL_ENDOFSTATS =219;
    public final static int RPL_STATSLLINE =241;
    public final static int RPL_STATSUPTIME =242;
    public final static int RPL_STATSOLINE =243;
    public final static int RPL_STATSHLINE =244;
    
    // TRACE
    public final static int RPL_TRACESERVER =206;
    
    // ADMIN
    public final static int RPL_ADMINME =256;
    public final static int RPL_ADMINLOC1 =257;
    public final static int RPL_ADMINLOC2=258;
    public final static int RPL_ADMINEMAIL= 259;
    
    // WHOIS
    public final static int RPL_WHOISUSER =311;
    public final static int RPL_WHOISSERVER =312;
    public final static int RPL_WHOISOPERATOR=313;
    public final static int RPL_WHOISIDLE=317;
    public final static int RPL_ENDOFWHOIS =318;
    public final static int RPL_WHOISCHANNELS=319;
    public final static int RPL_AWAY =301;
    
    // LUSER
    public final static int RPL_LUSERCLIENT =251;
    public final static int RPL_LUSEROP =252;
    public final static int RPL_LUSERUNKNOWN =253;
    public final static int RPL_LUSERCHANNELS =254;
    public final static int RPL_LUSERME =255;
    
    // TS
    public final static int TS_CURRENT = 3;
    /**
     * TS_CURRENT and TS_MIN are both 3, so the current and the minimum value are the same.
     */
    public final static int TS_MIN =3;
    public final static String TS_STRING = "TS";
    
    public final static int SJOIN_TS_VAL = 0;
    
    // Attribute Strings 
    public final static String USERNAME_ATTRIB_STR = "USERNAME";
    public final static String UID_ATTRIB_STR = "ID";
    /**
     * STATUS, STATUSMSG, AWAYMSG, ONLINEMSG and OFFLINEMSG match the upper-case alias keys in
     * ServerMessagingUtils' map; getUserAttributeFromString upper-cases its input before looking
     * them up, so renaming one here without changing that map breaks the alias.
     */
    public final static String STATUS_ATTRIB_STR = "STATUS";
    public final static String MESSAGE_ATTRIB_STR = "STATUSMSG";
    public final static String AWAYMSG_ATTRIB_STR = "AWAYMSG";
    public final static String ONLINEMSG_ATTRIB_STR = "ONLINEMSG";
    public final static String OFFLINEMSG_ATTRIB_STR = "OFFLINEMSG";
    
    static {
        // The map field is assigned above, and static initializers run in source order, so it
        // already exists when this block fills it. SECRET_GROUP and DISABLED_GROUP both map to
        // "s", so a reverse lookup from "s" would match two keys; EXTERNAL_GROUP maps to the
        // two-letter string "xs".
        GROUP_ATTRIBS_TO_MODES.put(GroupAttribute.LOG_MESSAGES,"g");
        GROUP_ATTRIBS_TO_MODES.put(GroupAttribute.AUDITORIUM_GROUP,"m");
        GROUP_ATTRIBS_TO_MODES.put(GroupAttribute.NONMEMBER_MESSAGABLE_GROUP,"n");
        GROUP_ATTRIBS_TO_MODES.put(GroupAttribute.RESTRICT_GROUP,"r");
        GROUP_ATTRIBS_TO_MODES.put(GroupAttribute.SECRET_GROUP,"s");
        GROUP_ATTRIBS_TO_MODES.put(GroupAttribute.DISABLED_GROUP,"s");
        GROUP_ATTRIBS_TO_MODES.put(GroupAttribute.EXTERNAL_GROUP,"xs");
    }
}
