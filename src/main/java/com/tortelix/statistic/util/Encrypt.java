package com.tortelix.statistic.util;

/**
 * 加密器接口
 */

public interface Encrypt {
    // 加密
    String encrypt(String source);
    // 解密
    String decrypt(String target);
}
