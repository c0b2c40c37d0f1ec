/*
 * Converts between bytes and standard Base64 text using the A–Z, a–z, 0–9, '+', '/' alphabet with
 * '=' padding. Encoding walks the input in 3-byte groups, writes four characters per group,
 * inserts a newline after every 76 data characters and pads a 1- or 2-byte tail. Decoding strips
 * trailing whitespace and '=' to learn the padding count, maps each character back to 6 bits,
 * emits 3 bytes per 4 characters and finishes the tail from that count.
 */
package codec;

import java.io.UnsupportedEncodingException;

/**
 *
 * Base64编码工具类
 */
public final class Base64Codec {
    private static final   byte[] ALPHABET = {(byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E',
            (byte)'F', (byte)'G', (byte)'H', (byte)'I', (byte)'J', (byte)'K',
            (byte)'L', (byte)'M', (byte)'N', (byte)'O', (byte)'P', (byte)'Q',
            (byte)'R', (byte)'S', (byte)'T', (byte)'U', (byte)'V', (byte)'W',
            (byte)'X', (byte)'Y', (byte)'Z', (byte)'a', (byte)'b', (byte)'c',
            (byte)'d', (byte)'e', (byte)'f', (byte)'g', (byte)'h', (byte)'i',
            (byte)'j', (byte)'k', (byte)'l', (byte)'m', (byte)'n', (byte)'o',
            (byte)'p', (byte)'q', (byte)'r', (byte)'s', (byte)'t', (byte)'u',
            (byte)'v', (byte)'w', (byte)'x', (byte)'y', (byte)'z', (byte)'0',
            (byte)'1', (byte)'2', (byte)'3', (byte)'4', (byte)'5', (byte)'6',
            (byte)'7', (byte)'8', (byte)'9', (byte)'+', (byte)'/'};

    public static String encodeToString(byte[] aSource, String charset) throws UnsupportedEncodingException {
        // lLen covers only the whole 3-byte groups; the leftover bytes go to the switch below.
        int lLen = (aSource.length / 3) * 3;
        int lEncLength = aSource.length * 4 / 3;

        // The buffer allows about 4/3 of the input, one slot per newline and spare room for the
        // padded tail group.
        byte[] lEnc = new byte[lEncLength + (lEncLength / 76 + 3)];

        int lInd = 0;
        int lFrom = 0;

        int lTo = 0;
        for (; lFrom < lLen; ) {
            // Example: "Man" (77, 97, 110) gives indices 19, 22, 5 and 46, which is "TWFu".
            lEnc[(lTo++)] = ALPHABET[((aSource[lFrom] & 0xFF) >> 2)];
            lEnc[(lTo++)] = ALPHABET[(((aSource[lFrom] & 0x3) << 4) | ((aSource[(lFrom + 1)] & 0xFF) >> 4))];
            lEnc[(lTo++)] = ALPHABET[(((aSource[(lFrom + 1)] & 0xF) << 2) | ((aSource[(lFrom + 2)] & 0xFF) >> 6))];
            lEnc[(lTo++)] = ALPHABET[(aSource[(lFrom + 2)] & 0x3F)];

            lFrom += 3;
            // lTo minus lInd counts only data characters, so a newline follows every 76 of them;
            // an input whose length is a multiple of 57 therefore ends with a newline.
            if ((lTo - lInd) % 76 != 0 || lTo == 0)
                continue;
            lEnc[(lTo++)] = 10;
            lInd++;
        }

        switch (aSource.length % 3) {
            case 1:
                lEnc[(lTo++)] = ALPHABET[((aSource[lFrom] & 0xFF) >> 2)];
                lEnc[(lTo++)] = ALPHABET[((aSource[lFrom] & 0x3) << 4)];
                // 61 is '=', which pads the one-byte tail to four characters.
                lEnc[(lTo++)] = 61;
                lEnc[(lTo++)] = 61;
                break;
            case 2:
                lEnc[(lTo++)] = ALPHABET[((aSource[lFrom] & 0xFF) >> 2)];
                lEnc[(lTo++)] = ALPHABET[(((aSource[lFrom] & 0x3) << 4) | ((aSource[(lFrom + 1)] & 0xFF) >> 4))];
                lEnc[(lTo++)] = ALPHABET[((aSource[(lFrom + 1)] & 0xF) << 2)];
                lEnc[(lTo++)] = 61;
        }



        return new String(lEnc,0,lTo,charset);
    }

    public static byte[] decode(byte[] aSource) {
        return decode(aSource, aSource.length);
    }

    /**
     * Returns null for any character outside the alphabet, whitespace and '='; input shorter than
     * 4 bytes gives an empty array.
     */
    public static byte[] decode(byte[] pArray, int pLengthDataBytes) {
        int lDecodedLength = pLengthDataBytes / 4 * 3;
        if (lDecodedLength == 0) {
            return new byte[0];
        }

        byte[] lDecoded = new byte[lDecodedLength];

        int lStringLength = pLengthDataBytes;

        // number of '=' padding characters at the end
        int j = 0;

        // Scans backwards from the end, dropping whitespace and '=' and counting the '=' in j, so
        // the loop below sees only data.
        mLoop:
        while (lStringLength > 0) {
            switch (pArray[(lStringLength - 1)]) {
                case 10:
                case 13:
                case 32:
                case 9:
                    --lStringLength;
                    break;
                case 61:
                    ++j;
                    --lStringLength;
                    break;
                default:
                    break mLoop;
            }
        }

        int lCharDecoded = 0;

        int lAccum = 0;
        int lCount = 0;

        for (int lSource = 0; lSource < lStringLength; ++lSource) {
            int lCurrent = pArray[lSource];

            if ((lCurrent == 10) || (lCurrent == 13) || (lCurrent == 32) || (lCurrent == 9)) {
                continue;
            }
            if ((lCurrent >= 65) && (lCurrent <= 90))
                lCurrent -= 65;
            else if ((lCurrent >= 97) && (lCurrent <= 122))
                lCurrent -= 71;
            else if ((lCurrent >= 48) && (lCurrent <= 57))
                lCurrent += 4;
            else if (lCurrent == 43)
                lCurrent = 62;
            else if (lCurrent == 47) {
                lCurrent = 63;
            } else {
                return null;
            }
            // Each character adds 6 bits; after every fourth one the low 24 bits of lAccum hold
            // three output bytes.
            lAccum = lAccum << 6 | (byte)lCurrent;
            if (++lCount % 4 != 0)
                continue;
            lDecoded[(lCharDecoded++)] = (byte)((lAccum & 0xFF0000) >> 16);
            lDecoded[(lCharDecoded++)] = (byte)((lAccum & 0xFF00) >> 8);
            lDecoded[(lCharDecoded++)] = (byte)(lAccum & 0xFF);
        }

        if (j > 0) {
            // Shifting by 6 per missing character completes the group: "TQ==" gives j = 2 and
            // lAccum = 19<<6|16 = 0x4D0, which shifts by 12 to 0x4D0000 and yields one byte, 0x4D.
            lAccum <<= 6 * j;
            lDecoded[(lCharDecoded++)] = (byte)((lAccum & 0xFF0000) >> 16);
            if (j == 1)
                lDecoded[(lCharDecoded++)] = (byte)((lAccum & 0xFF00) >> 8);
        }

        // lDecoded was sized from the raw length including whitespace and padding, so the result
        // is trimmed to the bytes actually written.
        byte[] lResult = new byte[lCharDecoded];
        System.arraycopy(lDecoded, 0, lResult, 0, lCharDecoded);

        return lResult;
    }
}
