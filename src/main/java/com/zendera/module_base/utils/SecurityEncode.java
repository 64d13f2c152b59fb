package com.zendera.module_base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES of the request parameters (RetrofitRequest.encryptRequest): DES/ECB/PKCS5Padding, the key is
 * the first 8 bytes of the given key string (UTF-8), the cipher text travels as Base64 without line breaks.
 */
public class SecurityEncode {

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /**
     * @return the Base64 cipher text of data; "" when it cannot be encrypted (the caller puts it in a form field)
     */
    public static String encoderByDES(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, desKey(key));
            byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static SecretKey desKey(String key) throws Exception {
        byte[] raw = new byte[8];
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, raw, 0, Math.min(bytes.length, raw.length));
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(raw));
    }
}
