/*
 * Wraps AesUtils and Base64Codec in string-in, string-out helpers: encrypt turns UTF-8 text into
 * single-line Base64, and decrypt reverses it. Both catch their exceptions and report failure
 * through the return value instead, "" from encrypt and null from decrypt, so callers must check
 * results rather than catch.
 */
package com.pelvobex.gamesdk.util;

import java.nio.charset.StandardCharsets;

import codec.Base64Codec;

/**
 * Wire format shared with the server: Base64 (codec.Base64Codec) of AES/ECB/PKCS5Padding
 * (AesUtils) of the UTF-8 text, keyed with the app key.
 */
public class Crypto {

	/**
	 * One line, without the breaks Base64Codec puts every 76 characters, as a header or a GET
	 * query value needs. Returns "" when there is nothing to encrypt (empty data or no key), never
	 * null.
	 */
	public static String encrypt(String data, String key) {
		byte[] encrypted = AesUtils.encrypt(data, key);
		if (encrypted == null) {
			return "";
		}
		try {
			return Base64Codec.encodeToString(encrypted, "UTF-8").replace("\n", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Whitespace in the Base64 text is ignored. Returns null when the data does not decrypt.
	 */
	public static String decrypt(String data, String key) {
		try {
			// A null data argument throws inside the try and is reported as null.
			byte[] clear = AesUtils.decrypt(Base64Codec.decode(data.getBytes(StandardCharsets.UTF_8)), key);
			return clear == null ? null : new String(clear, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
