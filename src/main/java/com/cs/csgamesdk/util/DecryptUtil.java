/*
 * Turns a Base64 value holding a 16-byte IV followed by AES/CBC ciphertext into UTF-8 text using
 * the built-in key. It returns the input untouched whenever the input is not that shape or
 * decryption fails.
 */
package com.cs.csgamesdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 解密 sdk.properties 中的加密值：Base64(16字节IV + AES/CBC/PKCS5Padding 密文)。
 * 不是这种密文的值（明文配置）原样返回。
 */
public class DecryptUtil {
    private static final String KEY = "26F7s8u8pgy2ccY3Z8FnOQ==";

    public static String decrypt(String value) {
        try {
            byte[] data = Base64.decode(value, Base64.NO_WRAP);
            // Requires at least one IV block plus one cipher block, in whole 16-byte blocks. For
            // example, 48 bytes passes and 40 does not.
            if (data.length < 32 || data.length % 16 != 0) {
                return value;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(KEY, Base64.NO_WRAP), "AES"),
                    new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
