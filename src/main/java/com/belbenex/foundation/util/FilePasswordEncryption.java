package com.belbenex.foundation.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decodes passwords that an installation stores encrypted in its configuration (database password,
 * guest password, service user password), using the AES key of a key file.
 * <p>
 * Key file: one line holding the Base64 (standard alphabet, with padding) of a 128-bit AES key
 * (192 and 256 bits are accepted too); white space around it is ignored. For example
 * <code>openssl rand -base64 16 &gt; file_password.key</code>.
 * {@link #createFilePasswordEncryption()} reads the key file <code>/file_password.key</code> from the
 * class path, as SynchronousAuthenticator does; other callers name the file in their init params.
 * <p>
 * Stored value: one line, the Base64 (standard alphabet, with padding) of a 12-byte random nonce
 * followed by the AES/GCM/NoPadding encryption (128-bit tag appended) of the password's UTF-8 bytes
 * under that nonce. A wrong key or a damaged value fails the tag check.
 */
public class FilePasswordEncryption {

    private static final String KEY_RESOURCE = "/file_password.key";

    /**
     * The first 12 bytes of each stored value; must match the length the values were made with.
     */
    private static final int NONCE_LENGTH = 12;

    /**
     * The tag takes the last 16 bytes of each value.
     */
    private static final int TAG_BITS = 128;

    private final SecretKeySpec key;

    /**
     * Reads the key from the given key file.
     */
    public FilePasswordEncryption(File keyFile) throws IOException, CipherException {
        // readKey closes the stream, also when the key is rejected.
        this(new FileInputStream(keyFile));
    }

    private FilePasswordEncryption(InputStream in) throws IOException, CipherException {
        key = new SecretKeySpec(readKey(in), "AES");
    }

    /**
     * Reads a key file in the format above (the login cipher's key files share it) and closes it.
     * @return the AES key's bytes
     * @throws CipherException if the file does not hold one Base64 AES key
     */
    public static byte[] readKey(InputStream in) throws IOException, CipherException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            byte[] b = new byte[256];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
        } finally {
            in.close();
        }
        byte[] keyBytes;
        try {
            // ISO-8859-1 turns every byte into one char, so no byte fails to decode; trim drops
            // the line break openssl writes.
            keyBytes = Base64.getDecoder().decode(buf.toString("ISO-8859-1").trim());
        } catch (IllegalArgumentException e) {
            throw new CipherException("key file does not hold a Base64 key", e);
        }
        // E.g. openssl rand -base64 16 writes 24 characters that decode to 16 bytes.
        if (keyBytes.length != 16 && keyBytes.length != 24 && keyBytes.length != 32) {
            throw new CipherException("key file does not hold a 128, 192 or 256 bit AES key");
        }
        return keyBytes;
    }

    /**
     * Returns an instance using the key file <code>/file_password.key</code> on the class path.
     */
    public static FilePasswordEncryption createFilePasswordEncryption() throws CipherException {
        URL url = FilePasswordEncryption.class.getResource(KEY_RESOURCE);
        if (url == null) {
            throw new CipherException("key file " + KEY_RESOURCE + " not found on the class path");
        }
        try {
            return new FilePasswordEncryption(url.openStream());
        } catch (IOException e) {
            throw new CipherException("cannot read key file " + url, e);
        }
    }

    /**
     * Returns the password held in the given stored value.
     */
    public String decode(String text) throws CipherException {
        if (text == null) {
            throw new CipherException("no text to decode");
        }
        try {
            byte[] data = Base64.getDecoder().decode(text.trim());
            if (data.length < NONCE_LENGTH) {
                // CipherException is not caught below, so this message reaches the caller. A value
                // of 12 to 27 bytes passes here but fails the tag check in doFinal.
                throw new CipherException("text too short");
            }
            // A new Cipher per call, since Cipher instances are not thread safe and decode may be
            // shared.
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, data, 0, NONCE_LENGTH));
            // doFinal checks the tag before any text is returned; e.g. a 5-byte password gives 12
            // + 5 + 16 = 33 bytes, 44 Base64 characters.
            byte[] plain = cipher.doFinal(data, NONCE_LENGTH, data.length - NONCE_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new CipherException("text is not Base64", e);
        } catch (GeneralSecurityException e) {
            throw new CipherException("text cannot be decoded with this key", e);
        }
    }
}
