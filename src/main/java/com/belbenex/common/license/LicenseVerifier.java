package com.belbenex.common.license;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.StringTokenizer;

public class LicenseVerifier
{
  private byte[] key;
  private byte[] sig;


  ///////////////////////
  // Construction
  ///////////////////////

  public LicenseVerifier()
  {
    // Start out with empty byte arrays, since the key & sig
    // will be set with string arguments, which might not
    // encode properly.
    key = new byte[0];
    sig = new byte[0];
  }


  ///////////////////////
  // Access
  ///////////////////////

  public void setKey(String keyString)
  {
    // Malformed text leaves key null, and verification then fails inside the catch.
    key = convert(keyString);
    return;
  }

  public void setSig(String sigString)
  {
    sig = convert(sigString);
    return;
  }


  ///////////////////////
  // Public methods
  ///////////////////////

  public boolean licenseIsValid(License license)
  {
    boolean valid = false;
    
    LicenseEncoder encoder = new LicenseEncoder(license);
    byte[] rawData = encoder.getRawData();

    try
    {
      X509EncodedKeySpec pubKeySpec =
          new X509EncodedKeySpec(key);
      // Asks for the SUN provider by name. If it is absent, the exception is caught and the
      // license is reported invalid.
      KeyFactory keyFactory =
          KeyFactory.getInstance("DSA", "SUN");
      PublicKey pubKey = keyFactory.generatePublic(pubKeySpec);
      Signature signature =
          Signature.getInstance("DSA", "SUN");
      signature.initVerify(pubKey);
      signature.update(rawData);
      // Checks the bytes re-encoded from the License, not the XML text, so layout and any field
      // the encoder skips do not affect the result.
      valid = signature.verify(sig);
    }
    catch(Exception e)
    {
      // Any failure leaves valid == false.
    }
    return(valid);
  }


  ///////////////////////
  // Private methods
  ///////////////////////

  /** Parses comma-separated byte values; returns null on a malformed value.
   */
  private static byte[] convert(String text)
  {
    // Example: "12,-3,127" gives {12,-3,127}. Each value must lie from -128 to 127, so "200" or "
    // 3" (with a space) gives null. An empty string gives a zero-length array.
    StringTokenizer t = new StringTokenizer(text, ",");
    byte[] bytes = new byte[t.countTokens()];
    int i = 0;

    while(t.hasMoreTokens())
    {
      try
      {
        String str = t.nextToken();
        byte b = Byte.parseByte(str);
        bytes[i++] = b;
      }
      catch(NumberFormatException nfe)
      {
        bytes = null;
        break;
      }
    }
    return(bytes);
  }
}
