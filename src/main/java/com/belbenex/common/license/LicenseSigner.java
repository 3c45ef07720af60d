/*
 * Produces the parts of a signed license: the encoded license bytes, a DSA signature over them,
 * and the matching public key in encoded form. Each call to sign generates a new 1024-bit key pair
 * and signs with its private key. The results are stored in fields that the getters return. If a
 * step throws, the exception is printed and fields not yet reached keep their earlier values,
 * which are null before the first successful call. LicenseXMLWriter puts the key and signature
 * into the verification element.
 */
package com.belbenex.common.license;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class LicenseSigner
{
  private static final int KEY_SIZE = 1024;

  private byte[] data;
  private byte[] sig;
  private byte[] key;


  ///////////////////////
  // Public methods
  ///////////////////////

  public void sign(License license)
  {
    LicenseEncoder encoder = new LicenseEncoder(license);

    data = encoder.getRawData();
    
    try
    {
      KeyPairGenerator kpg = KeyPairGenerator.getInstance("DSA");
      kpg.initialize(
          KEY_SIZE,
          new SecureRandom());
      KeyPair kp = kpg.genKeyPair();

      // The generated keys go through DSA key specs and are rebuilt by the key factory. The
      // rebuilt keys are the ones used for signing and for the encoded key.
      Class prvSpecClass = 
        Class.forName("java.security.spec.DSAPrivateKeySpec");
      Class pubSpecClass = 
        Class.forName("java.security.spec.DSAPublicKeySpec");
      
      KeyFactory keyFactory = KeyFactory.getInstance("DSA");
      DSAPrivateKeySpec prvKeySpec = 
        (DSAPrivateKeySpec)keyFactory.getKeySpec(
            kp.getPrivate(),
            prvSpecClass);
      DSAPublicKeySpec pubKeySpec = 
        (DSAPublicKeySpec)keyFactory.getKeySpec(
            kp.getPublic(),
            pubSpecClass);

      PrivateKey prvKey = keyFactory.generatePrivate(prvKeySpec);
      PublicKey pubKey = keyFactory.generatePublic(pubKeySpec);
      
      Signature signature = Signature.getInstance("DSA");
      signature.initSign(prvKey);
      signature.update(data);

      sig = signature.sign();

      // getEncoded returns the X.509 SubjectPublicKeyInfo form, which LicenseVerifier reads back
      // with X509EncodedKeySpec.
      key = pubKey.getEncoded();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return;
  }

  public byte[] getData()
  {
    return(data);
  }

  public byte[] getSig()
  {
    return(sig);
  }

  public byte[] getKey()
  {
    return(key);
  }
}
