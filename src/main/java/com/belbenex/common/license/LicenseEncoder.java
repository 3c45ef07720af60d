package com.belbenex.common.license;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Builds the exact bytes that are signed and verified. Signer and verifier both call this, so the
 * field order and conditions here define the signature format.
 */
public class LicenseEncoder
{
  ///////////////////////
  // Private data
  ///////////////////////

  private License license;
  

  ///////////////////////
  // Construction
  ///////////////////////

  public LicenseEncoder(License license)
  {
    this.license = license;
    return;
  }
  

  ///////////////////////
  // Public methods
  ///////////////////////

  public byte[] getRawData()
  {
    return(encode());
  }


  ///////////////////////
  // Private methods
  ///////////////////////

  private byte[] encode()
  {
    byte[] rawData = null;

    try
    {
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      // Java serialization also writes stream headers and the serialized form of LicenseFlags, so
      // changing that class changes the encoded bytes.
      ObjectOutputStream objStream = new ObjectOutputStream(byteStream);

      // Receive the license data and encode it as a byte array.

      // Version (integer).
      objStream.writeInt(license.getVersion());

      // Flags (object).
      objStream.writeObject(license.getFlags());

      // Expiration date (long).
      if(license.getFlags().getHasExpirationDate())
      {
        // Written only when the flag is set, so with the flag clear the date does not affect the
        // signature.
        objStream.writeLong(license.getExpirationDate());
      }

      // Company name (string).
      objStream.writeObject(license.getCompanyName());

      // Domain name (string).
      objStream.writeObject(license.getDomainName());

      // Max. users (integer).
      objStream.writeInt(license.getMaxUsers());

      objStream.flush();
      objStream.close();
      byteStream.close();
      rawData = byteStream.toByteArray();
    }
    catch(IOException ioe)
    {
      // Even if an exception occurs, the return value will be the
      // initialized value, null.  This is OK.
    }
    return(rawData);
  }
}
