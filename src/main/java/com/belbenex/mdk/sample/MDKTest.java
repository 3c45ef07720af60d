/*
 * Command-line client that connects to the messaging server using settings from mdktest.props and
 * then runs one command named by the first argument. The command is either a live chat that sends
 * and echoes messages, or a history search before, after or between times, or relative to a
 * message id. main calls setUp, which must succeed first because every command uses the connected
 * mdk field; interactive then dispatches to one handler, and main finally disconnects and exits.
 * Each search handler parses its arguments through the get* helpers, prints its syntax and
 * rethrows on any parse failure, runs one mdk query and prints the result through printMessages
 * and formatMessage. The chat command instead registers the inner Listener, which prints incoming
 * events while this thread sends a message per group about once a second.
 */
package com.belbenex.mdk.sample;

import com.belbenex.common.foundation.MessageImpl;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.MAGroup;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.MessageAttribute;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserPresenceAttribute;
import com.belbenex.mdk.FilePostMessage;
import com.belbenex.mdk.MDK;
import com.belbenex.mdk.MDKConfig;
import com.belbenex.mdk.MDKFactory;
import com.belbenex.mdk.exception.MDKConfigException;
import com.belbenex.mdk.exception.MDKException;
import com.belbenex.mdk.exception.MessagingServerAccessException;
import com.belbenex.mdk.exception.RemoteServerAccessException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Command-line test client for the MDK that supports chatting
 * and message searches.  The configuration is read from mdktest.props
 */
public class MDKTest {
    
    /**
     * Set by setUp; every command handler and getGroups use it, so it must be configured and
     * connected before interactive runs.
     */
    protected MDK mdk;
    protected MDKConfig config;
    /**
     * Same pattern that getMillis parses, so a printed timestamp can be pasted back as a FROMDATE
     * or TODATE argument.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss");

    /**
     * An exception from the command is printed and the client still disconnects; the exit status
     * here is 0 whatever the command did, while setUp, beforeMsg and afterMsg call System.exit
     * themselves on some failures.
     */
    public static void main(String[]args) {
        MDKTest test = new MDKTest();
        try {
            test.setUp();
            test.interactive(args);
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
        	// Disconnect errors are swallowed so the process still reaches System.exit.
        	test.mdk.disconnect();
        } catch(MDKException ex) {
            // Ignore
        }
        // System.exit ends the JVM even if threads started by the MDK are still running.
        System.exit(0);
    }

    private void interactive(String[]args) throws Exception {
        // Check command
        for(int i = 0; i < args.length; i++) {
            String arg = args[i];
        }
        String type = "[missing arguments]";
        // With no arguments the type stays at a value matching no command, so the final branch
        // prints the list of valid commands.
        if(args == null || args.length == 0) {
            type = "[missing arguments]";
        } else {
           type = args[0];     
        }
        Message[] chat = null;
        if("before".equals(type)) {
            before(args);
        } else if("after".equals(type)) {
            after(args);
        } else if("between".equals(type)) {
            between(args);
        } else if("afterMsg".equals(type)) {
            afterMsg(args);
        } else if("beforeMsg".equals(type)) {
            beforeMsg(args);
        } else if("chat".equals(type)) {
            chat(args);
        } else {
            System.out.println("BAD TEST: Unrecognized command type: "+type);
            System.out.println("Valid command types: chat, before, after, between, afterMsg, beforeMsg");
        }
    }

    /**
     * Prints the column header, then one formatted line per message in array order; an empty
     * result prints only the header.
     */
    private void printMessages(Message[] chat) {
        printHeader();
        for(int i = 0; i < chat.length; i++) {
          Message message = chat[i];
          System.out.println(formatMessage(message));
        }
    }

    private void printHeader() {
        System.out.println("---------------------------------------------");
        System.out.println("group	 : date			 : user		 : id	 : alert : content");
        System.out.println("---------------------------------------------");
    }

