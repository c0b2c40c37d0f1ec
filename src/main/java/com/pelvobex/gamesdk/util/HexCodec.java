/*
 * encode calls DigestUtils.toHex with an empty separator, and decode hands the string to
 * AesUtils.hexToBytes.
 */
package com.pelvobex.gamesdk.util;

import codec.DigestUtils;

public class HexCodec {

	public static String encode(byte[] bytes) {
		return DigestUtils.toHex(bytes, "", false);
	}

	/**
	 * Accepts either case; returns null for an empty string.
	 */
	public static byte[] decode(String hex) {
		return AesUtils.hexToBytes(hex);
	}
}
