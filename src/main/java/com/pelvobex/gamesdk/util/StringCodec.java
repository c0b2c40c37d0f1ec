/*
 * Static helpers that delegate to HexCodec, AesUtils, Rc4Cipher and PasswordEncoder, with a few
 * fixed-key shortcuts. The RC4 methods that take a key, and the default-password pair, call
 * Rc4Cipher.setKey and leave that key in place. rc4Encrypt and rc4Decrypt then use it too.
 */
package com.pelvobex.gamesdk.util;

import com.pelvobex.gamesdk.entity.LoginSessionManager;

public class StringCodec {
	/**
	 * Null or empty input is returned unchanged; anything else is hex-encoded from default-charset
	 * bytes.
	 */
	public static String hexEncode(String str) {
		return CommonUtil.isNotEmpty(str) ? hexEncode(str.getBytes()) : str;
	}

	public static String encryptBlocksHex(String aInput, String secret, int bytesPerBlock) {
		return hexEncode(AesUtils.encryptInBlocks(aInput, secret, bytesPerBlock));
	}

	public static String hexEncode(byte[] bytes) {
		return HexCodec.encode(bytes);
	}

	public static byte[] hexToBytes(String hex) {
		return HexCodec.decode(hex);
	}

	public static String hexDecodeToString(String hexstr) {
		return new String(HexCodec.decode(hexstr));
	}

	public static String rc4Encrypt(String aInput) {
		return Rc4Cipher.encryptToHex(aInput);
	}

	public static String rc4Decrypt(String aInput) {
		return Rc4Cipher.decryptFromHex(aInput);
	}

	/**
	 * A null or empty key keeps whatever key Rc4Cipher already holds.
	 */
	public static String rc4EncryptWithKey(String aInput, String key) {
		if (CommonUtil.isNotEmpty(key))
			Rc4Cipher.setKey(key);
		return Rc4Cipher.encryptToHex(aInput);
	}

	public static String rc4DecryptWithKey(String aInput, String key) {
		if (CommonUtil.isNotEmpty(key))
			Rc4Cipher.setKey(key);
		return Rc4Cipher.decryptFromHex(aInput);
	}

	public static String hashLowerCase(String s) {
		return PasswordEncoder.encode(s).toLowerCase();
	}

	/**
	 * Uses 8-byte chunks, each padded to one 16-byte AES block, so n bytes become ceil(n/8)*32 hex
	 * chars. For example, 20 ASCII chars make 3 chunks, 48 bytes and 96 hex chars.
	 */
	public static final String encryptWithAppKey(String s) {
		return encryptBlocksHex(s, LoginSessionManager.getInstance().getCipherKey(), 8);
	}

	public static byte[] aesEncrypt(String content, String secret) {
		return AesUtils.encrypt(content, secret);
	}

	public static byte[] aesDecrypt(byte[] buffer, String secret) {
		return AesUtils.decrypt(buffer, secret);
	}

	/**
	 * Installs a fixed built-in RC4 key, which then stays set for later RC4 calls.
	 */
	public static String encryptWithDefaultPassword(String content) {
		return rc4EncryptWithKey(content, "PASSWORD_PLACEHOLDER");
	}

	public static String decryptWithDefaultPassword(String content) {
		return rc4DecryptWithKey(content, "PASSWORD_PLACEHOLDER");
	}

	/**
	 * Writes each char in lower-case hex with no padding, so the widths vary. For example, "A\n"
	 * gives "41" followed by "a", which is "41a".
	 */
	public static String toCharCodeHex(String unicodeStr) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < unicodeStr.length(); i++) {
			sb.append("" + Integer.toHexString(unicodeStr.charAt(i)));
		}
		return sb.toString();
	}

}