    /**
     * Builds one line in the header's column order: group name, timestamp, sender, id, alert mark,
     * content, separated by tab and colon. The target is cast to Group, so the message must be
     * addressed to a group.
     */
    private String formatMessage(Message message) {
        Group g = (Group)message.getTarget();
        StringBuffer out = new StringBuffer();
        out.append(g.getName());
        out.append("\t : ");
        // The timestamp is taken as epoch milliseconds and rendered with the shared
        // yyyyMMdd-HHmmss formatter.
        out.append(formatter.format(new Date(message.getTimeStamp())));
        out.append("\t : ");
        out.append(message.getSource().getUserName());
        out.append("\t : ");
        out.append(message.getID());
        out.append("\t : ");
        // "!" marks an alert, "-" any other message (a received message always carries the
        // attribute, with the value false when it is no alert).
        out.append(Boolean.TRUE.equals(message.getAttributeValue(MessageAttribute.ALERT_MESSAGE)) ? "!" : "-");
        out.append("\t : ");
        out.append(message.getContent());
 
        return out.toString();
    }

    /**
     * Searches backwards from a message id in one group, with arguments GROUP MSGID COUNT and an
     * optional case flag and words. Any failure in the required part, such as a missing argument,
     * a non-numeric id or an unknown group, prints the syntax and rethrows to main.
     */
    private void beforeMsg(String[] args) throws Exception {
        Group[] groups = null;
        Message m = null;
        int messageID = 0;
        int numMessages = 0;
        boolean caseSensitive = false;
        String[] matchwords = null;
        try {
            groups = getGroups(args[1]);
            // Message-relative searches need a single channel; a name list like a/b yields two
            // groups and ends the process with status 1.
            if(groups.length != 1) {
                System.out.println("BAD TEST: Expected exactly one group for a message based search.");
                System.exit(1);
            }
            messageID = (int)getMessageID(args[2]);
            // The anchor message carries only the id and group, with the remaining constructor
            // arguments null or zero, and is handed to the MDK as the reference point of the
            // search.
            m = new MessageImpl(messageID, groups[0], null, 0, null);
            numMessages = getNumMessages(args[3]);
        } catch(Exception e) {
            System.out.println("Syntax for a 'beforeMsg' search:");
            System.out.println("beforeMsg GROUPNAME MSGID COUNT [CASESENSITIVE] [MATCHWORDS...]");
            System.out.println("-");
            System.out.println("GROUPNAME is the name of the channel you want to search");
            System.out.println("MSGID is the ID of the message from which you are searching relative to");
            System.out.println("COUNT is the number of messages to fetch, between 10 and 500");
            System.out.println("CASESENSITIVE is true or false, optional - use only with MATCHWORDS");
            System.out.println("MATCHWORDS is a space separated list of words to match");
            throw e;
        }
        // The case flag and words are read only when at least one word follows the flag, that is
        // six or more arguments; with exactly five, args[4] is ignored and all messages are
        // fetched with matchwords null and caseSensitive false.
        if(args.length >= 6) {
            caseSensitive = getCaseSensitive(args[4]);
            matchwords = getMatchwords(args, 5);
        } else {
            System.out.println("No matchwords specified - fetching all messages.");
        }
        Message[]chat = mdk.getMessagesBefore(m, numMessages, matchwords, caseSensitive);
        printMessages(chat);
    }

    /**
     * Same argument handling and exits as beforeMsg, but asks the MDK for messages after the
     * anchor message.
     */
    private void afterMsg(String[] args) throws Exception {
        Group[] groups = null;
        Message m = null;
        int messageID = 0;
        int numMessages = 0;
        boolean caseSensitive = false;
        String[] matchwords = null;
        try {
            groups = getGroups(args[1]);
            if(groups.length != 1) {
                System.out.println("BAD TEST: Expected exactly one group for a message based search.");
                System.exit(1);
            }
            messageID = (int)getMessageID(args[2]);
            m = new MessageImpl(messageID, groups[0], null, 0, null);
            numMessages = getNumMessages(args[3]);
        } catch(Exception e) {
            System.out.println("Syntax for a 'afterMsg' search:");
            System.out.println("afterMsg GROUPNAME MSGID COUNT [CASESENSITIVE] [MATCHWORDS...]");
            System.out.println("-");
            System.out.println("GROUPNAME is the name of the channel you want to search");
            System.out.println("MSGID is the ID of the message from which you are searching relative to");
            System.out.println("COUNT is the number of messages to fetch, between 10 and 500");
            System.out.println("CASESENSITIVE is true or false, optional - use only with MATCHWORDS");
            System.out.println("MATCHWORDS is a space separated list of words to match");
            throw e;
        }
        if(args.length >= 6) {
            caseSensitive = getCaseSensitive(args[4]);
            matchwords = getMatchwords(args, 5);
        } else {
            System.out.println("No matchwords specified - fetching all messages.");
        }
        Message[]chat = mdk.getMessagesAfter(m, numMessages, matchwords, caseSensitive);
        printMessages(chat);
    }

