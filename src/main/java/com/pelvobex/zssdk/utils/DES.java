/*
 * Encrypts and decrypts bytes and strings with DES, keyed from ZsSdkData's app key. Base64 helpers
 * from EncryptHelper turn the ciphertext into text and back. encrypt and decrypt chain the byte
 * routines with that codec, and failures inside them end in a null result rather than a thrown
 * exception.
 */
package com.pelvobex.zssdk.utils;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DES {
    /**
     * Read once when the class loads, so a later change to the app key is not seen. DESKeySpec
     * uses the first 8 bytes, and a shorter key makes both byte routines return null.
     */
    private static final String desKey = ZsSdkData.getInstance().getAppKey();
	/**
	 * DES算法，加密
	 * 
	 * @param data
	 *            待加密数据
	 * @return 加密后的字节数组，一般结合Base64编码使用
	 */
	public static byte[] desEncrypt(byte[] data) {
		SecureRandom sr = new SecureRandom();
		// getBytes uses the platform default charset, so the key bytes depend on it.
		byte rawKeyData[] = desKey.getBytes();
		byte encryptedData[] = null;
		try {
			DESKeySpec dks = new DESKeySpec(rawKeyData);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			// The bare "DES" name leaves mode and padding to the provider default, and desDecrypt
			// relies on the same default.
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key, sr);

			encryptedData = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptedData;
	}

	/**
	 * DES算法，解密
	 * 
	 * @param data
	 *            待解密数据
	 * @return 解密后的字节数组
	 */
	public static byte[] desDecrypt(byte[] data) {
		SecureRandom sr = new SecureRandom();
		byte rawKeyData[] = desKey.getBytes();
		byte decryptedData[] = null;
		try {
			DESKeySpec dks = new DESKeySpec(rawKeyData);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key, sr);

			decryptedData = cipher.doFinal(data);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptedData;
	}
	/**
	 * DES加密后Base64
	 * 
	 * @param data
	 *            待加密数据
	 */
	public static String encrypt(String data) {
		byte[] des = desEncrypt(data.getBytes());

		return base64Encode(des);
	}
	/**
	 * Base64解码后，DES算法解密
	 * 
	 * @param data
	 *            Base64加密的解码后, 经过DES解密
	 */
	public static String decrypt(String data) {
		byte[] b = null;
		try {
			b = base64Decode(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A null input leaves b null. doFinal then throws IllegalArgumentException inside
		// desDecrypt's catch, so the result is null.
		byte[] decrypted = desDecrypt(b);
		return decrypted == null ? null : new String(decrypted);
	}
	/**
	 * Base64算法encode
	 * 
	 * @param data
	 *            待编码数据
	 * @return 数据编码后的字符串
	 */
	public static String base64Encode(byte[] data) {
		// Null in, null out; this is how a failed desEncrypt surfaces from encrypt.
		if (data == null)
			return null;
		return EncryptHelper.encodeByBase64(data);
	}

	/**
	 * Base64算法decode
	 * 
	 * @param data
	 *            待解码数据
	 * @return 解码后字节数组
	 */
	public static byte[] base64Decode(String data) throws IOException {
		if (data == null)
			return null;
		return EncryptHelper.decodeByBase64(data);
	}
}
