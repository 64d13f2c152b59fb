package com.zendera.module_base.retrofit;

import com.zendera.module_base.utils.SecurityEncode;

/**
 * The "sign" header of every request (and the encryValue handed to the game): the phone time in ms,
 * DES-encrypted with the sign key. The real key is not in this tree: a placeholder stands for it.
 */
public class Des {

    private static final String SIGN_KEY = "DES_SIGN_PLACEHOLDER";

    /** Never null: OkHttp's addHeader rejects null. */
    public static String getEncryValue() {
        return SecurityEncode.encoderByDES(String.valueOf(System.currentTimeMillis()), SIGN_KEY);
    }
}
