/*
 * Encrypts and decrypts with AES, using the UTF-8 bytes of a caller-supplied string as the key,
 * and turns hex text back into bytes. The String overloads encode the text to UTF-8 and pass it to
 * the byte-array overloads. Those build a new Cipher through createCipher on every call. No public
 * method throws; failures are printed and reported as a null result. encryptInBlocks cuts the
 * input into chunks, encrypts each chunk on its own and joins the padded outputs into one array.
 */
package com.pelvobex.gamesdk.util;

import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

	private static final String CHARSET_NAME = "utf-8";

	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/**
	 * Returns null instead of throwing when the key is rejected. For example, Cipher.init refuses
	 * AES keys whose byte length is not 16, 24 or 32, so the secret's UTF-8 length must be one of
	 * those.
	 */
	private static Cipher createCipher(int mode, String secret) {

		try {
			byte[] rawKey = secret.getBytes(CHARSET_NAME);
			SecretKeySpec skeySpec = new SecretKeySpec(rawKey, ALGORITHM);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);

			cipher.init(mode, skeySpec);
			return cipher;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * A null or empty text or key fails CommonUtil.isNotEmpty and returns null before any encoding
	 * happens.
	 */
	public static byte[] encrypt(String clear, String secretKey) {

		if (!CommonUtil.isNotEmpty(clear) || !CommonUtil.isNotEmpty(secretKey)) {
			return null;
		}

		try {
			byte[] data = clear.getBytes(CHARSET_NAME);
			return encrypt(data, secretKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Every failure comes back as null, whether the input is empty, the cipher can't be created or
	 * doFinal throws, so callers must check the result.
	 */
	public static byte[] encrypt(byte[] data, String secretKey) {
		if (!CommonUtil.isNotEmpty(data) || !CommonUtil.isNotEmpty(secretKey)) {
			return null;
		}

		try {

			Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, secretKey);
			if (cipher != null)
				return cipher.doFinal(data);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] encryptInBlocks(String clear, String secretKey, int blockSize) {
		if (!CommonUtil.isNotEmpty(clear) || !CommonUtil.isNotEmpty(secretKey)) {
			return null;
		}
		try {
			byte[] data = clear.getBytes(CHARSET_NAME);
			return encryptInBlocks(data, secretKey, blockSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Chunk count is the ceiling of length / blockSize. For example, 20 bytes with blockSize 8
	 * gives 2, then 2*8 < 20 raises it to 3, and the last chunk holds 20 - 16 = 4 bytes. PKCS5
	 * padding turns each chunk into one 16-byte AES block, so the output is 48 bytes.
	 */
	public static byte[] encryptInBlocks(byte[] data, String secretKey, int blockSize) {
		if (!CommonUtil.isNotEmpty(data) || !CommonUtil.isNotEmpty(secretKey)) {
			return null;
		}

		try {

			ArrayList<Byte> results = new ArrayList<Byte>();
			// A blockSize of zero throws ArithmeticException here, and the catch below turns it
			// into a null result.
			int blockCount = data.length / blockSize;
			if (blockCount * blockSize < data.length) {
				blockCount = blockCount + 1;
			}
			for (int i = 0; i < blockCount; i++) {
				byte[] block;
				int curBlockSize = blockSize;
				if (i == blockCount - 1) {
					curBlockSize = data.length - i * blockSize;
				}
				block = new byte[curBlockSize];
				System.arraycopy(data, i * blockSize, block, 0, curBlockSize);
				byte[] encryptedBlock = encrypt(block, secretKey);
				// A chunk whose encryption returns null adds nothing, so the output is just the
				// joined results of the chunks that succeeded.
				if (encryptedBlock != null) {
					for (byte b : encryptedBlock) {
						results.add(b);
					}
				}
			}
			byte[] encrypted = new byte[results.size()];
			for (int i = 0; i < results.size(); i++) {
				encrypted[i] = results.get(i);
			}
			return encrypted;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] decrypt(byte[] data, String secretKey) {

		if (!CommonUtil.isNotEmpty(data) || !CommonUtil.isNotEmpty(secretKey)) {
			return null;
		}

		try {

			Cipher cipher = createCipher(Cipher.DECRYPT_MODE, secretKey);
			if (cipher != null)
				return cipher.doFinal(data);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String bytesToHex(byte[] bytes) {

		StringBuffer md5str = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(bytes[i] & 0xff);
			if (hex.length() == 1) {
				hex = "" + hex;
			}
			md5str.append(hex.toUpperCase());
		}
		return md5str.toString();
	}

	/**
	 * Reads two characters per byte, so a trailing odd character is ignored. For example, "1F"
	 * gives high 1 and low 15, so 31, and "FF" gives 255, which the byte cast stores as -1. An
	 * empty string returns null, and a non-hex character throws NumberFormatException to the
	 * caller.
	 */
	static byte[] hexToBytes(String hex) {

		if (hex.length() < 1)
			return null;
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < hex.length() / 2; i++) {
			int high = Integer.parseInt(hex.substring(i * 2, i * 2 + 1), 16);
			int low = Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2), 16);
			result[i] = (byte) (high * 16 + low);
		}
		return result;

	}

}
