/*
 * Builds an AuthCipherAESSimple from a random 16-byte key, written as a one-line Base64 file and
 * read back with keyDataFromFile. It checks that wrap yields a single line that unwrap turns back
 * into the exact input, and that a damaged wrapped text fails with AuthenticationException.
 */
package com.belbenex.common.security.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.belbenex.foundation.AuthenticationException;
import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AuthCipherAESSimpleTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A cipher keyed as SynchronousAuthenticator keys it, from a throwaway key file. */
    private AuthenticationCipher cipher() throws Exception {
        // Sixteen random bytes form a 128-bit AES key, fresh for each test.
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        File f = tmp.newFile();
        // The key file holds the Base64 key followed by a newline.
        Files.write(f.toPath(), (Base64.getEncoder().encodeToString(key) + "\n").getBytes("ISO-8859-1"));
        AuthenticationCipher ac = new AuthCipherAESSimple();
        ac.init(AuthenticationCipher.keyDataFromFile(f.toURI().toURL()));
        return ac;
    }

    @Test
    public void wrapUnwrapRoundTripOnOneLine() throws Exception {
        AuthenticationCipher ac = cipher();
        // The non-ASCII ö and the trailing newline check that both survive wrap and unwrap.
        String line = "LOGIN:j\u00f6rg;SECRET:c2VjcmV0\n";
        String wrapped = ac.wrap(line);
        // The wrapped form contains no CR or LF, so it can travel as one line.
        assertFalse(wrapped.contains("\n") || wrapped.contains("\r"));
        assertEquals(line, ac.unwrap(wrapped));
    }

    @Test
    public void damagedTextRaisesAuthenticationException() throws Exception {
        AuthenticationCipher ac = cipher();
        char[] damaged = ac.wrap("LOGIN:a;SECRET:Yg==\n").toCharArray();
        // Swaps the character at index 20 between 'A' and 'B', both Base64 characters. The text
        // stays well-formed but changes one encoded byte.
        damaged[20] = damaged[20] == 'A' ? 'B' : 'A';
        try {
            ac.unwrap(new String(damaged));
            fail("unwrapped a damaged text");
        } catch (AuthenticationException expected) {
        }
    }
}
