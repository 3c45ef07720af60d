/*
 * Turns a License into signed XML. getXML first signs the license with LicenseSigner and keeps the
 * public key and signature. It then builds the document: declaration, DOCTYPE, a license element
 * with a flags element carrying the twelve flags as attributes, the text elements, and a
 * verification element holding key and sig as comma-separated byte values. These names match the
 * paths and setters that LicenseDigester reads. Every getXML call signs again with a new key pair,
 * so repeated calls give different key text. writeXML writes the result to a file.
 */
package com.belbenex.common.license;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;

public class LicenseXMLWriter
{
  public static final String FILE_NAME = "license-data.xml";

  ///////////////////////
  // Private data
  ///////////////////////

  private License license;
  private byte[] key;
  private byte[] sig;
  

  ///////////////////////
  // Construction
  ///////////////////////

  /**
   * Create XML writer for this license object.
   * 
   * @param license A license object to be written to XML.
   */
  public LicenseXMLWriter(License license)
  {
    this.license = license;
  }
  

  ///////////////////////
  // Public methods
  ///////////////////////

  public void writeXML(File file)
      throws
      FileNotFoundException,
      IOException
  {
    FileOutputStream fileStream = new FileOutputStream(file);
    PrintStream printStream = new PrintStream(fileStream);
    String xml = getXML();

    // println adds a newline after the closing tag.
    printStream.println(xml);
    printStream.flush();
    printStream.close();
    fileStream.flush();
    fileStream.close();
    return;
  }

  /**
   * Get the license data formatted as XML.
   * 
   * @return A string of XML text.
   */
  public String getXML()
  {
    StringBuffer buffer = new StringBuffer();

    // getData must run before createXML, because appendVerificationData reads the key and sig
    // fields that getData sets.
    getData();
    createXML(buffer);
    return(buffer.toString());
  }


  ///////////////////////
  // Private methods
  ///////////////////////

  /** Gets the cryptographic data used for the license's
   * DTD <code>&lt;&#47;verification&gt;</code> section.
   */
  private void getData()
  {
    LicenseSigner signer = new LicenseSigner();
    signer.sign(license);
    key = signer.getKey();
    sig = signer.getSig();
    return;
  }
  
  private void createXML(StringBuffer buffer)
  {
    buffer.append("<?xml version=\"1.0\"?>\n");
    buffer.append('\n');
    buffer.append("<!DOCTYPE license-data PUBLIC\n");
    buffer.append("  \"-//Belbenex//DTD License Data 1.0//EN\"\n");
    buffer.append("  \"http://www.vendor.example/dtds/" +
                  "license-data_1_0.dtd\">\n");
    buffer.append('\n');
    buffer.append("<license-data>\n");
    appendLicenseData(buffer);
    appendVerificationData(buffer);
    buffer.append("</license-data>\n");
    return;
  }
  
  private void appendLicenseData(StringBuffer buffer)
  {
    // Create a text version of the expiration date.
    DateFormat formatter =
        DateFormat.getDateInstance(DateFormat.LONG);
    // The date is written in the default locale's LONG style, which
    // License.setExpirationDate(String) parses back. The time of day is dropped, so reading
    // restores 23:59:59 of that date rather than the stored time.
    Date expDate = new Date(license.getExpirationDate());
    String expDateString = formatter.format(expDate);

    buffer.append("  <license>\n");
    appendFlags(buffer);
    // If the appropriate bit-flag is set, append the expiration date.
    if(license.getFlags().getHasExpirationDate())
    {
      // This element is left out when the flag is clear. That matches the encoder, which leaves
      // the expiration long out of the signed bytes in the same case.
      buffer.append("    <expirationDate>");
      buffer.append(expDateString);
      buffer.append("</expirationDate>\n");
    }
    buffer.append("    <companyName>");
    // The names are free text and are escaped. maxUsers is written as a plain integer and needs no
    // escaping.
    buffer.append(escapeText(license.getCompanyName()));
    buffer.append("</companyName>\n");
    buffer.append("    <domainName>");
    buffer.append(escapeText(license.getDomainName()));
    buffer.append("</domainName>\n");
    buffer.append("    <maxUsers>");
    buffer.append(license.getMaxUsers());
    buffer.append("</maxUsers>\n");
    buffer.append("  </license>\n");
    return;
  }
  
