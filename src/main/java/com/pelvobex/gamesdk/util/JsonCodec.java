package com.pelvobex.gamesdk.util;

import android.util.Log;

import org.json.JSONObject;

/**
 * Json打包：
 *
 * <p>编码：Hex(json)</p>
 *
 * <p>解码：Hex.decode(json)</p>
 *
 */
public class JsonCodec {

    /**
     * 编码json
     * @param object - json object
     * @return - 编码后的json字符串
     */
    public static String encodeJson(JSONObject object) {
        return encode(object.toString());
    }

    /**
     * 编码json
     * @param json - json字符串
     * @return - 编码后的json字符串
     */
    public static String encode(String json) {
        int randLength = 0;
        return encodeWithPrefix("0", randLength, json);
    }

    /**
     * 通过加入字符前缀、随机字符串来对Json进行编码
     * @param prefix - 前缀
     * @param randKeySize - 随机字符串长度
     * @param object - json object
     * @return - 编码后的json
     */
    public static String encodeJson(String prefix, int randKeySize, JSONObject object) {
        return encodeWithPrefix(prefix, randKeySize, object.toString());
    }

    /**
     * 通过加入字符前缀、随机字符串来对Json进行编码：前缀 + 随机字符串 + hex编码的json
     * @param prefix - 前缀
     * @param randKeySize - 随机字符串长度，<=0时不加入随机字符串
     * @param json - json字符串
     * @return - 编码后的json字符串，json为空时返回null
     */
    public static String encodeWithPrefix(String prefix, int randKeySize, String json) {
        // Example: prefix "0" with randKeySize 3 gives "0", then 3 random alphanumerics, then the
        // hex text. Returns null for null or "" json.
        if (CommonUtil.isNotEmpty(json)) {
            return String.format("%s%s%s", prefix, (randKeySize > 0 ? CommonUtil.randomString(randKeySize) : ""), StringCodec.hexEncode(json));
        }
        return null;
    }

    /**
     * 解码json
     * @param json - 编码后的json字符串
     * @return - 解码后的json字符串
     */
    public static String decode(String json) {
        // Skips the "0" prefix plus 3 more characters before hex decoding.
        int prefixLength = 3;
        return decodeWithPrefix("0", prefixLength, json);
    }

    /**
     * 解密内容并解析为json
     * @return - json对象
     */
    public static JSONObject fetchJson(String splitKey, String encodedJsonUrl) {
        // Returns null when decryption yields nothing or the text is not a JSON object.
        String json = Crypto.decrypt(splitKey, encodedJsonUrl);
        Log.e("TAG", "content is : " + json);
        if (CommonUtil.isNotEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 解码json
     * @param encodeJson - 编码后的json字符串
     * @return - json对象
     */
    public static JSONObject decodeJson(String encodeJson) {
        int prefixLength = 3;
        return decodeJsonWithPrefix("0", prefixLength, encodeJson);
    }

    /**
     * 解码json
     * @param prefix - 前缀，非空时编码后的json须以此开头
     * @param prefixLength - 前缀之后需跳过的随机字符串长度
     * @param encodeJson - 编码后的json
     * @return - 解码后的json字符串
     */
    public static String decodeWithPrefix(String prefix, int prefixLength, String encodeJson) {
        if (CommonUtil.isNotEmpty(encodeJson)) {
            // Input no longer than prefixLength returns null. When prefix is non-empty and the
            // input does not start with it, the result is also null.
            if (prefixLength >= 0 && encodeJson.length() > prefixLength) {
                if (CommonUtil.isNotEmpty(prefix)) {
                    if (encodeJson.startsWith(prefix)) {
                        // Skips prefix.length() + prefixLength characters; for prefix "0" and
                        // prefixLength 3, decoding starts at index 4.
                        String encoded = encodeJson.substring(prefix.length() + prefixLength);
                        return StringCodec.hexDecodeToString(encoded);
                    }
                } else {
                    String encoded = encodeJson.substring(prefixLength);
                    return StringCodec.hexDecodeToString(encoded);
                }
            }
        }
        return null;
    }

    /**
     * 解码json
     * @param prefix - 前缀，非空时编码后的json须以此开头
     * @param prefixLength - 前缀之后需跳过的随机字符串长度
     * @param encodeJson - 编码后的json
     * @return - json对象
     */
    public static JSONObject decodeJsonWithPrefix(String prefix, int prefixLength, String encodeJson) {
        // A null or empty decode, or invalid JSON, gives null.
        String json = decodeWithPrefix(prefix, prefixLength, encodeJson);
        if (CommonUtil.isNotEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 解析json
     * @param prefix - 前缀，非空时编码后的json须以此开头
     * @param prefixLength - 前缀之后需跳过的随机字符串长度
     * @param encodeJson - 编码后的json
     * @return - json对象
     */
    public static JSONObject parseJsonWithPrefix(String prefix, int prefixLength, String encodeJson) {
        // Same steps as decodeJsonWithPrefix.
        String json = decodeWithPrefix(prefix, prefixLength, encodeJson);
        if (CommonUtil.isNotEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
