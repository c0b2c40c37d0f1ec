/*
 * encrypt only forwards to encode, so both give the same digest for the same input; a null
 * argument throws from getBytes.
 */
package com.pelvobex.gamesdk.util;

import java.nio.charset.StandardCharsets;

import codec.DigestUtils;

/**
 * Passwords and the header sign travel as the upper-case MD5 hex of the UTF-8 text.
 */
public class PasswordEncoder {

	public static String encode(String s) {
		return DigestUtils.md5Hex(s.getBytes(StandardCharsets.UTF_8), true);
	}

	public static String encrypt(String s) {
		return encode(s);
	}
}
