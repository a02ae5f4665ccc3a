/*
 * Implements Encrypt as reversible Base64 encoding of the string's bytes in the platform default
 * charset; null or empty input returns null both ways.
 */
package com.tortelix.statistic.util;

import android.text.TextUtils;
import android.util.Base64;

/**
 * Base64 加密器
 */

public class EncryptByBase64 implements Encrypt {
    @Override
    public String encrypt(String source) {
        return TextUtils.isEmpty(source) ? null : Base64.encodeToString(source.getBytes(), Base64.DEFAULT);
    }

    @Override
    public String decrypt(String target) {
        return TextUtils.isEmpty(target) ? null : new String(Base64.decode(target.getBytes(), Base64.DEFAULT));
    }
}
