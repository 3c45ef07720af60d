/*
 * Holds twelve boolean switches: one saying whether the license carries an expiration date, plus
 * eleven service and client switches. The no-argument constructor turns on seven of them (auth,
 * backchat, file, group, messaging, user and Java client) and leaves the rest false. The copy
 * constructor copies all twelve. LicenseEncoder writes the whole object into the signed bytes by
 * Java serialization, so adding, removing or renaming a field changes those bytes. Setter names
 * also have to match the attribute names that LicenseXMLWriter writes and LicenseDigester maps.
 */
package com.belbenex.common.license;

import java.io.Serializable;

public class LicenseFlags
implements Serializable
{
  ///////////////////////
  // Private data
  ///////////////////////

  private boolean hasExpirationDate;
  private boolean authServiceEnabled;
  private boolean backchatServiceEnabled;
  private boolean fileServiceEnabled;
  private boolean groupServiceEnabled;
  private boolean messagingServiceEnabled;
  private boolean userServiceEnabled;
  private boolean javaClientEnabled;
  private boolean win32ClientEnabled;
  private boolean webClientEnabled;
  private boolean webServicesEnabled;
  private boolean webSiteEnabled;


  ///////////////////////
  // Construction
  ///////////////////////

  public LicenseFlags()
  {
    // hasExpirationDate and the win32, web client, web services and web site switches aren't set
    // here. They stay at Java's default of false.
    setAuthServiceEnabled(true);
    setBackchatServiceEnabled(true);
    setFileServiceEnabled(true);
    setGroupServiceEnabled(true);
    setMessagingServiceEnabled(true);
    setUserServiceEnabled(true);
    setJavaClientEnabled(true);
  }
  
  /**
   * Copy constructor.
   * 
   * @param other The object to be copied.
   */
  public LicenseFlags(LicenseFlags other)
  {
    // Every field is copied through its setter. A field added to the class must also be added
    // here, or copies will get false for it.
    setHasExpirationDate(other.getHasExpirationDate());
    setAuthServiceEnabled(other.getAuthServiceEnabled());
    setBackchatServiceEnabled(other.getBackchatServiceEnabled());
    setFileServiceEnabled(other.getFileServiceEnabled());
    setGroupServiceEnabled(other.getGroupServiceEnabled());
    setMessagingServiceEnabled(other.getMessagingServiceEnabled());
    setUserServiceEnabled(other.getUserServiceEnabled());
    setJavaClientEnabled(other.getJavaClientEnabled());
    setWin32ClientEnabled(other.getWin32ClientEnabled());
    setWebClientEnabled(other.getWebClientEnabled());
    setWebServicesEnabled(other.getWebServicesEnabled());
    setWebSiteEnabled(other.getWebSiteEnabled());
  }

  ///////////////////////
  // Access
  ///////////////////////

  public void setHasExpirationDate(boolean hasExpDate)
  {
    // When this is true, the encoder puts the expiration long into the signed bytes and the writer
    // and dumper output the date. When it is false, all three leave it out.
    hasExpirationDate = hasExpDate;
    return;
  }

  public boolean getHasExpirationDate()
  {
    return(hasExpirationDate);
  }

  /**
   * The setter name matches the flags element's attribute name authServiceEnabled, which is how
   * the digester's property rule finds it. Renaming it stops existing files from setting this
   * flag.
   */
  public void setAuthServiceEnabled(boolean enabled)
  {
    authServiceEnabled = enabled;
    return;
  }

  public boolean getAuthServiceEnabled()
  {
    return(authServiceEnabled);
  }

  public void setBackchatServiceEnabled(boolean enabled)
  {
    backchatServiceEnabled = enabled;
    return;
  }

  public boolean getBackchatServiceEnabled()
  {
    return(backchatServiceEnabled);
  }

  public void setFileServiceEnabled(boolean enabled)
  {
    fileServiceEnabled = enabled;
    return;
  }

  public boolean getFileServiceEnabled()
  {
    return(fileServiceEnabled);
  }

  public void setGroupServiceEnabled(boolean enabled)
  {
    groupServiceEnabled = enabled;
    return;
  }

  public boolean getGroupServiceEnabled()
  {
    return(groupServiceEnabled);
  }

  public void setMessagingServiceEnabled(boolean enabled)
  {
    messagingServiceEnabled = enabled;
    return;
  }

  public boolean getMessagingServiceEnabled()
  {
    return(messagingServiceEnabled);
  }

  public void setUserServiceEnabled(boolean enabled)
  {
    userServiceEnabled = enabled;
    return;
  }

  public boolean getUserServiceEnabled()
  {
    return(userServiceEnabled);
  }

  public void setJavaClientEnabled(boolean enabled)
  {
    javaClientEnabled = enabled;
    return;
  }

  public boolean getJavaClientEnabled()
  {
    return(javaClientEnabled);
  }

  /**
   * This switch and the three web switches below start false, so a license meant to enable them
   * must set them before it is signed.
   */
  public void setWin32ClientEnabled(boolean enabled)
  {
    win32ClientEnabled = enabled;
    return;
  }

  public boolean getWin32ClientEnabled()
  {
    return(win32ClientEnabled);
  }

  public void setWebClientEnabled(boolean enabled)
  {
    webClientEnabled = enabled;
    return;
  }

  public boolean getWebClientEnabled()
  {
    return(webClientEnabled);
  }

  public void setWebServicesEnabled(boolean enabled)
  {
    webServicesEnabled = enabled;
    return;
  }

  public boolean getWebServicesEnabled()
  {
    return(webServicesEnabled);
  }

  public void setWebSiteEnabled(boolean enabled)
  {
    webSiteEnabled = enabled;
    return;
  }

  public boolean getWebSiteEnabled()
  {
    return(webSiteEnabled);
  }
}