    /**
     * Searches one or more groups between two times. Both dates go through getMillis, so each is
     * parsed strictly and may be shifted by one millisecond; no count is passed, so the query is
     * bounded only by the two times.
     */
    private void between(String[] args) throws Exception {
        Group[] groups = null;
        long from = 0;
        long to = 0;
        boolean caseSensitive = false;
        String[] matchwords = null;
        try {
            groups = getGroups(args[1]);
            from = getMillis(args[2]);
            to = getMillis(args[3]);
        } catch(Exception e) {
            System.out.println("Syntax for a 'between' search:");
            System.out.println("between GROUPNAMES FROMDATE TODATE [CASESENSITIVE] [MATCHWORDS...]");
            System.out.println("-");
            System.out.println("GROUPNAMES is a slash(/) separated list of channels");
            System.out.println("FROMDATE is a date string of the form yyyyMMdd-HHmmss");
            System.out.println("TODATE is a date string of the form yyyyMMdd-HHmmss");
            System.out.println("CASESENSITIVE is true or false, optional - use only with MATCHWORDS");
            System.out.println("MATCHWORDS is a space separated list of words to match");
            throw e;
        }
        // As in the other searches, match words start at args[5] and need at least six arguments.
        if(args.length >= 6) {
            caseSensitive = getCaseSensitive(args[4]);
            matchwords = getMatchwords(args, 5);
        } else {
            System.out.println("No matchwords specified - fetching all messages.");
        }
        Message[]chat = mdk.getMessagesBetween(groups, from, to, matchwords, caseSensitive);
        printMessages(chat);
    }

    /**
     * Asks for COUNT messages in the listed groups after FROMDATE, using the time-based
     * getMessagesAfter overload rather than the message-based one used by afterMsg.
     */
    private void after(String[] args) throws Exception {
        Group[] groups = null;
        long from = 0;
        int numMessages = 0;
        boolean caseSensitive = false;
        String[] matchwords = null;
        try {
            groups = getGroups(args[1]);
            from = getMillis(args[2]);
            numMessages = getNumMessages(args[3]);
        } catch(Exception e) {
            System.out.println("Syntax for a 'after' search:");
            System.out.println("after GROUPNAMES FROMDATE COUNT [CASESENSITIVE] [MATCHWORDS...]");
            System.out.println("-");
            System.out.println("GROUPNAMES is a slash(/) separated list of channels");
            System.out.println("FROMDATE is a date string of the form yyyyMMdd-HHmmss");
            System.out.println("COUNT is the number of messages to fetch, between 10 and 500");
            System.out.println("CASESENSITIVE is true or false, optional - use only with MATCHWORDS");
            System.out.println("MATCHWORDS is a space separated list of words to match");
            throw e;
        }
        if(args.length >= 6) {
            caseSensitive = getCaseSensitive(args[4]);
            matchwords = getMatchwords(args, 5);
        } else {
            System.out.println("No matchwords specified - fetching all messages.");
        }
        Message[]chat = mdk.getMessagesAfter(groups, from, numMessages, matchwords, caseSensitive);
        printMessages(chat);
    }

