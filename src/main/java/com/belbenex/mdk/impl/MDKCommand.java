/*
 * Holds parsing descriptions of command lines, each registered under its upper-cased name in one
 * of two static tables chosen by whether the line starts with ':'. commandFromParsing picks the
 * table from that first character and looks up the name token. getParams then walks toksAndParams
 * on the same tokenizer: tokenizer codes change its delimiters and parameter codes consume tokens.
 * The resulting strings go either to MDKHandler.handleCommandResponse through invoke or into the
 * text built by getOutput. Each command's sample lines and expected outputs can be replayed by
 * getInvalidTestCommands to count mismatches. The tables are shared static HashMaps with no
 * locking.
 */
package com.belbenex.mdk.impl;

import com.belbenex.common.text.CharTokenizer;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Parsing description of a messaging command, registered by name in the
 * prefixed or unprefixed command table.
 */
public class MDKCommand {

    public interface CommandListener {
        public void Ping();
        public void ComOpen();
        public void ServerReady();
        public void UnknownUser(String src, String dst);
        public void MsgTunnelled(String line, String T);
        public void logIncoming(String line, String messagingHost);
        public String getListenerNick();
        public String getMessagingHost();
        public void NickQuit(String nick);
    }

    public static final String PKeyIRCHandlerPkgs = "com.belbenex.interop.ma.parser";
    /**
     * Equal to PKeyIRCHandlerPkgs, so one package string serves both as the system property key
     * read in getHandlerPkgPrefixes and as its fallback value.
     */
    public static final String DefaultIRCHandlerPkgs = PKeyIRCHandlerPkgs;

    /**
     * Filled during class initialization by calling getHandlerPkgPrefixes, which sees the default
     * null and computes the list once.
     */
    private static String[] pkgsArray = getHandlerPkgPrefixes();

    private static final String[] EMPTY_PARRAY = {};

    private static int nextId = 0;
    /**
     * Each construction takes the next counter value; hashCode returns it and equals compares it.
     */
    private final int id = nextId++;

    /**
     * Both tables map upper-cased command names to instances; the constructor adds each new
     * command to one of them.
     */
    private static HashMap noPrefixs = new HashMap();
    private static HashMap hasPrefixs = new HashMap();
    String clsName;
    String cmdName;
    boolean hasPrefix;
    int[] toksAndParams;
    /**
     * Maps sample input lines to the exact getOutput string each should yield; null means the
     * command has no test pairs.
     */
    HashMap message2OutputMap = null;

    /**
     * The package list, from the system property or the default, is tokenized with space and '|'
     * as delimiters and kept in pkgsArray after the first call.
     */
    public static String[] getHandlerPkgPrefixes()
        throws SecurityException {
        if (pkgsArray == null) {
            String pkgs = PKeyIRCHandlerPkgs;
            String prop;
            if ((prop = System.getProperty(DefaultIRCHandlerPkgs)) != null)
                pkgs = prop;
            ArrayList al = new ArrayList(2);
            CharTokenizer charTok = new CharTokenizer(pkgs.toCharArray(), " |");
            while (charTok.hasMoreTokens()) {
                String token = String.valueOf(charTok.getNextToken());
                al.add(token);
            }
            // runs during static init, before EMPTY_PARRAY is assigned
            pkgsArray = (String[]) al.toArray(new String[0]);
        }
        return pkgsArray;
    }

    /**
     * Replays every sample line through parsedOutput, which finds the command again from the line
     * itself, and prints the line, the expected text and the actual text on mismatch. An exception
     * counts as one invalid and skips the rest of that command's pairs; commands without pairs are
     * printed but not counted.
     */
    private static int getInvalidTestCommands(Iterator iter) {
        int numInvalid = 0;
        MDKCommand cmd = null;
        while (iter.hasNext()) {
            cmd = (MDKCommand) iter.next();
            try {
                HashMap h = cmd.message2OutputMap;
                if (h != null) {
                    Set keySet = h.keySet();
                    for (Iterator iter2 = keySet.iterator(); iter2.hasNext();) {
                        String msg = (String) iter2.next();
                        String output = (String) h.get(msg);
                        String parsed = parsedOutput(msg.toCharArray());
                        if (!(output.equals(parsed))) {
                            System.out.println("//+ " + msg);
                            System.out.println("//- " + output);
                            System.out.println("//! " + parsed);
                            System.out.println(cmd.toStringParserOnly());
                            System.out.println();
                            numInvalid++;
                        }
                    }
                } else {
                    System.out.println("//* note: " + cmd.cmdName +
                        " - no message/output pairs to test.");
                    System.out
                        .println(cmd.toStringParserOnly());
                    System.out.println();
                }
            } catch (Exception e) {
                numInvalid++;
            }
        }
        return numInvalid;
    }