  private void appendFlags(StringBuffer buffer)
  {
    LicenseFlags flags = license.getFlags();
    
    // Each boolean is written as the text true or false, which the digester's property rule
    // converts back for the boolean setters.
    buffer.append("    <flags\n");

    buffer.append("      hasExpirationDate=\"");
    buffer.append(flags.getHasExpirationDate());
    buffer.append("\"\n");

    buffer.append("      authServiceEnabled=\"");
    buffer.append(flags.getAuthServiceEnabled());
    buffer.append("\"\n");
    
    buffer.append("      backchatServiceEnabled=\"");
    buffer.append(flags.getBackchatServiceEnabled());
    buffer.append("\"\n");
    
    buffer.append("      fileServiceEnabled=\"");
    buffer.append(flags.getFileServiceEnabled());
    buffer.append("\"\n");
    
    buffer.append("      groupServiceEnabled=\"");
    buffer.append(flags.getGroupServiceEnabled());
    buffer.append("\"\n");
    
    buffer.append("      messagingServiceEnabled=\"");
    buffer.append(flags.getMessagingServiceEnabled());
    buffer.append("\"\n");
    
    buffer.append("      userServiceEnabled=\"");
    buffer.append(flags.getUserServiceEnabled());
    buffer.append("\"\n");

    buffer.append("      javaClientEnabled=\"");
    buffer.append(flags.getJavaClientEnabled());
    buffer.append("\"\n");

    buffer.append("      win32ClientEnabled=\"");
    buffer.append(flags.getWin32ClientEnabled());
    buffer.append("\"\n");

    buffer.append("      webClientEnabled=\"");
    buffer.append(flags.getWebClientEnabled());
    buffer.append("\"\n");

    buffer.append("      webServicesEnabled=\"");
    buffer.append(flags.getWebServicesEnabled());
    buffer.append("\"\n");

    buffer.append("      webSiteEnabled=\"");
    buffer.append(flags.getWebSiteEnabled());
    buffer.append("\"\n");

    buffer.append("    />\n");
    return;
  }
  
  private void appendVerificationData(StringBuffer buffer)
  {
    buffer.append('\n');
    buffer.append("  <verification\n");
    buffer.append("    key=\"");
    // For example, bytes {48, -127, 5} become "48,-127,5". LicenseVerifier splits that text on
    // commas and reads each value with Byte.parseByte.
    buffer.append(byteArrayText(key));
    buffer.append("\"\n");
    buffer.append("    sig=\"");
    buffer.append(byteArrayText(sig));
    buffer.append("\"\n");
    buffer.append("  />\n");
    return;
  }

  /** Formats the verification key & signature elements into a text representation
   * appropriate for the integer arrays used in the DTD.
   */
  private String byteArrayText(byte[] array)
  {
    StringBuffer buffer = new StringBuffer();

    // An empty array gives an empty string. The first value is written before the loop so that
    // commas fall only between values.
    if(array.length > 0)
    {
      buffer.append(Byte.toString(array[0]));
      for(int i = 1; i < array.length; i++)
      {
        buffer.append(',');
        buffer.append(Byte.toString(array[i]));
      }
    }
    return(buffer.toString());
  }

  /** Escapes XML markup characters in element text.
   */
  private static String escapeText(String text)
  {
    if(text == null)
    {
      return(text);
    }
    StringBuffer escaped = new StringBuffer();

    for(int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      // Only &, < and > are replaced, which is enough for element text. For example, "A&B <Ltd>"
      // becomes "A&amp;B &lt;Ltd&gt;".
      if(c == '&')
      {
        escaped.append("&amp;");
      }
      else if(c == '<')
      {
        escaped.append("&lt;");
      }
      else if(c == '>')
      {
        escaped.append("&gt;");
      }
      else
      {
        escaped.append(c);
      }
    }
    return(escaped.toString());
  }
}
