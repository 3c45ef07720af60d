/*
 * Prints a readable report of a License to a PrintStream. It writes a header, then one checkbox
 * line per flag marked "x" when set. Next come the expiration date (only when hasExpirationDate is
 * set), the names and the user limit, and finally a blank line. All methods are static, and the
 * private constructor prevents instances.
 */
package com.belbenex.common.license;

import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;

public abstract class LicenseDumper
{
  ///////////////////////
  // Construction
  ///////////////////////

  private LicenseDumper()
  { /* This class only supplies static methods. */ }
  

  ///////////////////////
  // Public methods
  ///////////////////////

  /** Dumps a license onto PrintStream argument.
   */
  public static void dump(License license, PrintStream out)
  {
    // Both the license and its flags must be non-null, since dumpFlags and dumpOther call through
    // them.
    LicenseFlags flags = license.getFlags();

    out.println("License Data:");
    dumpFlags(flags, out);
    dumpOther(license, out);
    out.println();
    return;
  }


  ///////////////////////
  // Private methods
  ///////////////////////

  private static void dumpFlags(LicenseFlags flags, PrintStream out)
  {
    out.println("  Flags:");
    // A set flag prints as "    [x] Has expiration date." and a clear one as "    [ ] Has
    // expiration date.". The space keeps the columns aligned.
    out.println("    [" +
        check(flags.getHasExpirationDate()) +
        "] Has expiration date.");
    out.println("    [" +
        check(flags.getAuthServiceEnabled()) +
        "] Auth service enabled.");
    out.println("    [" +
        check(flags.getBackchatServiceEnabled()) +
        "] Backchat service enabled.");
    out.println("    [" +
        check(flags.getFileServiceEnabled()) +
        "] File service enabled.");
    out.println("    [" +
        check(flags.getGroupServiceEnabled()) +
        "] Group service enabled.");
    out.println("    [" +
        check(flags.getMessagingServiceEnabled()) +
        "] Messaging service enabled.");
    out.println("    [" +
        check(flags.getUserServiceEnabled()) +
        "] User service enabled.");
    out.println("    [" +
        check(flags.getJavaClientEnabled()) +
        "] Java client enabled.");
    out.println("    [" +
        check(flags.getWin32ClientEnabled()) +
        "] Win32 client enabled.");
    out.println("    [" +
        check(flags.getWebClientEnabled()) +
        "] Web client enabled.");
    out.println("    [" +
        check(flags.getWebServicesEnabled()) +
        "] Web services enabled.");
    out.println("    [" +
        check(flags.getWebSiteEnabled()) +
        "] Web site enabled.");
    return;
  }

  private static String check(boolean value)
  {
    return(value ? "x" : " ");
  }

  private static void dumpOther(License license, PrintStream out)
  {
    // The stored milliseconds are shown in the default locale's LONG date style with no time of
    // day. A value at 23:59:59 therefore shows only its calendar date.
    if(license.getFlags().getHasExpirationDate())
    {
      Date date = new Date(license.getExpirationDate());
      DateFormat formatter =
          DateFormat.getDateInstance(DateFormat.LONG);
      out.println("  Expiration date: " + formatter.format(date));
    }
    out.println("  Company name: " + license.getCompanyName());
    out.println("  Domain name: " + license.getDomainName());
    out.println("  Max. users: " + license.getMaxUsers());
    return;
  }
}