    public static int getNumberOfInvalidTestCommands() {
        int i = getInvalidTestCommands(noPrefixs.values().iterator());
        i += getInvalidTestCommands(hasPrefixs.values().iterator());
        return i;
    }

    public static boolean allCommandsAreValid() {
        return getNumberOfInvalidTestCommands() == 0;
    }

    /**
     * Null input yields null, while an empty array fails at input[0] with
     * ArrayIndexOutOfBoundsException.
     */
    public static MDKCommand commandFromParsing(char[] input,
        CharTokenizer charTok) {
        MDKCommand cmd = null;
        String token = null;
        if (input != null) {
            // For ":a B c" the token "a" is skipped and "B" is looked up in the prefixed table;
            // for "B c" the first token "B" is looked up in the unprefixed table. The prefixed
            // branch calls reset before returning, so parameter extraction starts from the reset
            // position rather than after the name.
            if (input[0] != ':') {
                token = String.valueOf(charTok.getNextToken());
                cmd = noPrefixCommandFor(token);
            } else {
                charTok.skipNextToken();
                token = String.valueOf(charTok.getNextToken());
                charTok.reset();
                cmd = hasPrefixCommandFor(token);
            }
        }
        return cmd;
    }

    public static void parseAndInvokeHandler(MDKHandler handler, char[] input)
        throws Exception {
        // The same tokenizer is shared by command lookup and parameter extraction, so its position
        // carries over from one to the other.
        CharTokenizer charTok = new CharTokenizer(input, ": ");
        MDKCommand cmd = commandFromParsing(input, charTok);
        // Lines whose command is not registered are ignored without error.
        if (cmd != null)
            cmd.invoke(handler, input, charTok);
    }

    public static String parsedOutput(char[] input) throws Exception {
        CharTokenizer charTok = new CharTokenizer(input, ": ");
        MDKCommand cmd = commandFromParsing(input, charTok);
        if (cmd == null)
            throw new Exception("parsedOutput(), no match for:[" +
                new String(input) + "]");
        return cmd.getOutput(charTok);
    }

    private static MDKCommand instanceFor(HashMap cmdmap, String cName) {
        // Upper-casing here and at registration makes lookup case-insensitive, so "ping" finds a
        // command registered as "PING".
        MDKCommand cmd = (MDKCommand) cmdmap.get(cName.toUpperCase());
        return cmd;
    }

    // NOT THREAD SAFE!
    public static MDKCommand instanceFor(String cName, boolean hasPrefix,
        int[] tnp, HashMap msg2OutMap) {
        // An existing command under this name is returned unchanged and the given tnp and
        // msg2OutMap are discarded; only a miss builds a new command, which registers itself.
        HashMap cmdmap = (hasPrefix) ? hasPrefixs : noPrefixs;
        MDKCommand cmd = instanceFor(cmdmap, cName);
        if (cmd == null)
            cmd = new MDKCommand(cName, hasPrefix, tnp, msg2OutMap);
        return cmd;
    }

    public static MDKCommand hasPrefixCommandFor(String cName) {
        return instanceFor(hasPrefixs, cName);
    }

    public static MDKCommand noPrefixCommandFor(String cName) {
        return instanceFor(noPrefixs, cName);
    }

    /**
     * Creates the list when null; allCommandStrings uses this to put the unprefixed commands first
     * and the prefixed ones after them.
     */
    private static ArrayList commandStrings(ArrayList toArrayList,
        Iterator cmdIter) {
        if (toArrayList == null)
            toArrayList = new ArrayList();
        while (cmdIter.hasNext()) {
            MDKCommand cmd = (MDKCommand) cmdIter.next();
            toArrayList.add(cmd.toString());
        }
        return toArrayList;
    }

    public static ArrayList noPrefixCommandStrings(ArrayList toArrayList) {
        return commandStrings(toArrayList, noPrefixs.values().iterator());
    }

    public static ArrayList hasPrefixCommandStrings(ArrayList toArrayList) {
        return commandStrings(toArrayList, hasPrefixs.values().iterator());
    }

    public static ArrayList allCommandStrings() {
        ArrayList al = noPrefixCommandStrings(null);
        return hasPrefixCommandStrings(al);
    }

    private MDKCommand(String cName, boolean hasPrefix, int[] tnp,
        HashMap msg2OutMap) {
        cmdName = cName;
        this.hasPrefix = hasPrefix;
        // The handler class name is "Handle" followed by the command name, so "PING" gives
        // "HandlePING".
        clsName = "Handle" + cName;
        message2OutputMap = msg2OutMap;
        toksAndParams = tnp;
        if (hasPrefix)
            hasPrefixs.put(cName.toUpperCase(), this);
        else
            noPrefixs.put(cName.toUpperCase(), this);
    }

    public String commandName() {
        return cmdName;
    }

    public String className() {
        return clsName;
    }

    public boolean hasPrefix() {
        return hasPrefix;
    }

