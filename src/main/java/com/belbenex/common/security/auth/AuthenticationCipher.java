package com.belbenex.common.security.auth;

import com.belbenex.foundation.AuthenticationException;
import com.belbenex.foundation.util.CipherException;
import com.belbenex.foundation.util.FilePasswordEncryption;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.ParseException;
import java.util.Base64;

/**
 * Cipher for the lines of the login conversation with login_server. An instance is made per
 * conversation, given the cipher's key data with {@link #init(String)}, then wraps the lines sent
 * and unwraps the lines received. The output of {@link #wrap(String)} is a single line.
 * <p>
 * Key file: one line holding the Base64 (standard alphabet, with padding) of the cipher's key;
 * white space around it is ignored. For AES_SIMPLE (<code>/cipher_aes_simple.key</code>) that is a
 * 128-bit AES key (192 and 256 bits are accepted too), for example
 * <code>openssl rand -base64 16 &gt; cipher_aes_simple.key</code>.
 */
public abstract class AuthenticationCipher {

   /**
    * Returns the key data held in the given key file: the Base64 text of the key.
    * @throws ParseException if the file does not hold one Base64 AES key
    */
   public static String keyDataFromFile(URL file)
      throws FileNotFoundException, UnsupportedEncodingException,
        IOException, ParseException {
      // The key bytes are turned back into Base64, the form init(String) decodes; no length is
      // checked here, AuthCipherAESSimple.init checks for 16, 24 or 32 bytes.
      try {
         return Base64.getEncoder().encodeToString(FilePasswordEncryption.readKey(file.openStream()));
      } catch (CipherException e) {
         // The key read fails as a CipherException, reported as a ParseException at offset 0 since
         // no position in the file is known.
         throw new ParseException(e.getMessage(), 0);
      }
   }

   /**
    * Sets the key from key data as returned by {@link #keyDataFromFile(URL)}.
    */
   public abstract void init(String keyData) throws AuthenticationException;

   /**
    * Returns the given text enciphered, as one line without line break.
    */
   public abstract String wrap(String text) throws AuthenticationException;

   /**
    * Returns the text enciphered by wrap.
    * @throws AuthenticationException if the text cannot be deciphered with this key
    */
   public abstract String unwrap(String text) throws AuthenticationException;
}
