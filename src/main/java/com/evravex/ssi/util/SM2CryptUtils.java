/*
 * Decrypts SM2 ciphertext to a string with a private key, building a new cipher object on every
 * call; malformed ciphertext makes the library throw.
 */
package com.evravex.ssi.util;

import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.SmUtil;
import cn.hutool.crypto.asymmetric.KeyType;

/**
 * SM2 加解密（C1C3C2，密文为 hex 或 base64）
 */
public class SM2CryptUtils {

    /**
     * 用私钥解密，空值原样返回
     */
    public static String decrypt(String data, String privateKey) {
        if (StrUtil.isEmpty(data)) {
            return data;
        }
        return SmUtil.sm2(privateKey, null).decryptStr(data, KeyType.PrivateKey);
    }
}
