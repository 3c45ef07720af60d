package com.belbenex.common.security.auth;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.common.util.Base64;
import com.belbenex.common.util.HMAC_MD5;
import com.belbenex.foundation.AuthenticationException;
import com.belbenex.foundation.PLService;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.MessageDigest;
import java.text.ParseException;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Validates base64 tokens of nine ':'-separated fields, signed with HMAC-MD5 under a key looked up
 * by issuer name. Issuer keys live in a static map that is read and written only while holding
 * issuer_map_lock.
 */
public class TokenValidator {

   private static final int
      TIME_MILLI_FROM_SEC = 1000;   // multiply by the seconds to get the millis
   /**
    * The grace period widens both ends of the validity window, so clocks up to 5 minutes apart
    * still accept the token.
    */
   private static final int
      TOKEN_GRACE_PERIOD = 300 * TIME_MILLI_FROM_SEC;   // 5 min in millis

   /**
    * ISO-8859-1 turns each char 0-255 into exactly one byte, so signing and comparing work on the
    * same bytes the text holds.
    */
   private static final String
      DEFAULT_ENCODING = "ISO-8859-1";



   private static final String
      V1_TOKFIELDSEP = ":";   // delimiter for fields
   private static final int
      V1_TOKFIELDCNT = 9;     // 9 fields in the token
   private static final String
      V1_TOKSIGHMAC = "HMAC"; // HMAC

   private static long token_timeout = 0;
   private static HashMap issuer_map = new HashMap();
   /**
    * Set only after a file load succeeds. Later calls to the String overload then return without
    * reading.
    */
   private static boolean issuer_map_init = false;
   private static Object issuer_map_lock = new Object();
   private static Logger logger;
   private static boolean initialized = false;

   private static final String
      LOGPREFIX = "[AUTH VALIDATOR]";
   private static final String
      LOGMSG = LOGPREFIX + "-- ";


   private String ma_token;

   private int ma_uid;
   private String ma_login;
   private long millis_remaining;


   /**
    * Not synchronized. Two threads may both run it, which only fetches the logger twice.
    */
   private static void init() {
      logger = LogFactory.getInstance("auth", TokenValidator.class);
      initialized = true;
   }

   /**
    * Add the token issuer information from the file object
    */
   public static void addTokenIssuersFromFile(URL file)
      throws FileNotFoundException, UnsupportedEncodingException,
        IOException, ParseException {
      // This overload skips the lock and the once-only flag, so every call parses the file again
      // into the shared map.
      parseTokenIssuersFile(file.getFile());
   }

   /**
    * Add the token issuer information from the file object 
    * -OR-
    * Return if the list already been initialized
    */
   public static void addTokenIssuersFromFile(String filename)
      throws FileNotFoundException, UnsupportedEncodingException,
        IOException, ParseException {
      if (!initialized) {
         init();
      }
      // The check and the parse run under one lock, so concurrent callers load the file once.
      synchronized(TokenValidator.issuer_map_lock) {
         if (TokenValidator.issuer_map_init) {
            return;
         }

         TokenValidator.parseTokenIssuersFile(filename);
         // Reached only when the parse succeeds. A ParseException leaves the flag false, so a
         // later call tries again.
         TokenValidator.issuer_map_init = true;
      }
   }

   // Assumes caller already synchronized
   private static void parseTokenIssuersFile(String filename)
      throws FileNotFoundException, UnsupportedEncodingException,
        IOException, ParseException {
      // open the filename
      FileInputStream fis = null;
      InputStreamReader isr = null;
      fis = new FileInputStream(filename);
      isr = new InputStreamReader(fis, "ISO-8859-1");
      LineNumberReader tireader = new LineNumberReader(isr);

      try {
         String line = null;
         // Each line is "issuer:key". Lines that are blank after trimming, or that start with '#',
         // are skipped.
         while ((line = tireader.readLine()) != null) {

            // trim the string
            line = line.trim();

            // ignore blank and commented lines
            if (line.length() == 0 ||
                line.startsWith("#")) {
               continue;
            }

            // StringTokenizer collapses repeated separators, so "a::b" gives two tokens. A key
            // that itself contains ':' gives three and is rejected.
            StringTokenizer st = new StringTokenizer(line, TokenValidator.V1_TOKFIELDSEP);
            // 2 fields issuer
            if (st.countTokens() != 2) {
               // A malformed line empties the whole map, including issuers added through
               // addTokenIssuer.
               clearAllTokenIssuers();
               throw new ParseException(
                  "bad line in token issuers keyfile", tireader.getLineNumber());
            }
            String issuer = st.nextToken();
            String keydata = st.nextToken();
            boolean added = false;
            // A repeated issuer with the same key is accepted. A different key empties the map and
            // throws.
            if (TokenValidator.issuer_map.containsKey(issuer)) {
               String origdata = (String)TokenValidator.issuer_map.get(issuer);
               if (keydata != null && !keydata.equals(origdata)) {
                  TokenValidator.issuer_map.clear();
               } else {
                  added = true;
               }
            } else {
               TokenValidator.issuer_map.put(issuer, keydata);
               added = true;
            }
            if (!added) {
               throw new ParseException(
                  "duplicate issuer in token issuers keyfile: " + issuer, tireader.getLineNumber());
            }
         }
      } finally {
         // Closing the LineNumberReader also closes the reader and stream beneath it.
         tireader.close();
      }
   }


