/*
 * Loads license XML from a file or a string and runs it through LicenseDigester. It keeps the
 * License only if the verifier built from the same XML accepts the signature; otherwise getLicense
 * returns null. All the work happens in the constructors, so getLicense only reports the outcome.
 * A missing file, a read failure, a parse or configuration error and a failed verification are
 * reported through the logger when one is given, instead of being thrown as checked exceptions.
 */
package com.belbenex.common.license;

import com.belbenex.common.log.Logger;
import com.belbenex.common.xml.ConfigurationException;
import com.belbenex.common.xml.ParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LicenseXMLReader
{
  ///////////////////////
  // Private data
  ///////////////////////

  private Logger logger;
  private License license;
  

  ///////////////////////
  // Construction
  ///////////////////////

  public LicenseXMLReader(Logger logger, File file)
  {
    FileInputStream fileStream = null;

    this.logger = logger;
    try
    {
      fileStream = new FileInputStream(file);
    }
    // Intercept & report exceptions.
    catch(FileNotFoundException fnfe)
    {
      if(logger != null)
      {
        logger.warn(
            "Can't find file: " +
            file.getAbsolutePath());
      }
    }
    // Continue only if the file could be opened.
    if(fileStream != null)
    {
      String xml = null;
      try
      {
        // The file is read in a single call into a buffer sized by available(), and the bytes are
        // decoded with the platform default charset.
        int size = fileStream.available();
        byte[] bytes = new byte[size];

        fileStream.read(bytes);
        fileStream.close();
        xml = new String(bytes);
      }
      // Intercept & report exceptions.
      catch(IOException ioe)
      {
        if(logger != null)
        {
          String msg =
              "Problem trying to read license data from file: " +
              file.getAbsolutePath();
          logger.warn(msg, ioe);
        }
      }
      // xml is still null when opening or reading failed, so parse is skipped and license stays
      // null.
      if(xml != null)
      {
        parse(xml);
      }
    }
  }

  public LicenseXMLReader(Logger logger, String xml)
  {
    this.logger = logger;
    parse(xml);    
  }


  ///////////////////////
  // Public methods
  ///////////////////////

  public License getLicense()
  {
    return(license);
  }


  ///////////////////////
  // Private methods
  ///////////////////////

  private void parse(String xml)
  {
    LicenseDigester digester = new LicenseDigester();
    boolean         error = false;

    // Intercept & report exceptions.
    try
    {
      digester.loadConfiguration(xml);
    }
    catch(ParserException pe)
    {
      error = true;
      if(logger != null)
      {
        String msg = "Problem trying to parse XML license data.";
        logger.warn(msg, pe);
      }
    }
    catch(ConfigurationException ce)
    {
      error = true;
      if(logger != null)
      {
        String msg = "License data configuration error.";
        logger.warn(msg, ce);
      }
    }

    // Continue if no error occurred during parsing.
    if(!error)
    {
      // Try to verify digester output.
      License         l = digester.getLicense();
      LicenseVerifier v = digester.getVerifier();

      // Verification re-encodes the parsed License and checks the signature over those bytes. The
      // values rebuilt from the XML must therefore encode exactly as they did at signing. That
      // includes the expiration time, which setExpirationDate rebuilds as 23:59:59 of the written
      // date.
      if(v.licenseIsValid(l))
      {
        license = l;
        // Unless a runtime exception is thrown, this is when the
        // reader object is considered successful.
      }
      else if(logger != null)
      {
        logger.error("The license data is not valid!");
      }
    }
    return;
  }
}