    /**
     * Mirror of after: asks for COUNT messages in the listed groups before FROMDATE through the
     * time-based getMessagesBefore overload.
     */
    private void before(String[] args) throws Exception {
        Group[] groups = null;
        long from = 0;
        int numMessages = 0;
        boolean caseSensitive = false;
        String[] matchwords = null;
        try {
            groups = getGroups(args[1]);
            from = getMillis(args[2]);
            numMessages = getNumMessages(args[3]);
        } catch(Exception e) {
            System.out.println("Syntax for a 'before' search:");
            System.out.println("before GROUPNAMES FROMDATE COUNT [CASESENSITIVE] [MATCHWORDS...]");
            System.out.println("-");
            System.out.println("GROUPNAMES is a slash(/) separated list of channels");
            System.out.println("FROMDATE is a date string of the form yyyyMMdd-HHmmss");
            System.out.println("COUNT is the number of messages to fetch, between 10 and 500");
            System.out.println("CASESENSITIVE is true or false, optional - use only with MATCHWORDS");
            System.out.println("MATCHWORDS is a space separated list of words to match");
            throw e;
        }
        if(args.length >= 6) {
            caseSensitive = getCaseSensitive(args[4]);
            matchwords = getMatchwords(args, 5);
        } else {
            System.out.println("No matchwords specified - fetching all messages.");
        }
        Message[]chat = mdk.getMessagesBefore(groups, from, numMessages, matchwords, caseSensitive);
        printMessages(chat);
    }