   /**
    * adds an issuer to the system aka makes the system recognize a new key
    * 
    * @param name - the name of the issuer 
    * @param key 
    */
   public static void addTokenIssuer(String name, String key) {
      if (!initialized) {
         init();
      }
      synchronized(TokenValidator.issuer_map_lock) {
         // Replaces any existing key for this name without the duplicate check used by file
         // loading.
         TokenValidator.issuer_map.put(name, key);
      }
   }

   /**
    * remove the issuer with the given name.
    * 
    * @param name - the name of the issuer 
    */
   public static void removeTokenIssuer(String name) {
      if (!initialized) {
         init();
      }
      synchronized(TokenValidator.issuer_map_lock) {
         TokenValidator.issuer_map.remove(name);
      }
   }

   /**
    * Clear all issuers
    */
   public static void clearAllTokenIssuers() 
      throws UnsupportedOperationException
   {
      if (!initialized) {
         init();
      }
      synchronized(TokenValidator.issuer_map_lock) {
         TokenValidator.issuer_map.clear();
      }
   }


   /**
    * Main use of this class is to be a token validator and then extract
    * user id information. This call will return the TokenValidator object
    * populated with the user id. Null is returned if the token is not valid
    * base64 or its signature type is not HMAC; other validation failures
    * throw an AuthenticationException.
    */
   public static TokenValidator validate(final String maToken)
      throws AuthenticationException {

      if (!initialized) {
         TokenValidator.init();  // sets initialized = true
      }

      try {
         if (maToken == null) {
            throw new AuthenticationException("null token passed to validator");
         }

         // A null decode result returns null instead of throwing.
         byte[] dt = Base64.decode(maToken.getBytes(TokenValidator.DEFAULT_ENCODING));  // base64 decoded
         if (dt == null) {
            return null; // bad base64
         }

         return TokenValidator.validate_v1(dt);
      } catch(UnsupportedEncodingException e) {
         throw new AuthenticationException("unknown string encoding: " +
            TokenValidator.DEFAULT_ENCODING, e, PLService.INVALID_REQUEST_TOKEN);
      }
   }

