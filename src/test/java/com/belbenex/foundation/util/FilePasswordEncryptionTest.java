/*
 * Writes a random 16-byte AES key as one Base64 line to a temporary file. It encrypts a password
 * into the stored form: a 12-byte nonce followed by the AES-GCM ciphertext and tag, all
 * Base64-encoded. One test checks that AbstractApplication.getDatabaseConfig decodes the database
 * password using the key file named by the filePasswordKey init parameter. The other checks that
 * FilePasswordEncryption.decode throws CipherException for a wrong key or an altered text.
 */
package com.belbenex.foundation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.belbenex.common.application.AbstractApplication;
import com.belbenex.common.log.Logger;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilePasswordEncryptionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes a throwaway key file as the class javadoc describes and returns its key. */
    private byte[] keyFile(File f) throws Exception {
        // Sixteen bytes give an AES-128 key.
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        // Base64 text is pure ASCII, so ISO-8859-1 writes it byte for byte, with a trailing
        // newline after it.
        Files.write(f.toPath(), (Base64.getEncoder().encodeToString(key) + "\n").getBytes("ISO-8859-1"));
        return key;
    }

    /** Encrypts a password into the stored form the class javadoc describes, as an installer would. */
    private static String store(byte[] key, String password) throws Exception {
        // A fresh nonce on each call means the same password is stored differently every time.
        byte[] nonce = new byte[12];
        new SecureRandom().nextBytes(nonce);
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
        byte[] enc = c.doFinal(password.getBytes(StandardCharsets.UTF_8));
        // For "secret" (6 UTF-8 bytes) the result is 12 nonce bytes, 6 ciphertext bytes and a
        // 16-byte tag, 34 bytes in all, which Base64 turns into 48 characters.
        byte[] out = new byte[12 + enc.length];
        System.arraycopy(nonce, 0, out, 0, 12);
        System.arraycopy(enc, 0, out, 12, enc.length);
        return Base64.getEncoder().encodeToString(out);
    }

    @Test
    public void databasePasswordIsDecodedByGetDatabaseConfig() throws Exception {
        File key = tmp.newFile("file_password.key");
        // The character é takes two bytes in UTF-8, so the round trip only matches if decoding
        // reads the plaintext as UTF-8.
        String stored = store(keyFile(key), "s3cr\u00e9t");
        AbstractApplication app = new AbstractApplication() {
            protected void init() {}
            protected void destroy() {}
            protected Logger getLogger() { return null; }
            public void run() {}
        };
        app.addAppInitParam("filePasswordKey", key.getPath());
        app.addAppInitParam(AbstractApplication.DATABASE_PASSWORD, stored);
        app.addAppInitParam(AbstractApplication.DATABASE_TYPE, "oracle");
        app.addAppInitParam(AbstractApplication.DATABASE_RETRY_TIMEOUT, "30");
        assertEquals("s3cr\u00e9t", app.getDatabaseConfig().getPassword());
    }

    @Test
    public void wrongKeyOrDamagedTextRaisesCipherException() throws Exception {
        File key = tmp.newFile("a.key");
        String stored = store(keyFile(key), "secret");
        File other = tmp.newFile("b.key");
        keyFile(other);
        try {
            new FilePasswordEncryption(other).decode(stored);
            fail("decoded with the wrong key");
        } catch (CipherException expected) {
        }
        char[] damaged = stored.toCharArray();
        // Character 20 carries bits 120 to 125, which fall in byte 15, inside the ciphertext
        // (bytes 12 to 17). Swapping A and B flips one bit there, so the GCM tag check fails.
        damaged[20] = damaged[20] == 'A' ? 'B' : 'A';
        try {
            new FilePasswordEncryption(key).decode(new String(damaged));
            fail("decoded a damaged text");
        } catch (CipherException expected) {
        }
    }
}
