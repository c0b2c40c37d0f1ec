/*
 * Hashes bytes with MD5 and renders byte arrays as hex text.
 */
package codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要算法工具类
 */
public final class DigestUtils {
    /**
     * Writes two zero-padded hex digits per byte and appends split after every byte, including the
     * last: {0x0A, 0xFF} with ":" and upper gives "0A:FF:".
     */
    public static String toHex(byte[] input, String split, boolean upper) {
        StringBuilder buf = new StringBuilder();
        String sTemp = null;
        for (byte b : input) {
            sTemp = Integer.toHexString(0xFF & b);
            if (upper)
                sTemp = sTemp.toUpperCase();
            if (sTemp.length() == 1) {
                buf.append('0');
            }
            buf.append(sTemp).append(split);
        }
        return buf.toString();
    }

    /**
     * Returns 32 hex characters for the 16-byte digest, with no separator.
     */
    public static String md5Hex(byte[] input, boolean upper) {
        try {
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            md5Digest.reset();
            md5Digest.update(input);
            byte[] data = md5Digest.digest();
            return toHex(data, "", upper);
        } catch (NoSuchAlgorithmException e) {
            // Wraps the checked exception so callers need not declare it.
            throw new RuntimeException(e);
        }
    }
}
