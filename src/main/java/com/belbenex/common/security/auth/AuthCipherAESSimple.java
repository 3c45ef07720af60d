package com.belbenex.common.security.auth;

import com.belbenex.foundation.AuthenticationException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES_SIMPLE cipher of the login conversation, keyed from <code>/cipher_aes_simple.key</code>
 * (format in {@link AuthenticationCipher}).
 * <p>
 * A wrapped text is the Base64 (standard alphabet, with padding, no line breaks) of a 12-byte random
 * nonce followed by the AES/GCM/NoPadding encryption (128-bit tag appended) of the text's ISO-8859-1
 * bytes, the protocol's encoding, under that nonce. A wrong key or a damaged text fails the tag check.
 */
public class AuthCipherAESSimple extends AuthenticationCipher {

   /**
    * 12 bytes is the usual GCM nonce size; wrap draws a new random one each call, so one key never
    * repeats a nonce in practice.
    */
   private static final int NONCE_LENGTH = 12;

   /**
    * The tag adds 16 bytes: wrapping "abc" gives 12 + 3 + 16 = 31 bytes, 44 Base64 characters.
    */
   private static final int TAG_BITS = 128;

   /**
    * One shared generator for all instances; SecureRandom can be used from several threads.
    */
   private static final SecureRandom random = new SecureRandom();

   private SecretKeySpec key;

   public AuthCipherAESSimple() {
   }

   public void init(String keyData) throws AuthenticationException {
      byte[] k;
      try {
         k = Base64.getDecoder().decode(keyData);
      } catch (IllegalArgumentException e) {
         throw new AuthenticationException("AES_SIMPLE key data is not Base64", e);
      }
      // Only the three AES key lengths; anything else is refused here instead of failing on first
      // use.
      if (k.length != 16 && k.length != 24 && k.length != 32) {
         throw new AuthenticationException("AES_SIMPLE key data is not a 128, 192 or 256 bit key");
      }
      key = new SecretKeySpec(k, "AES");
   }

   public String wrap(String text) throws AuthenticationException {
      byte[] nonce = new byte[NONCE_LENGTH];
      // With a fresh nonce, the same text wraps to a different line each time.
      random.nextBytes(nonce);
      // ISO-8859-1 encoding turns characters above U+00FF into '?', so such text does not survive
      // a round trip.
      byte[] enc = crypt(Cipher.ENCRYPT_MODE, nonce, text.getBytes(StandardCharsets.ISO_8859_1), 0);
      byte[] out = new byte[NONCE_LENGTH + enc.length];
      System.arraycopy(nonce, 0, out, 0, NONCE_LENGTH);
      System.arraycopy(enc, 0, out, NONCE_LENGTH, enc.length);
      return Base64.getEncoder().encodeToString(out);
   }

   public String unwrap(String text) throws AuthenticationException {
      byte[] data;
      try {
         data = Base64.getDecoder().decode(text);
      } catch (IllegalArgumentException e) {
         throw new AuthenticationException("AES_SIMPLE text is not Base64", e);
      }
      // Data of 12 to 27 bytes passes this check but cannot hold the 16-byte tag, so it fails in
      // crypt as a decryption error.
      if (data.length < NONCE_LENGTH) {
         throw new AuthenticationException("AES_SIMPLE text too short");
      }
      // data serves as both arguments: its first 12 bytes are the nonce, the rest from offset 12
      // on is ciphertext and tag.
      return new String(crypt(Cipher.DECRYPT_MODE, data, data, NONCE_LENGTH), StandardCharsets.ISO_8859_1);
   }

   /** Runs AES/GCM over data from offset on, with the first NONCE_LENGTH bytes of nonce. */
   private byte[] crypt(int mode, byte[] nonce, byte[] data, int offset) throws AuthenticationException {
      // Reached when wrap or unwrap is called before init.
      if (key == null) {
         throw new AuthenticationException("AES_SIMPLE cipher has no key");
      }
      try {
         // A new Cipher per call, so no cipher state is shared between calls or threads.
         Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
         cipher.init(mode, key, new GCMParameterSpec(TAG_BITS, nonce, 0, NONCE_LENGTH));
         return cipher.doFinal(data, offset, data.length - offset);
      } catch (GeneralSecurityException e) {
         throw new AuthenticationException("AES_SIMPLE " + (mode == Cipher.ENCRYPT_MODE ? "encryption" : "decryption") + " failed", e);
      }
   }
}
