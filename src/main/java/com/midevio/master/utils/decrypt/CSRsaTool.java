/*
 * Parses the fixed public key, splits the text's UTF-8 bytes into blocks small enough for one RSA
 * operation each, encrypts every block and returns the joined result as Base64.
 */
package com.midevio.master.utils.decrypt;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts text for the platform's server with its RSA public key (PKCS#1 v1.5 padding).
 */
public class CSRsaTool {

    /**
     * The platform's public key (X.509, Base64). The key pair was made for this build; only the
     * platform-server stand-in holds the private key.
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDas8NaTxFDxh+ekZOTGc3eH9ef0zfgV9W6CvTn75VGxiCAmCSVRREgHGd/MIIZj7cl722XIhzwXbpQLv291M3DeZF5F1v824NzA2q8xWLrKB6jiyndccs3e5SyjoFN5IOuvHRmKmmfW/w1IPc4JNnOTYTP9pqwYUFWgxVgMOKJ2QIDAQAB";

    /**
     * The UTF-8 bytes are encrypted in blocks of the key's size less 11 bytes; the encrypted
     * blocks are joined and returned as one Base64 text without line breaks.
     */
    public static String encrypt(String data) {
        try {
            // The key and cipher are made anew on each call, so no Cipher object is shared and
            // calls from several threads do not interfere.
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The 11 bytes are PKCS#1 v1.5 padding; for example a 2048-bit key gives 256 - 11 =
            // 245 plain bytes per block.
            int blockSize = key.getModulus().bitLength() / 8 - 11;
            byte[] plain = data.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // With 245-byte blocks, 600 bytes are encrypted as 245, 245 and 110, giving three
            // 256-byte blocks, 768 bytes before Base64; empty data encrypts no block.
            for (int offset = 0; offset < plain.length; offset += blockSize) {
                int length = Math.min(blockSize, plain.length - offset);
                // The padding is random, so the same text encrypts differently each time.
                out.write(cipher.doFinal(plain, offset, length));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (GeneralSecurityException | java.io.IOException e) {
            // The key and algorithm are fixed in this class, so this only happens if they are broken.
            throw new IllegalStateException("RSA encrypt failed", e);
        }
    }
}