    public final int hashCode() {
        return id;
    }

    public final boolean equals(Object o) {
        if (this == o) return true;
        if (! (o instanceof MDKCommand))
            return false;
        // o is an MDKCommand here and hashCode is final, so this compares the two ids.
        return hashCode() == o.hashCode();
    }

    public boolean equalsCommandName(String s) {
        return cmdName.equalsIgnoreCase(s);
    }

    /**
     * Writes the optional sample lines, then the name, HAS_PREFIX or NO_PREFIX, and one
     * comma-separated field per toksAndParams entry: tokenizer codes as their quoted delimiter
     * string, parameter codes by property name with SKIP shown as "-", or "null" when there is no
     * array.
     */
    private String toString(boolean toStringEverything) {
        StringWriter sw = new StringWriter();
        if (toStringEverything) {
            if (message2OutputMap != null) {
                Set keySet = message2OutputMap.keySet();
                for (Iterator iter = keySet.iterator(); iter.hasNext();) {
                    String msg = (String) iter.next();
                    sw.write("//+ " + msg + "\n");
                    sw.write("//- " + message2OutputMap.get(msg) + "\n");
                }
            } else
                sw.write("//* note: " + cmdName +
                    " - no msg/output pairs.\n");
        }
        sw.write(cmdName + "," + ((hasPrefix) ? "HAS_PREFIX" : "NO_PREFIX") +
            ",");
        if (toksAndParams != null) {
            int len = toksAndParams.length;
            for (int i = 0; i < len; i++) {
                int val = toksAndParams[i];
                String str = Integer.toString(val);
                if (MDKParsingDefault.IRCT.isTokenizer(val))
                    sw.write("\"" + MDKParsingDefault.IRCT.tokenString(val) +
                        "\"");
                else {
                    String paramProp = MDKParsingDefault.IRCP.paramPropString(val);
                    sw.write((paramProp.equals("SKIP")) ? "-" : paramProp);
                }
                if (i < (len - 1))
                    sw.write(",");
            }
        } else {
            sw.write("null");
        }
        return sw.toString();
    }

    public String toString() {
        return toString(true);
    }

    public String toStringParserOnly() {
        return toString(false);
    }

    // tokenizer entries switch the delimiters, parameter entries consume tokens
    public String[] getParams(CharTokenizer charTok) {
        String[] pArray = EMPTY_PARRAY;
        if (toksAndParams != null) {
            ArrayList al = new ArrayList(3);
            int tokOrParam = 0;
            String token = null;
            String delimiters = null;
            for(int i = 0; i < toksAndParams.length; i++) {
                tokOrParam = toksAndParams[i];
                delimiters = MDKParsingDefault.IRCT.tokenString(tokOrParam);
                // A null delimiter string marks a parameter code. While tokens remain, a code
                // without a param string skips one token and adds nothing, a single-valued code
                // takes the next token, and any other takes the remaining text. Once tokens run
                // out, every parameter code adds null, skip codes included, so three single-valued
                // codes with one token left give [tok, null, null].
                if (delimiters == null) {
                    if (charTok.hasMoreTokens()) {
                        String paramString = MDKParsingDefault.IRCP.paramString(tokOrParam);
                        if (paramString == null)
                            charTok.skipNextToken();
                        else {
                            if (MDKParsingDefault.IRCP.isSingleValued(tokOrParam))
                                token = String.valueOf(charTok.getNextToken());
                            else
                                token = String.valueOf(charTok.getRemainingStringSkipDelimiterOnce());
                            al.add(token);
                        }
                    } else
                        al.add(null);
                } else
                    charTok.setDelimiters(delimiters);
            }

            // EMPTY_PARRAY has length zero, so toArray allocates a new array for a non-empty list;
            // an empty list or a null toksAndParams returns the shared empty array.
            pArray = (String[]) al.toArray(pArray);
        }
        return pArray;
    }

    /**
     * Exceptions from the handler propagate out through parseAndInvokeHandler.
     */
    public void invoke(MDKHandler handler, char[] input, CharTokenizer charTok)
        throws Exception {
        String[] paramArray = getParams(charTok);
        int len = paramArray.length;
        String cName = this.commandName();
        handler.handleCommandResponse(cName, input, paramArray);
    }

    /**
     * Formats as NAME(["p1","p2"]), with null parameters printed as "null" inside quotes: name X
     * with ["#a", null] gives X(["#a","null"]), and no parameters give X([]).
     */
    public String getOutput(CharTokenizer charTok) throws Exception {
        StringWriter sw = new StringWriter();
        String[] paramArray = getParams(charTok);
        int len = paramArray.length;
        sw.write(commandName() + "([");
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                sw.write("\"" + paramArray[i] + "\"");
                if (i != (len - 1))
                    sw.write(",");
            }
        }
        sw.write("])");
        return sw.toString();
    }
}
