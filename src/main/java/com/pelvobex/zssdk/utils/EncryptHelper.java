/*
 * Static helpers that wrap Base64Codec, DigestUtils, AesUtils and Rc4Cipher into simple string
 * calls for encoding, hashing, and AES or RC4 encryption. The RC4 methods share Rc4Cipher's key
 * state: a keyed call replaces the key for every later call, including the keyless overloads.
 */
package com.pelvobex.zssdk.utils;

import com.pelvobex.gamesdk.util.AesUtils;
import com.pelvobex.gamesdk.util.Rc4Cipher;

import java.io.UnsupportedEncodingException;

import codec.Base64Codec;
import codec.DigestUtils;

public class EncryptHelper {

    public static String encodeByBase64(String data) {
        // Null or empty input, as judged by Helper.isNotEmpty, is returned unchanged instead of
        // encoded.
        if (Helper.isNotEmpty(data)) {
            return encodeByBase64(data.getBytes());
        } else {
            return data;
        }
    }

    public static String encryptByAESWithBase64(String data, String key, int blockSize) {
        return encodeByBase64(AesUtils.encryptInBlocks(data, key, blockSize));
    }

    public static String encodeByBase64(byte[] output) {
        try {
            // If the UTF-8 charset is unsupported, the exception is swallowed and null is
            // returned.
            return Base64Codec.encodeToString(output, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static byte[] decodeByBase64(String input) {
        // There is no null check here, so a null input throws NullPointerException at getBytes.
        return Base64Codec.decode(input.getBytes());
    }

    public static String decodeToStringByBase64(String input) {
        return new String(decodeByBase64(input));
    }

    public static String encryptByRC4(String content) {
        return Rc4Cipher.encryptToHex(content);
    }

    public static String encryptByRC4(String content, String secretInfo) {
        // setKey changes static Rc4Cipher state, so the key stays set afterwards. An empty
        // secretInfo keeps whatever key was set last.
        if (Helper.isNotEmpty(secretInfo)) {
            Rc4Cipher.setKey(secretInfo);
        }
        return Rc4Cipher.encryptToHex(content);
    }

    public static String decryptByRC4(String content) {
        return Rc4Cipher.decryptFromHex(content);
    }

    public static String decryptByRC4(String content, String secretInfo) {
        if (Helper.isNotEmpty(secretInfo)) {
            Rc4Cipher.setKey(secretInfo);
        }
        return Rc4Cipher.decryptFromHex(content);
    }

    public static String md5(String data) {
        return DigestUtils.md5Hex(data.getBytes(), false);
    }

    /**
     * 默认加密方式
     */
    public final static String encryptByAES(String data) {
        // Uses the app key and Extra.AES_ENCRYPT_BLOCK_SIZE, then Base64-encodes the AES output.
        return encryptByAESWithBase64(data, ZsSdkData.getInstance().getAppKey(), Extra.AES_ENCRYPT_BLOCK_SIZE);
    }

    public static byte[] encryptByAES(String data, String key) {
        return AesUtils.encrypt(data, key);
    }

    public static byte[] decryptByAES(byte[] output, String input) {
        return AesUtils.decrypt(output, input);
    }


    /**
     * 密码加密
     */
    public static String encryptPassword(final String origin) {
        // This key also stays set in Rc4Cipher for any later keyless RC4 call.
        return encryptByRC4(origin, "<RC4_PASSWORD_KEY>");
    }

    public static String decryptPassword(final String origin) {
        return decryptByRC4(origin, "<RC4_PASSWORD_KEY>");
    }

    public static String string2Unicode(String string) {

        StringBuffer unicode = new StringBuffer();

        for (int i = 0; i < string.length(); i++) {
            // 取出每一个字符
            char c = string.charAt(i);
            // 转换为unicode
            unicode.append("\\u" + Integer.toHexString(c));
        }

        return unicode.toString();
    }
}
