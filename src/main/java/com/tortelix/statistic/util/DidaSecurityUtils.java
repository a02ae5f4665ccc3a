/*
 * Computes the SHA-1 digest of a string and returns it as lowercase hexadecimal, so a successful
 * call yields 40 characters for the 20-byte digest.
 */
package com.tortelix.statistic.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DidaSecurityUtils {

    private DidaSecurityUtils() {
    }

    private static final String KEY_SHA = "SHA-1";

    private static final String HEX = "0123456789abcdef";

    /**
     * 字符串SHA-1摘要
     */
    public static String encryptSha(String src) {
        // Null input gives null, as does an unavailable algorithm.
        if (src == null) {
            return null;
        }
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance(KEY_SHA);
            try {
                // Characters outside ISO-8859-1 are replaced by the charset's replacement byte
                // before hashing, so distinct strings of that kind can hash the same.
                md.update(src.getBytes("ISO-8859-1"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            byte[] bts = md.digest();
            result = toHex(bts);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 字节数组转换为16进制字符串
     */
    private static String toHex(byte[] buf) {
        if (buf == null) {
            return "";
        }

        // Each byte produces exactly two hex characters, so the capacity is set to the final
        // length.
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    /**
     * 添加16进制表示
     */
    private static void appendHex(StringBuffer sb, byte b) {
        // The mask discards sign extension. For example, byte 0xAB (-85) shifted right by 4 is -6,
        // and masking gives 0xA, so the pair appended is "ab".
        sb.append(HEX.charAt((b >> 4 ) & 0x0f )).append(HEX.charAt(b & 0x0f));
    }
}
