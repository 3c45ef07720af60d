/*
 * Keeps a registry of IRC command descriptors in two static maps, one for lines starting with a
 * ':' prefix and one for lines without, each keyed by the upper-cased command name.
 * parseAndInvokeHandler splits a raw line on ':' and ' ', commandFromParsing picks the descriptor
 * from the command word, getParams walks the descriptor's token/param id sequence to pull
 * parameters, and invoke hands them to a handler class named "Handle" plus the command name. That
 * handler class is loaded by reflection from the configured packages and is cached both globally
 * and per command. Each descriptor may also hold sample message/output pairs, which the static
 * self-test re-parses through getOutput and compares.
 */
package com.belbenex.common.server.messaging.irc.parser;

import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.common.server.messaging.irc.utility.TraceHandler;
import com.belbenex.common.text.CharTokenizer;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class IRCCommand
{
  /**
   * Keyed by the fully qualified handler class name and shared by every command, so two commands
   * resolving to the same class get the same handler instance.
   */
  public static final HashMap CachedHandlers = new HashMap(66); // guess 60 or so elements
  //================================
  public static final String PKeyIRCHandlerPkgs = "cus2.irc.handler.pkgs";
  public static final String DefaultIRCHandlerPkgs= "com.belbenex.common.server.messaging.irc.serverhandler";
  
  /**
   * Filled during class initialisation, so the system property is read only once and later changes
   * to it have no effect.
   */
  private static String[] pkgsArray = getHandlerPkgPrefixes();
  private static final String[] EMPTY_PARRAY = new String[0];
  //=======================================
  // A unique ID to distinguish each instance by defining hashCode()
  private static int nextId = 0;
  /**
   * Each instance takes the next counter value, which hashCode returns and equals compares, so two
   * distinct instances never compare equal even with the same command name.
   */
  private final int id = nextId++;
  //============================
  private static HashMap noPrefixs = new HashMap();
  private static HashMap hasPrefixs = new HashMap();
  //====================================
  String clsName;
  // looked up once and then reused for every invocation of this command
  AbstractHandling handler = null;
  String cmdName;
  boolean hasPrefix;

  // is null if this command doesn't accept params
  // otherwise a sequence of tokenizer ids and param ids
  int[] toksAndParams;
  /**
   * Maps a sample raw message to the exact string getOutput is expected to produce for it; null
   * means the command has no samples.
   */
  HashMap message2OutputMap = null;
  private TraceHandler traceHandler = new TraceHandler();

  //========================
  // for reading config
  public static String[] getHandlerPkgPrefixes() throws SecurityException
  {
    if (pkgsArray == null)
    {
      // The property, when set, replaces the default entirely rather than being added to it.
      String pkgs = DefaultIRCHandlerPkgs;
      String s;
      if ((s = System.getProperty(PKeyIRCHandlerPkgs)) != null)
      {
        pkgs = s;
      }
      ArrayList al = new ArrayList(2);
      // Splits on space or '|', so a value like "a.b|c.d" yields two prefixes that are tried in
      // that order.
      CharTokenizer charTok = new CharTokenizer(pkgs.toCharArray(), " |");
      while (charTok.hasMoreTokens())
      {
        String token = String.valueOf(charTok.getNextToken());
        al.add(token);
      }
      pkgsArray = (String[]) al.toArray(new String[0]);
    }//if
    return pkgsArray;
  }//meth

  private AbstractHandling getHandlerClassFor(String className) throws InstantiationException, IllegalAccessException, ClassNotFoundException
  {
    /*
      Load class impl from the first package in which it can be found,
      in the order the package prefixes are configured.
      First package that has the command is the one that gets used.
    */
    String[] pkgPrefixes = getHandlerPkgPrefixes();
    for (int i = 0; i < pkgPrefixes.length; i++)
    {
      String pkgPrefix = pkgPrefixes[i];
      String clsName = new StringBuffer().append(pkgPrefix).append(".").append(className).toString();
      // BEGIN caching - before class loading
      if (CachedHandlers.containsKey(clsName))
      {
        AbstractHandling aHandler = (AbstractHandling) CachedHandlers.get(clsName);
        return aHandler;
      }//if
      try
      {
        Class cls = null;
        try
        {
          cls = Class.forName(clsName);
        }
        catch (ClassNotFoundException e)
        {
          // Fallback when Class.forName fails; if this also throws, the outer catch moves on to
          // the next prefix.
          ClassLoader cl = ClassLoader.getSystemClassLoader();
          if (cl != null)
          {
            cls = cl.loadClass(clsName);
          }
        }
        if (cls == null)
        {
          continue;
        }
        try
        {
          // If instantiation fails, the trace is printed and the loop falls through to the next
          // prefix instead of returning.
          AbstractHandling aHandler = (AbstractHandling) cls.newInstance();
          // cache it
          CachedHandlers.put(clsName, aHandler);
          return aHandler;
        } 
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      catch (Exception e)
      {
        // not found in this package; try the next one
      }
    }//for
    // Reached when no prefix yields an instance; this result is not put in CachedHandlers, though
    // invoke keeps it in the command's handler field.
    return AbstractHandling.UNKNOWN_HANDLER;
  }//meth

  // Tests the message/output pairs of each command; returns the number of failures.
  private static int getInvalidTestCommands(Iterator iter)
  {
    int numInvalid = 0;
    IRCCommand cmd = null;
    while (iter.hasNext())
    {
      cmd = (IRCCommand) iter.next();
      try
      {
        HashMap h = cmd.message2OutputMap;
        if (h != null)
        {
          Set keySet = h.keySet();
          Iterator iter2 = keySet.iterator();
          while (iter2.hasNext())
          {
            String msg = (String) iter2.next();
            String output = (String) h.get(msg);
						// Re-parses the sample through the full lookup and parameter path, so a
						// sample whose command word resolves to a different registered command is
						// also reported as a mismatch.
						String po = parsedOutput(msg.toCharArray());
            if (!output.equals(po))
            {
              System.out.println("Invalid command: ");
              System.out.println(new StringBuffer().append("//+ ").append(msg).toString());
              System.out.println(new StringBuffer().append("//- ").append(output).toString());
              System.out.println(new StringBuffer().append("//! ").append(po).toString());
              System.out.println(cmd.toStringParserOnly());
              System.out.println();
              // Counts each mismatching pair, so one command can add several failures.
              numInvalid++;
            }
          }//while
        }
        else
        {
          // Commands without samples are reported but not counted as invalid.
          System.out.println(new StringBuffer().append("//* note: ").append(cmd.cmdName)
                                               .append(" - no message/output pairs to test.").toString());
          System.out.println(cmd.toStringParserOnly());
          System.out.println();
        }//else
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // An exception aborts the rest of this command's pairs and counts as one failure.
        numInvalid++;
      }
    }//while:commands
    return numInvalid;
  }//meth

  public static int getNumberOfInvalidTestCommands()
  {
    int i = getInvalidTestCommands(noPrefixs.values().iterator());
    i += getInvalidTestCommands(hasPrefixs.values().iterator());
    return i;
  }//meth

  public static boolean allCommandsAreValid()
  {
    return getNumberOfInvalidTestCommands() == 0;
  }//meth 

  /**
   * Returns null when the command word is not registered; the tokenizer is left positioned for
   * getParams either way.
   */
  public static IRCCommand commandFromParsing(char[] input, CharTokenizer charTok)
  {
    IRCCommand cmd = null;
    String token = null;
    String cmdMsg = new String(input); // just for tracing
    if (input != null)
    {
      if (input[0] != ':')
      {
        // no prefix
        token = String.valueOf(charTok.getNextToken());
        cmd = noPrefixCommandFor(token);
      }
      else
      {
        // Skips the prefix token, reads the command word, then rewinds, so prefixed descriptors
        // must account for the prefix token themselves.
        charTok.skipNextToken();
        token = String.valueOf(charTok.getNextToken());
        charTok.reset(); // start parsing again from the beginning
        cmd = hasPrefixCommandFor(token);
      }
    }//if
    return cmd;
  }//meth

  public static void parseAndInvokeHandler(IRCAbstractHandlerListener session, char[] input) throws Exception
  {
    // Both ':' and ' ' start as delimiters; a descriptor's tokenizer entries may replace them
    // while parameters are read.
    CharTokenizer charTok = new CharTokenizer(input, ": ");
    IRCCommand cmd = commandFromParsing(input, charTok);
    if (cmd != null)
    {
      cmd.invoke(session, input, charTok);
    }
    else
    {
      throw new Exception(new StringBuffer().append("parseAndInvokeHandler: no match found for command:[")
                              .append(new String(input))
                              .append("]").toString());
    }//else:no-match
  }//meth

  /** 
    * returns..."parsed output" of a command message
    * Might be nice to have a means of parsing and returning the cmd instead of the translation/printout
    */
  public static String parsedOutput(char[] input) throws Exception
  {
    CharTokenizer charTok = new CharTokenizer(input, ": ");
    String cmdMsg = new String(input); // just for tracing
    IRCCommand cmd = commandFromParsing(input, charTok);
    if (cmd == null)
    {
      throw new Exception(new StringBuffer().append("parsedOutput(), no match for:[").append(cmdMsg).append("]").toString());
    }
    // Renders the command as NAME(["p1","p2"]), the form compared against the sample outputs.
    return cmd.getOutput(charTok);
  }//meth

  private static IRCCommand instanceFor(HashMap cmdmap, String cName)
  {
    // Upper-casing here and at registration makes lookups case-insensitive, so "ping" finds a
    // command registered as "PING".
    IRCCommand cmd = (IRCCommand) cmdmap.get(cName.toUpperCase());
    return cmd;
  }//method

  // public factory
  public static IRCCommand instanceFor(String cName, boolean hasPrefix, int[] tnp, HashMap msg2OutMap)
  {
    HashMap cmdmap = hasPrefix ? hasPrefixs : noPrefixs;
    IRCCommand cmd = instanceFor(cmdmap, cName);
    // An already registered command is returned as is, and the passed sequence and samples are
    // ignored; only a new name creates and registers an instance.
    if (cmd == null)
    {
      cmd = new IRCCommand(cName, hasPrefix, tnp, msg2OutMap);
    }
    return cmd;
  }//method

  public static IRCCommand hasPrefixCommandFor(String cName)
  {
    return instanceFor(hasPrefixs, cName);
  }//method

  public static IRCCommand noPrefixCommandFor(String cName)
  {
    return instanceFor(noPrefixs, cName);
  }//method

  private static ArrayList commandStrings(ArrayList toArrayList, Iterator cmdIter)
  {
    if (toArrayList == null)
    {
      toArrayList = new ArrayList();
    }
    while (cmdIter.hasNext())
    {
      IRCCommand cmd = (IRCCommand) cmdIter.next();
      toArrayList.add(cmd.toString());
    }//while
    return toArrayList;
  }//method

  public static ArrayList noPrefixCommandStrings(ArrayList toArrayList)
  {
    return commandStrings(toArrayList, noPrefixs.values().iterator());
  }//method

  public static ArrayList hasPrefixCommandStrings(ArrayList toArrayList)
  {
    return commandStrings(toArrayList, hasPrefixs.values().iterator());
  }//method

  public static ArrayList allCommandStrings()
  {
    // Non-prefixed commands come first, then prefixed ones appended to the same list.
    ArrayList al = noPrefixCommandStrings(null);
    return hasPrefixCommandStrings(al);
  }//method

  //  =================================
  // private c-tor to get instance via factory-like instanceFor()
  private IRCCommand(String cName, boolean hasPrefix, int[] tnp, HashMap msg2OutMap)
  {
    this.cmdName = cName;
    this.hasPrefix = hasPrefix;
    // For cName "PING" this gives "HandlePING", the simple name searched under each package
    // prefix.
    this.clsName = new StringBuffer().append("Handle").append(cName).toString();
    message2OutputMap = msg2OutMap;
    toksAndParams = tnp;
    // The constructor registers the instance itself, so every object built through the factory
    // lands in exactly one map.
    if (hasPrefix)
    {
      hasPrefixs.put(cName.toUpperCase(), this);
    }
    else
    {
      noPrefixs.put(cName.toUpperCase(), this);
    }
  }//c-tor

  // methods

  // e.g. PING
  public String commandName()
  {
    return cmdName;
  }//method

  // e.g. "HandlePING" for HandlePING.java 
  public String className()
  {
    return clsName;
  }//method

  public boolean hasPrefix()
  {
    return hasPrefix;
  }//method

  public final int hashCode()
  {
    return id;
  }//method

  public final boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (!(o instanceof IRCCommand))
    {
      return false;
    }
    return this.hashCode() == o.hashCode();
  }//method

  public boolean equalsCommandName(String s)
  {
    return this.cmdName.equalsIgnoreCase(s);
  }//method

  /**
   * Produces the sample pairs as "//+ msg" and "//- output" lines when asked, then one line
   * NAME,HAS_PREFIX|NO_PREFIX, followed by quoted tokenizer strings and param names, with SKIP
   * shown as "-".
   */
  private String toString(boolean toStringEverything)
  {
    StringWriter sw = new StringWriter();
    //----------------------
    if (toStringEverything)
    {
      // first print out examples
      if (message2OutputMap != null)
      {
        Set keySet = message2OutputMap.keySet();
        Iterator iter = keySet.iterator();
        while (iter.hasNext())
        {
          String msg = (String) iter.next();
          sw.write(new StringBuffer().append("//+ ").append(msg).append("\n").toString());
          sw.write(new StringBuffer().append("//- ").append(message2OutputMap.get(msg)).append("\n").toString());
        }//while
      }
      else
      {
        sw.write(new StringBuffer().append("//* note: ").append(cmdName).append(" - no msg/output pairs.\n").toString());
      }//else
    }//if
    // then, print out stringified parsed command 
    //----------------------
    sw.write(new StringBuffer().append(this.cmdName).append(",").append(this.hasPrefix ? "HAS_PREFIX" : "NO_PREFIX").append(",").toString());
    if (toksAndParams != null)
    {
      int len = toksAndParams.length;
      for (int i = 0; i < len; i++)
      {
        int val = toksAndParams[i];
        String strValue = Integer.toString(val);
        // Tokenizer ids and param ids share one int sequence; the tokenizer table decides which
        // kind each value is.
        if (IRCParsingDefault.IRCT.isTokenizer(val))
        {
          sw.write(new StringBuffer().append("\"").append(IRCParsingDefault.IRCT.tokenString(val)).append("\"").toString());
        }
        else
        {
          String p = IRCParsingDefault.IRCP.paramPropString(val);
          sw.write(p.equals("SKIP") ? "-" : p);
        }
        if (i < len - 1)
        {
          sw.write(",");
        }
      }//for
    }//if
    else
    {
      sw.write("null");
    }//else
    return sw.toString();
  }//toString

  public String toString()
  {
    return toString(true);
  }//toString()

  public String toStringParserOnly()
  {
    return toString(false);
  }//toString

  /**
   * Walks toksAndParams in order; the result holds one entry per non-skipped param, with null
   * where input ran out, and is empty when the command takes no params.
   */
  public String[] getParams(CharTokenizer charTok) throws Exception
  {
    String[] pArray = EMPTY_PARRAY;
    if (toksAndParams != null)
    {
      ArrayList al = new ArrayList(3);
      int tokOrParam = 0;
      String token = null;
      String s = null;
      for (int i = 0; i < toksAndParams.length; i++)
      {
        tokOrParam = toksAndParams[i];
        s = IRCParsingDefault.IRCT.tokenString(tokOrParam);
        // A null token string means the id is a param, not a delimiter change.
        if (s == null)
        {
          if (charTok.hasMoreTokens())
          {
            s = IRCParsingDefault.IRCP.paramString(tokOrParam);
            if (s == null)
            {
              // A param with no param string still consumes one token but adds no entry to the
              // result.
              charTok.skipNextToken(); // skipped param still consumes the next token
            }
            else
            {
              // Single-valued params take one token; others take the rest of the line, as for
              // trailing text.
              if (IRCParsingDefault.IRCP.isSingleValued(tokOrParam))
              {
                token = String.valueOf(charTok.getNextToken());
              }
              else
              {
                token = String.valueOf(charTok.getRemainingStringSkipDelimiterOnce());
              }
              al.add(token);
            }//else:found next param
          }
          else
          {
            // no tokens left for this param
            al.add(null);
          }
        }
        else
        {
          // Delimiters set here apply to every following param until the next tokenizer entry.
          charTok.setDelimiters(s);
        }
      }//for:toksAndParams
      // Passing the empty shared array lets toArray allocate a correctly sized String array.
      pArray = (String[]) al.toArray(pArray);
    }//if
    return pArray;
  }//meth

  public void invoke(IRCAbstractHandlerListener session, char[] input, CharTokenizer charTok) throws Exception
  {
    String[] paramArray = getParams(charTok);
    int len = paramArray.length;
    // Looked up on first invoke only; every later call for this command reuses the stored handler,
    // even UNKNOWN_HANDLER.
    if (handler == null)
    {
      handler = getHandlerClassFor(clsName);
    }
    handler.handleCommandResponse(session, input, paramArray);
  }//invoke

  public String getOutput(CharTokenizer charTok) throws Exception
  {
    StringWriter sw = new StringWriter();
    String[] paramArray = getParams(charTok);
    int len = paramArray.length;
    sw.write(new StringBuffer().append(this.commandName()).append("([").toString());
    if (len > 0)
    {
      for (int i = 0; i < len; i++)
      {
        // Every parameter is quoted, so a missing one shows as "null" in quotes.
        sw.write(new StringBuffer().append("\"").append(paramArray[i]).append("\"").toString());
        if (i != len - 1)
        {
          sw.write(",");
        }
      }//for
    }//if
    sw.write("])");
    return sw.toString();
  }//getOutput

//------------------------
}//class
