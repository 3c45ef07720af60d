/*
 * Writes a temporary token_issuers.dat with a random issuer key and registers it with
 * TokenValidator. It then builds tokens the way the validator expects them: colon-separated fields
 * plus an HMAC-MD5 signature, all Base64-encoded. validate must accept a fresh, untouched token
 * and throw AuthenticationException for tampered, expired, unknown-issuer and non-numeric-uid
 * tokens.
 */
package com.belbenex.common.security.auth;

import static org.junit.Assert.*;

import com.belbenex.common.util.Base64;
import com.belbenex.common.util.HMAC_MD5;
import com.belbenex.foundation.AuthenticationException;

import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;

import org.junit.Test;

/** Tokens signed with an issuer's key from a token_issuers.dat file (made here with a throwaway key). */
public class TokenValidatorTest {

    /**
     * Uses uid "42" for every token except the non-numeric case.
     */
    private static String token(String issuer, String key, long from, long until, boolean tamper) throws Exception {
        return token("42", issuer, key, from, until, tamper);
    }

    private static String token(String uid, String issuer, String key, long from, long until, boolean tamper) throws Exception {
        // The signed text is uid, unamehash, login alice, session, issuer and the validity window,
        // ending in "HMAC:", after which the signature is appended.
        String signed = uid + ":unamehash:alice:session:" + issuer + ":" + from + ":" + until + ":HMAC:";
        // The HMAC key is the bytes of the Base64 key text as written to the file, not the decoded
        // raw bytes.
        String sig = new String(Base64.encode(HMAC_MD5.digestHmac(signed.getBytes("ISO-8859-1"), key.getBytes("ISO-8859-1"))), "ISO-8859-1");
        // Tampering happens after signing, so the signature no longer matches the text.
        if (tamper) signed = signed.replace(":alice:", ":admin:");
        return new String(Base64.encode((signed + sig).getBytes("ISO-8859-1")), "ISO-8859-1");
    }

    @Test
    public void validatesOnlyUntamperedUnexpiredTokens() throws Exception {
        byte[] raw = new byte[24];
        new SecureRandom().nextBytes(raw);
        String key = new String(Base64.encode(raw), "ISO-8859-1");
        // nanoTime makes the issuer name unlikely to match one registered earlier in the same JVM.
        String issuer = "issuer" + System.nanoTime();
        File dat = File.createTempFile("token_issuers", ".dat");
        dat.deleteOnExit();
        FileOutputStream out = new FileOutputStream(dat);
        // A line starting with # is a comment; each other line is issuer:key.
        out.write(("# issuer:key\n" + issuer + ":" + key + "\n").getBytes("ISO-8859-1"));
        out.close();
        TokenValidator.addTokenIssuersFromFile(dat.toURI().toURL());

        // Token times are seconds since the epoch.
        long now = System.currentTimeMillis() / 1000;
        TokenValidator ok = TokenValidator.validate(token(issuer, key, now - 60, now + 3600, false));
        assertEquals(42, ok.getUid());
        assertEquals("alice", ok.getLogin());
        // The token runs until now + 3600 s, so under 3,600,000 ms remain; 3,500,000 allows 100 s
        // of slack.
        assertTrue(ok.getTimeRemainingMillis() > 3500 * 1000L);

        String[] bad = { token(issuer, key, now - 60, now + 3600, true),     // tampered
                         token(issuer, key, now - 7200, now - 3600, false),  // expired
                         token("other", key, now - 60, now + 3600, false),   // unknown issuer
                         token("abc", issuer, key, now - 60, now + 3600, false) }; // uid not a number
        for (int i = 0; i < bad.length; i++) {
            try {
                TokenValidator.validate(bad[i]);
                fail("token " + i + " validated");
            } catch (AuthenticationException expected) {
            }
        }
    }
}
