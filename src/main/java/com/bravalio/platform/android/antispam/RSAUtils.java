/*
 * Enciphers text with a fixed RSA public key. getInstance gives one shared RSAUtils, and
 * getPublicKey parses the embedded key once and keeps it. encipherContent splits the UTF-8 bytes
 * into padding-sized blocks, enciphers each and Base64-encodes the joined result. Failures never
 * reach the caller: they are logged and give "".
 */
package com.bravalio.platform.android.antispam;

import android.util.Base64;

import com.bravalio.platform.android.utils.XinydUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Enciphers the anti-cheat values (timestamp, signing certificate hashes) with the server's RSA
 * public key, so that only the platform can read them.
 * Scheme: RSA/ECB/PKCS1Padding over the UTF-8 bytes of the text. A text longer than one block
 * (key size in bytes minus 11, i.e. 245 bytes for 2048 bits) is cut into blocks of that size;
 * the cipher blocks (256 bytes each) are joined in order and the whole is Base64 encoded (no
 * line breaks). The server splits the decoded bytes into 256-byte blocks and deciphers each.
 */
public class RSAUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * PKCS#1 v1.5 padding takes at least 11 bytes of every block.
     */
    private static final int PKCS1_PADDING_SIZE = 11;

    /**
     * Server public key (2048 bits, X.509 SubjectPublicKeyInfo, Base64 of the DER form).
     */
    private static final String PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmNP5cwBlG/Ccvu6Vwry2PzbXK/rBnh9VZTRJPoubK0CA"
                    + "Hs2pAo+omaI7G/UoZtu9PauCin31YS2es/+mhoERG9VvN7GkuSW0FwnNbzdg9d2CUFbmCCp4yuH2W9hS"
                    + "gWApvwuUJckquAujRhWc5xp0wNzsp0M4YLo63GTcucQJ2l6zhbnpx0BLwSQDghw6lrCFDkjdnvxHjE5T"
                    + "D/kLa2afErfXG5C753xCrtcG44K8Ex4gUWJwzts4G2xAM6SuIicL+rWMz+FLyBXgk9FW6EYVdw9832YG"
                    + "6gFVf4n9qwEUy9NFHVM3hMRJx+yQn65np5vipe00Gzthi+aZMFpiqSAhIwIDAQAB";

    /**
     * volatile is needed for the double-checked locking in getInstance, so that no thread sees a
     * partly constructed instance.
     */
    private static volatile RSAUtils sInstance;

    private PublicKey publicKey;

    private RSAUtils() {
    }

    public static RSAUtils getInstance() {
        if (sInstance == null) {
            synchronized (RSAUtils.class) {
                if (sInstance == null) {
                    sInstance = new RSAUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * synchronized so that concurrent first calls parse the key only once; the parsed key is
     * reused afterwards.
     */
    private synchronized PublicKey getPublicKey() throws Exception {
        if (publicKey == null) {
            byte[] der = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        }
        return publicKey;
    }

    /**
     * Enciphers the text and returns the Base64 form of the cipher blocks, or "" when the text is
     * null or enciphering fails. An empty text still gives one block.
     */
    public String encipherContent(String content) {
        if (content == null) {
            return "";
        }
        try {
            PublicKey key = getPublicKey();
            // Rounds the modulus bit length up to whole bytes: (2048 + 7) / 8 = 256, so maxBlock
            // is 256 - 11 = 245.
            int keyBytes = (((RSAPublicKey) key).getModulus().bitLength() + 7) / 8;
            int maxBlock = keyBytes - PKCS1_PADDING_SIZE;

            // A new Cipher is made on each call because Cipher instances are not thread-safe,
            // while the key and the singleton are shared.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);

            byte[] plain = content.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offset = 0;
            // A do-while, so an empty text still gives one block. Example: 500 bytes give blocks
            // of 245, 245 and 10 bytes, i.e. three 256-byte cipher blocks, 768 bytes, which encode
            // to 1024 Base64 characters.
            do {
                int length = Math.min(maxBlock, plain.length - offset);
                out.write(cipher.doFinal(plain, offset, length));
                offset += length;
            } while (offset < plain.length);

            // NO_WRAP keeps the output on one line with no line breaks.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            XinydUtils.logE("RSAUtils encipherContent failed: " + e);
            return "";
        }
    }
}
