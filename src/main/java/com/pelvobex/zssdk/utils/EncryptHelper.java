package com.pelvobex.zssdk.utils;

public class EncryptHelper {

    public static String encodeByBase64(String data) {
        if (Helper.isNotEmpty(data)) {
            return encodeByBase64(data.getBytes());
        } else {
            return data;
        }
    }

    public static String encryptByAESWithBase64(String data, String key, int type) {
        return encodeByBase64(AES.encrypt(data, key, type));
    }

    public static String encodeByBase64(byte[] output) {
        return Base64.encode(output);
    }

    public static byte[] decodeByBase64(String input) {
        return Base64.decode(input);
    }

    public static String decodeToStringByBase64(String input) {
        return new String(Base64.decode(input));
    }

    public static String encryptByRC4(String content) {
        return RC4Encrypt.encrypt(content);
    }

    public static String encryptByRC4(String content, String secretInfo) {
        if (Helper.isNotEmpty(secretInfo)) {
            RC4Encrypt.setEncryptPassword(secretInfo);
        }
        return RC4Encrypt.encrypt(content);
    }

    public static String decryptByRC4(String content) {
        return RC4Encrypt.decrypt(content);
    }

    public static String decryptByRC4(String content, String secretInfo) {
        if (Helper.isNotEmpty(secretInfo)) {
            RC4Encrypt.setEncryptPassword(secretInfo);
        }
        return RC4Encrypt.decrypt(content);
    }

    public static String md5(String data) {
        return MD5.md5(data).toLowerCase();
    }

    /**
     * 默认加密方式
     */
    public final static String encryptByAES(String data) {
        return encryptByAESWithBase64(data, PelvoBexData.getInstance().getAppKey(), 8);
    }

    public static byte[] encryptByAES(String data, String key) {
        return AES.encrypt(data, key);
    }

    public static byte[] decryptByAES(byte[] output, String input) {
        return AES.decrypt(output, input);
    }


    /**
     * 密码加密
     */
    public static String encryptPassword(final String origin) {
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
