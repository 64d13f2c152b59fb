package com.dranero.adcommon.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Signing and encryption of the SSP protocol: MD5 signs, and DES (ECB, PKCS5 padding) encrypts
 * query payloads and the slot config. Cipher text is upper-case hex, so it can go into a URL as
 * it is. The DES key is the first 8 UTF-8 bytes of the key text, padded with zero bytes when the
 * text is shorter (a null key counts as empty). As always with DES, the lowest bit of each key
 * byte is parity and is ignored, so keys such as "42" and "43" encrypt alike.
 */
public class SecurityUtils {

    private static final String DES = "DES";
    private static final String DES_TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** Lower-case hex MD5 of the UTF-8 bytes of text (a null text counts as empty). */
    public static String MD5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return toHex(digest).toLowerCase();
        } catch (Exception e) {
            // every JVM has MD5
            throw new IllegalStateException(e);
        }
    }

    /**
     * DES-encrypts the UTF-8 bytes of plain (null counts as empty) and returns hex cipher text.
     */
    public static String encoderByDES(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance(DES_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, desKey(key));
            byte[] out = cipher.doFinal((plain == null ? "" : plain).getBytes(StandardCharsets.UTF_8));
            return toHex(out);
        } catch (Exception e) {
            throw new IllegalStateException("DES encryption failed", e);
        }
    }

    /**
     * Decrypts hex cipher text made by {@link #encoderByDES} with the same key.
     *
     * @throws Exception when the text is not hex of whole DES blocks or the key does not fit
     */
    public static String decoderByDES(String cipherText, String key) throws Exception {
        if (cipherText == null) {
            throw new IllegalArgumentException("no cipher text");
        }
        Cipher cipher = Cipher.getInstance(DES_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, desKey(key));
        return new String(cipher.doFinal(fromHex(cipherText.trim())), StandardCharsets.UTF_8);
    }

    private static SecretKey desKey(String key) throws Exception {
        byte[] keyBytes = new byte[8];
        byte[] src = (key == null ? "" : key).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, keyBytes.length));
        return SecretKeyFactory.getInstance(DES).generateSecret(new DESKeySpec(keyBytes));
    }

    private static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    private static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(i * 2), 16);
            int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex.substring(i * 2, i * 2 + 2));
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