   /**
    * Field order is uid, name hash, login, token type, issuer, good-from, good-until (both in
    * seconds), signature type, signature. The signed text is everything up to and including the
    * last ':'.
    */
   private static TokenValidator validate_v1(final byte[] decToken)
      throws AuthenticationException {

      String tok = null;
      String uid = null;
      String uname_hsh = null;
      String login = null;
      int iuid = 0;
      long t_rem = 0;

      try {
         // validate signature
         tok = new String(decToken);

         // get offset of signature
         int idx_sig = tok.lastIndexOf(V1_TOKFIELDSEP);
         if (idx_sig == -1) {
            throw new AuthenticationException("v1 token has no field seperators",
               PLService.INVALID_REQUEST_TOKEN);
         }
         // Keeps the trailing separator. For "1:...:HMAC:c2ln" the signed text is "1:...:HMAC:".
         String sign_str = tok.substring(0, idx_sig + 1);

         // get fields
         StringTokenizer st = new StringTokenizer(tok, TokenValidator.V1_TOKFIELDSEP);

         // more or less than 9 fields
         if (st.countTokens() != TokenValidator.V1_TOKFIELDCNT) {
            throw new AuthenticationException("v1 token has invalid number of fields: " +
               st.countTokens(), PLService.INVALID_REQUEST_TOKEN);
         }

         // extract fields
         String issuer_name = null;
         String time_goodfrom = null;
         String time_gooduntil = null;
         String sig_b64data = null;

         try {
            uid = st.nextToken();
            iuid = (new Integer(uid)).intValue();
            uname_hsh = st.nextToken();
            login = st.nextToken();
            String token_type = st.nextToken();

            issuer_name = st.nextToken(); 
            time_goodfrom = st.nextToken();
            time_gooduntil = st.nextToken();
            String sig_type = st.nextToken();

            // A non-HMAC type returns null before any key lookup or signature check.
            if (!TokenValidator.V1_TOKSIGHMAC.equals(sig_type)) {
               return null; // bad signature type
            }

            sig_b64data = st.nextToken();
         } catch(NumberFormatException e) {
            throw new AuthenticationException("v1 token has invalid uid field",
               PLService.INVALID_REQUEST_TOKEN);
         } catch(NoSuchElementException e) {
            throw new AuthenticationException("v1 token has invalid number of fields: " +
               st.countTokens(), PLService.INVALID_REQUEST_TOKEN);
         }


         // validate the signature
         byte[] sig_data = Base64.decode(sig_b64data.getBytes(TokenValidator.DEFAULT_ENCODING));
         if (sig_data == null) {
            throw new AuthenticationException("v1 token failed to decode token signature",
               PLService.INVALID_REQUEST_TOKEN);
         }

         String issuer_key = null;
         // Read under the lock because issuers can be added or removed concurrently.
         synchronized(TokenValidator.issuer_map_lock) {
            issuer_key = (String)TokenValidator.issuer_map.get(issuer_name); // lookup valid issuers
         }
         if (issuer_key == null) {
            throw new AuthenticationException("unknown token issuer: " + issuer_name,
               PLService.INVALID_REQUEST_TOKEN);
         }
         byte[] comp_sig_data = HMAC_MD5.digestHmac(sign_str.getBytes(TokenValidator.DEFAULT_ENCODING), issuer_key.getBytes(TokenValidator.DEFAULT_ENCODING));
         // Arrays of different lengths compare unequal.
         if (comp_sig_data == null || !MessageDigest.isEqual(sig_data, comp_sig_data)) {
            throw new AuthenticationException("invalid token signature for issuer: " + issuer_name,
               PLService.INVALID_REQUEST_TOKEN);
         }

         // A non-numeric time field throws NumberFormatException, which passes through rather than
         // becoming an AuthenticationException.
         long ts_gfs = (Long.valueOf(time_goodfrom)).longValue(); 
         // Seconds to millis, e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms.
         long ts_gf = ts_gfs * TokenValidator.TIME_MILLI_FROM_SEC; // convert to millis 
         long ts_gus = (Long.valueOf(time_gooduntil)).longValue(); 
         long ts_gu = ts_gus * TokenValidator.TIME_MILLI_FROM_SEC; // convert to millis 
         // compared against System.currentTimeMillis(), so times are
         // absolute and not adjusted for timezones
         long t_current = System.currentTimeMillis();

         // The accepted window is [good-from - 300,000 ms, good-until + 300,000 ms). The upper
         // bound is exclusive.
         if (((ts_gf - TokenValidator.TOKEN_GRACE_PERIOD) > t_current)
            || ((ts_gu + TokenValidator.TOKEN_GRACE_PERIOD) <= t_current)) {
            throw new AuthenticationException("v1 token has expired",
               PLService.INVALID_REQUEST_TOKEN);
         }
         // Measured to good-until without the grace period. Inside the grace tail the token is
         // accepted but reports 0 remaining.
         t_rem = ((ts_gu - t_current) > 0) ? (ts_gu - t_current) : 0;
      } catch(UnsupportedEncodingException e) {
         throw new AuthenticationException("unknown string encoding: " +
            TokenValidator.DEFAULT_ENCODING, e, PLService.INVALID_REQUEST_TOKEN);
      }

      
      // return the tok
      TokenValidator tok_val = new TokenValidator(
         iuid,
         login,
         t_rem);
      return tok_val;
   }


   /**
    * TokenValidator
    */
   public TokenValidator(int uid, String login, long timeRemaining) {
      if (!initialized) {
         init();
      }
      ma_uid = uid;
      ma_login = login;
      millis_remaining = timeRemaining;
   }

   /**
    * @return the users id
    */
   public int getUid() {
      return ma_uid;
   }

   /**
    * @return the login of the user
    */
   public String getLogin() {
      return ma_login;
   }

   /**
    * @return number of millis left before authentication needs to reoccur 
    */
   public long getTimeRemainingMillis() {
      return millis_remaining;
   }

   /**
    * @return encoded hex string
    */
   private static String __make_hex_string(String data) {
      String encs = null;
      if (!initialized) {
         init();
      }
      try {
         byte[] badata = data.getBytes("ISO-8859-1");   // need to set encoding
         encs = TokenValidator.__encode(badata);
      } catch(Exception e) {
         logger.debug("oops", e);
      }
      return encs;
   }
   private static String __encode(byte[] bytes) {
      StringBuffer sb = new StringBuffer(bytes.length * 2);
      for (int i = 0; i < bytes.length; i++) {
         // ">> 4" sign-extends negative bytes, but __convertDigit masks to four bits, so byte 0xAB
         // gives "ab".
         sb.append(TokenValidator.__convertDigit(bytes[i] >> 4));   // >>4 for high nibble
         sb.append(TokenValidator.__convertDigit(bytes[i] & 0x0f)); // 0x0f for low nibble
      }
      return sb.toString();
   }

   /**
    * Maps 0-15 to '0'-'9' and 'a'-'f'.
    */
   private static char __convertDigit(int value) {
      value &= 0x0f;
      if (value >= 10) {
         return ((char)(value - 10 + 'a'));
      } else {
         return ((char)(value + '0'));
      }
   }
}
