/*
 * RC4-style stream cipher over Java strings, with the ciphertext carried as hex text. It uses one
 * static key shared by every caller in the process. crypt rebuilds the key schedule from the
 * current key on each call and XORs the keystream into each char. That makes it its own inverse,
 * so encryptToHex and decryptFromHex undo each other only when the key is unchanged between the
 * two calls. setKey replaces the key for all later calls.
 */
package com.pelvobex.gamesdk.util;

public class Rc4Cipher {
	private static final int STATE_SIZE = 256;
	private static final String HEX_DIGITS = "0123456789ABCDEF";

	/**
	 * Shared mutable key. An empty key makes i % key.length() divide by zero in crypt.
	 */
	private static String key = "RC4_KEY_PLACEHOLDER";

	public static void setKey(String key) {
		Rc4Cipher.key = key;
	}

	/**
	 * Works on chars, not bytes, and keeps all state local except the static key, so every call
	 * starts from a fresh schedule.
	 */
	private static String crypt(String aInput) {
		// key-scheduling: initialise the state and the repeated key
		int[] iS = new int[STATE_SIZE];
		byte[] iK = new byte[STATE_SIZE];
		for (int i = 0; i < STATE_SIZE; i++)
			iS[i] = i;
		for (short i = 0; i < STATE_SIZE; i++)
			iK[i] = (byte) key.charAt(i % key.length());
		for (int i = 0, j = 0; i < STATE_SIZE - 1; i++) {
			j = (j + iS[i] + iK[i]) % STATE_SIZE;
			int temp = iS[i];
			iS[i] = iS[j];
			iS[j] = temp;
		}
		// keystream generation, XORed with the input
		char[] iInputChars = aInput.toCharArray();
		char[] iOutputChars = new char[iInputChars.length];
		int i = 0, j = 0;
		for (short x = 0; x < iInputChars.length; x++) {
			i = (i + 1) % STATE_SIZE;
			j = (j + iS[i]) % STATE_SIZE;
			int temp = iS[i];
			iS[i] = iS[j];
			iS[j] = temp;
			int t = (iS[i] + (iS[j] % STATE_SIZE)) % STATE_SIZE;
			int iY = iS[t];
			// iY is 0–255, so the XOR changes only a char's low 8 bits and keeps any higher bits
			// of the input char.
			char iCY = (char) iY;
			iOutputChars[x] = (char) (iInputChars[x] ^ iCY);
		}
		return new String(iOutputChars);
	}

	public static String encryptToHex(String aInput) {
		return toHex(crypt(aInput));
	}

	public static String decryptFromHex(String aInput) {
		return crypt(fromHex(aInput));
	}

	/**
	 * Encodes the default-charset bytes as two upper-case digits each. Masking before the shift
	 * keeps negative bytes in range: (byte)0xC5 & 0xf0 is 0xC0, shifted right by 4 gives 12, which
	 * is 'C'.
	 */
	private static String toHex(String arg) {
		char[] _c = HEX_DIGITS.toCharArray();
		StringBuffer _sb = new StringBuffer("");
		byte[] _b = arg.getBytes();
		for (int i = 0; i < _b.length; i++) {
			_sb.append(_c[(_b[i] & 0xf0) >> 4]);
			_sb.append(_c[_b[i] & 0x0f]);
		}
		return (_sb.toString());
	}

	/**
	 * Expects upper-case digits as toHex writes them, since any other character gives indexOf -1.
	 * A trailing odd character is ignored, and the bytes are decoded with the default charset.
	 */
	private static String fromHex(String aInput) {
		char[] iS = aInput.toCharArray();
		byte[] iK = new byte[aInput.length() / 2];
		for (int i = 0; i < aInput.length() / 2; i++) {
			iK[i] = (byte) ((HEX_DIGITS.indexOf(iS[i * 2]) * 0x10 + HEX_DIGITS.indexOf(iS[i * 2 + 1])) & 0xff);
		}
		return new String(iK);
	}

	/**
	 * Round-trips a fixed string with whatever key is currently set and prints "Right" or "Wrong".
	 */
	public static void selfTest(String[] arg) {
		String iOriginalInput = "abcdefghijklmnopqrstuvwxyz_1234567890";
		String iEncrypted = Rc4Cipher.encryptToHex(iOriginalInput);
		String iDecrypted = Rc4Cipher.decryptFromHex(iEncrypted);

		System.out.println("Before Encrypt: " + iOriginalInput);
		System.out.println("After  Encrypt: " + iEncrypted);
		System.out.println("After  Decrypt: " + iDecrypted);

		if (iOriginalInput.equals(iDecrypted))
			System.out.println("Right");
		else
			System.out.println("Wrong");
	}

}
