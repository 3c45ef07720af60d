/*
 * Holds the licensed terms as a serializable bean: format version, feature flags, an expiration
 * time in milliseconds, company and domain names, and a user limit. The XML rules fill it through
 * the String overloads of setExpirationDate and setMaxUsers. Both overloads ignore text they can't
 * parse and keep the value already stored. LicenseEncoder later reads the same getters to build
 * the bytes that are signed and verified. setVersion and versionIsValid are package-only, so code
 * outside the package can't change the version.
 */
package com.belbenex.common.license;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class License
implements Serializable
{
  public static final int LATEST_VERSION = 1;

  ///////////////////////
  // Protected data
  ///////////////////////
  
  /** License data format version. */
  protected int version;

  /** License flags. */
  protected LicenseFlags flags;

  /** License expiration date in milliseconds since 1970. */
  protected long expirationDate;

  /** Company's name. */
  protected String companyName;

  /** Domain's name. */
  protected String domainName;

  /** Maximum allowed number of users. */
  protected int maxUsers;


  ///////////////////////
  // Construction
  ///////////////////////

  public License()
  {
    // A new license starts at LATEST_VERSION with default flags, no expiration time and empty
    // names. The name setters keep the names as empty strings rather than null.
    version = LATEST_VERSION;
    flags = new LicenseFlags();
    expirationDate = 0L;
    companyName = "";
    domainName = "";
    maxUsers = 0;
  }
  
  /**
   * Copy constructor.
   * 
   * @param other The object to be copied.
   */
  public License(License other)
  {
    version = other.version;
    // Flags are deep-copied, so changing the copy's flags leaves the original untouched. The name
    // strings are immutable and can be shared.
    flags = new LicenseFlags(other.flags);
    expirationDate = other.expirationDate;
    companyName = other.companyName;
    domainName = other.domainName;
    maxUsers = other.maxUsers;
  }


  ///////////////////////
  // Access
  ///////////////////////

  public int getVersion()
  {
    return(version);
  }
  
  public void setFlags(LicenseFlags flags)
  {
    this.flags = flags;
    return;
  }

  public LicenseFlags getFlags()
  {
    return(flags);
  }

  public void setExpirationDate(long expirationDate)
  {
    this.expirationDate = expirationDate;
    return;
  }

  /**
   * Parses a date in the default locale's LONG style, which is the style LicenseXMLWriter writes.
   * It stores the last second of that day. A string that doesn't parse leaves expirationDate
   * unchanged.
   */
  public void setExpirationDate(String expDateString)
  {
    DateFormat formatter = DateFormat.getDateInstance(DateFormat.LONG);
    try
    {
      // 86,400,000 ms in a day minus 1,000 gives 86,399,000, so a date parsed as 00:00:00 becomes
      // 23:59:59 of the same day.
      final long FULL_DAY_MINUS_ONE_SECOND =
          (1000L * 60L * 60L * 24L) - 1000L;

      Date date = formatter.parse(expDateString);
      expirationDate = date.getTime() + FULL_DAY_MINUS_ONE_SECOND;
    }
    catch(ParseException pe)
    { /* Do nothing. */ }
    return;
  }

  public long getExpirationDate()
  {
    return(expirationDate);
  }

  public void setCompanyName(String companyName)
  {
    // A null name is stored as an empty string, so the writer and the encoder always get a string.
    if(companyName == null)
    {
      companyName = "";
    }
    this.companyName = companyName;
    return;
  }

  public String getCompanyName()
  {
    return(companyName);
  }

  public void setDomainName(String domainName)
  {
    if(domainName == null)
    {
      domainName = "";
    }
    this.domainName = domainName;
    return;
  }
  
  public String getDomainName()
  {
    return(domainName);
  }

  public void setMaxUsers(int maxUsers)
  {
    this.maxUsers = maxUsers;
    return;
  }

  /**
   * Body text from the maxUsers element arrives here. Text that Integer.parseInt rejects, such as
   * "ten" or " 10" with a leading space, keeps the old value, which is 0 on a new License.
   */
  public void setMaxUsers(String maxUsersString)
  {
    try
    {
      maxUsers = Integer.parseInt(maxUsersString);
    }
    catch(NumberFormatException nfe)
    { /* Do nothing. */ }
    return;
  }

  public int getMaxUsers()
  {
    return(maxUsers);
  }


  ///////////////////////
  // Package helpers
  ///////////////////////

  static boolean versionIsValid(int v)
  {
    // Accepts only 1 through LATEST_VERSION. With LATEST_VERSION at 1, only version 1 passes.
    if((v >= 1) &&
       (v <= LATEST_VERSION))
    {
      return(true);
    }
    else
    {
      return(false);
    }
  }

  void setVersion(int v)
  {
    version = v;
    return;
  }
}