    /**
     * Joins each listed group and sends one numbered message per group each round, about one round
     * per second, for DURATION seconds (default 30). A non-numeric duration prints the syntax and
     * rethrows; arguments after the duration are ignored.
     */
    private void chat(String[] args) throws Exception {
        long start = System.currentTimeMillis();
        Group[] groups = null;
        int duration = 30;
        try {
            groups = getGroups(args[1]);
            if(args.length > 2) {
                duration = Integer.parseInt(args[2]);
            }
        } catch(Exception e) {
            System.out.println("Syntax for a 'chat' command:");
            System.out.println("chat GROUPNAMES [DURATION]");
            System.out.println("-");
            System.out.println("GROUPNAMES is a slash(/) separated list of channels to chat on");
            System.out.println("DURATION is the seconds of time to chat for at the rate of one message per second, default 30.");
            throw e;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
        // The start time forms a prefix, so lines read like PREFIX: message 3 and messages from
        // separate runs can be told apart.
        String prefix = formatter.format(new Date());
        printHeader();
        // The listener is added before the groups are joined, so events and messages arriving on
        // them are printed with " < " while this thread prints its own sends with " > ".
        Listener mdkListener = new Listener();
        mdk.addMDKListener(mdkListener);
        // Join all groups
        for(int i = 0; i < groups.length; i++) {
            Group group = groups[i];
            mdk.joinGroup(group.getName());
        }
        // Chat
        boolean keepChatting = true;
        int count = 0;
        do {
            for(int i = 0; i < groups.length; i++) {
                Group group = groups[i];
                String content = prefix + ": message " + count;
                // echo to console
                System.out.println(" > " + content);
                mdk.sendMessage(group, content, false);
            }
            long now = System.currentTimeMillis();
            // Elapsed time is checked before the sleep, so at least one round always runs; with
            // duration 2, rounds normally start at about 0, 1 and 2 seconds, and the third sees
            // 2000 ms or more elapsed and ends the loop after its sleep.
            keepChatting = (now - start) < (duration * 1000);
            count++;
            Thread.sleep(1000);
        } while(keepChatting);
    }

    /**
     * Copies every argument from startingIndex on; with seven arguments and index 5, args[5] and
     * args[6] become the two match words. Returns null, meaning no word filter, when none remain.
     */
    private String[] getMatchwords(String[]args, int startingIndex) {
        int matchWordCount = args.length - startingIndex;
        if(matchWordCount <= 0) {
            System.out.println("WARNING: no matchwords specified");
            return null;
        }
        String[] matchwords = new String[matchWordCount];
        for(int i = 0; i < matchWordCount; i++) {
            matchwords[i] = args[i + startingIndex];
            System.out.println("matchword = " + matchwords[i]);
        }
        return matchwords;
    }

    /**
     * Boolean.valueOf is true only for "true" in any letter case, so "TRUE" gives true and "yes"
     * or a typo gives false without an error.
     */
    private boolean getCaseSensitive(String arg) {
        Boolean caseSensitive = Boolean.valueOf(arg);
        System.out.println("caseSensitive = " + caseSensitive);
        return caseSensitive.booleanValue();
    }

    /**
     * A non-numeric value throws NumberFormatException, which the calling handler turns into its
     * syntax message; an out-of-range value such as 5 or 1000 only prints a warning and is still
     * returned.
     */
    private int getNumMessages(String arg) {
        int numMessages = Integer.parseInt(arg);
        System.out.println("numMessages = " + numMessages);
        if(numMessages < 10 || numMessages > 500)
            System.out.println("WARNING: Message count must be between 10 and 500");
        return numMessages;
    }

    /**
     * A non-numeric id throws NumberFormatException, which the calling handler turns into its
     * syntax message.
     */
    private long getMessageID(String arg) {
        long messageID = Long.parseLong(arg);
        System.out.println("messageID = " + messageID);
        return messageID;
    }

    /**
     * Converts a yyyyMMdd-HHmmss string, read in the default time zone, to epoch milliseconds.
     */
    private long getMillis(String arg) throws ParseException {
        // Parse time
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
        // strict, so that a malformed date such as 20261399-256199 is reported, not rolled over
        formatter.setLenient(false);
        try {
            Date d = formatter.parse(arg);
            // The printed value is the one before the adjustment below.
            System.out.println("timeInMillis = " + d.getTime());
            long time = d.getTime();
            // A time that is an exact multiple of ten seconds is moved one millisecond later:
            // 1000000000 becomes 1000000001, while 1000000001 is returned unchanged.
            if((time % 10000) == 0) time++;
            return time;
        } catch(ParseException e) {
            System.out.println("BAD TEST: Unable to parse date: " + arg);
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Splits a slash separated list and looks each name up, so "a/b" gives two groups in that
     * order. An unknown name, for which getGroup returns null, becomes an exception that is
     * printed and rethrown, so one bad name fails the whole command.
     */
    private Group[] getGroups(String names) throws Exception {
        String[] nameList = names.split("/");
        Group[]groups = new Group[nameList.length];
        for(int i = 0; i < nameList.length; i++) {
            String s = nameList[i];
            try {
                groups[i] = mdk.getGroup(s);
                if(groups[i] == null) throw new Exception("No such group: " + s);
                System.out.println("group = " + groups[i].getName());
                // Each group found is cast to MAGroup to read its logging flag; a group that is
                // not logged only triggers a warning and stays in the list.
                MAGroup g = (MAGroup)groups[i]; 
                if(!g.isLogged()) {
                    System.out.println("WARNING: group " + g.getName() + " is not logged");
                }
            } catch(Exception e) {
                System.out.println("BAD TEST: Unable to lookup group named " + s);
                e.printStackTrace();
                throw e;
            }
        }
        return groups;
    }

    
    
    /**
     * Loads mdktest.props from the working directory, builds an MDKConfig with a default for each
     * missing key, validates it, then creates, configures and connects the MDK. Any failure ends
     * the process: status 0 for an unreadable file or a bad configuration, 1 for connection
     * errors.
     */
    protected void setUp() {
    	Properties props = new Properties();
    	
        try {
	     	InputStream propFile = new FileInputStream("mdktest.props");
	    	props.load(propFile);
        } catch (IOException ioe) {
        	System.out.println("Unable to read configuration file mdktest.props : " + ioe.getMessage());
        	System.exit(0);
        }
        
        Properties p = props;
        
		 // Get username, password, host and cache timeout
		String uname = p.getProperty("username", "mdktest");
		String pwd =  p.getProperty("password", "password");
		String host = p.getProperty("host", "192.168.2.1");
		String cache_expire_seconds = p.getProperty("cache_timeout_seconds", "60");

		// The password is masked as **** in this log line.
		System.out.println("Connecting to the MDK with: "
				+ uname + "/" + "****" + "/" + host);
    	
        // Initialization
        config = new MDKConfig();
        try {
            config.setConfigProperty("username", uname);
            config.setConfigProperty("userpassword", pwd);
            config.setConfigProperty("allhosts", host);
            config.setConfigProperty("should_increment_nick", "true");
            config.setConfigProperty("cache_timeout_seconds", cache_expire_seconds);

            // Validation runs before the MDK is created, so a bad configuration stops the process
            // before any connection attempt.
            config.validateConfig();

            mdk = MDKFactory.createMDK();
            // The configuration is applied here, before connect is called in the next step.
            mdk.configure(config);
        } catch (Exception ex) {
            System.out.println("\nError initializing: " + ex.getMessage());
            System.exit(0);
        }

        // Connection
        System.out.println("Connecting to MindAlign....");
        try {
            mdk.connect();
        } catch (MessagingServerAccessException me) {
            System.out.println("MDK unable to connect to messaging server: " + me.getMessage());
            me.printStackTrace();
            System.exit(1);
        } catch (RemoteServerAccessException re) {
            System.out.println("MDK unable to access remote services: " + re.getMessage());
            re.printStackTrace();
            System.exit(1);
        } catch (MDKConfigException ce) {
            System.out.println("MDK connection was configured incorrectly: " + ce.getMessage());
            System.exit(1);
        } catch(Exception any) {
            System.out.println("MDK unknown error: " + any.getMessage());
            any.printStackTrace();
            System.exit(1);
        }
        System.out.println("Connection successful.");
    }

    /**
     * Receives MDK callbacks during chat: messages, presence, membership, topic, attribute and
     * name changes are printed, several events are counted in the public fields, and the handlers
     * with empty bodies ignore their events.
     */
    class Listener implements MDK.MDKListener {

        /**
         * Each counter is incremented only by its matching handler below.
         */
        public int groupChanged;
        public int userCreated;
        public int groupAdminAdded;
        public int groupMessage;
        
        /**
         * Incoming group messages reuse formatMessage, so they line up with the header printed by
         * chat.
         */
        public void onGroupMessage(User sender, Group group, Message m) {
            groupMessage++;
            System.out.println(" < " + formatMessage(m));
        }


        public void onPrivateMessage(User sender, Message m) {
            System.out.println(" < " + formatMessage(m));
        }


        public void onFilePostMessage(FilePostMessage msg) {
        }


        public void onPresence(User u, UserPresenceAttribute state, String msg) {
            System.out.println("PRESENCE: " + u.getUserName() + " set presence to " + state.getName() + " = " + msg);
        }


        public void onUserJoin(User user, Group group) {
            System.out.println("JOIN: " + user.getUserName() + " joined to " + group.getName());
        }


        public void onUserKicked(User user, Group group) {
            System.out.println("KICK: " + user.getUserName() + " kicked from " + group.getName());
        }


        public void onUserLeft(User user, Group group) {
            System.out.println("PART: " + user.getUserName() + " parted from " + group.getName());
        }


        public void onError(int errcode, String info) {
        }


        /**
         * value is the new boolean setting of the changed attribute att.
         */
        public void onGroupChanged(Group group, GroupAttribute att, boolean value) {
            System.out.println("CHANGE: " + group.getName() + " was changed. " + att.getName() + "=" + value);
            this.groupChanged++;
        }


        public void onTopicChanged(Group g, String newtopic) {
            System.out.println("TOPIC: " + g.getName() + " was changed to " + newtopic);
        }

        
        public void onInvite(Group g) {
        }

        
        public void onUserNameChanged(User user, String oldname, String newname) {
            System.out.println("USERNAMECHANGE: " + oldname + " was changed to " + newname);
        }
        
        public void onGroupAdminAdded(Group group, User admin) {
            this.groupAdminAdded++;
        }

        public void onGroupAdminRemoved(Group group,	User admin) {}

        public void onUserCreated(User user) {
            this.userCreated++;
        }

        public void onUserDeleted(User user) {

        }

		/**
		 * Connection loss and reconnection produce no output here, and the chat loop keeps calling
		 * sendMessage regardless.
		 */
		public void onDisconnect() {
		}

		public void onReconnect() {
		}
    }

}
