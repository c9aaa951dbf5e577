/*
 * Encrypts UTF-8 text with the embedded X.509 RSA public key using PKCS#1 v1.5 padding, one block
 * at a time. It returns the joined ciphertext as one Base64 string without line breaks.
 */
package com.cs.csgamesdk.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（PKCS#1），超过 117 字节分段加密，结果 Base64
 */
public class RsaTool {
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDnuGfYBveYrJjHbLDXeKintnpRcgCZXIr3Y7CEvgbyL1Xv8ifYA3P4p7nEnVpXdx2s9BvTGPs5FetE/JfDPbxzHhon9V41v4rlWhyrwXL5Wp0ib4vebT5246hAV+str9355swqln9xMb8xbxv6ji2kMPEEMcnChi09JCqaE1h3TwIDAQAB";
    /**
     * PKCS#1 v1.5 padding takes 11 bytes per block, so 117 plaintext bytes fit a 128-byte modulus.
     */
    private static final int BLOCK = 117;

    public static String encrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP))));
            byte[] bytes = data.getBytes("UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Splits the input by byte count, so a multi-byte character may straddle two blocks.
            // For example, 250 bytes gives blocks of 117, 117 and 16, each encrypted separately.
            for (int i = 0; i < bytes.length; i += BLOCK) {
                out.write(cipher.doFinal(bytes, i, Math.min(BLOCK, bytes.length - i)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
