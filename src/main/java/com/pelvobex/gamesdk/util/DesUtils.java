/*
 * Encrypts and decrypts with DES using a key read once from LoginSessionManager, plus Base64
 * helpers for strings. desEncrypt and desDecrypt build a new key and Cipher on every call and
 * return null on any failure inside them. encryptString and decryptString chain default-charset
 * bytes, DES and Base64Codec, in opposite orders.
 */
package com.pelvobex.gamesdk.util;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import com.pelvobex.gamesdk.entity.LoginSessionManager;
import codec.Base64Codec;

public class DesUtils {

	/**
	 * Set once when the class is initialised, so the session manager must already hold its key the
	 * first time DesUtils is used. A key changed later is not seen here.
	 */
	private static final String secretKey = LoginSessionManager.getInstance().getCipherKey();

	/**
	 * DESKeySpec uses only the first 8 bytes of the key. A key shorter than 8 bytes throws inside
	 * the try, and the method returns null.
	 */
	public static byte[] desEncrypt(byte[] bytes) {

		SecureRandom sr = new SecureRandom();

		// This call is outside the try, so a null key throws here instead of producing a null
		// result.
		byte[] keyBytes = secretKey.getBytes();
		byte[] encryptedData = null;
		try {
			DESKeySpec desKS = new DESKeySpec(keyBytes);// 创建一个DESKeySpec对象
			SecretKeyFactory skFactory = SecretKeyFactory.getInstance("DES");// 获取操作DES密钥的工具类对象SecretKeyFactory
			SecretKey key = skFactory.generateSecret(desKS);// 将DESKeySpec对象转换成SecretKey对象
			Cipher cipher = Cipher.getInstance("DES");// 获取实现DES的Cipher对象
			cipher.init(Cipher.ENCRYPT_MODE, key, sr);// 初始化加密模式、密钥、随机源
			encryptedData = cipher.doFinal(bytes);// 执行加密并获得结果字节数组

		} catch (Exception e) {
			e.printStackTrace();
		}

		return encryptedData;
	}

	public static byte[] desDecrypt(byte[] bytes) {

		SecureRandom sr = new SecureRandom();

		byte[] keyBytes = secretKey.getBytes();
		byte[] decryptedData = null;
		try {
			DESKeySpec desKS = new DESKeySpec(keyBytes);// 创建一个DESKeySpec对象
			SecretKeyFactory skFactory = SecretKeyFactory.getInstance("DES");// 获取操作DES密钥的工具类对象SecretKeyFactory
			SecretKey key = skFactory.generateSecret(desKS);// 将DESKeySpec对象转换成SecretKey对象
			Cipher cipher = Cipher.getInstance("DES");// 获取实现DES的Cipher对象
			cipher.init(Cipher.DECRYPT_MODE, key, sr);// 初始化解密模式、密钥、随机源
			decryptedData = cipher.doFinal(bytes);// 执行解密并获得结果字节数组

		} catch (Exception e) {
			e.printStackTrace();
		}

		return decryptedData;
	}

	/**
	 * Encodes with the platform default charset. If encryption fails, toBase64String receives null
	 * and returns null.
	 */
	public static String encryptString(String content) {
		return toBase64String(DesUtils.desEncrypt(content.getBytes()));
	}

	/**
	 * Every decode or decrypt failure ends as null. A failed Base64 decode leaves encodeByte null,
	 * and doFinal rejects a null input inside desDecrypt's try.
	 */
	public static String decryptString(String encodeString) {

		byte[] encodeByte = null;

		try {
			encodeByte = fromBase64String(encodeString);
		} catch (IOException e) {
			e.printStackTrace();
		}

		byte[] decryptedData = DesUtils.desDecrypt(encodeByte);
		return decryptedData == null ? null : new String(decryptedData);
	}

	/**
	 * 描述：把指定字节编码为Base64字符串.
	 *
	 * @param b
	 *            字节数组
	 * @return String Base64编码后的字符串
	 */
	public static String toBase64String(byte[] b) {
		if (b == null) {
			return null;
		}
		try {
			return Base64Codec.encodeToString(b, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 描述：将Base64字符串解码为二进制.
	 *
	 * @param str
	 *            Base64字符串
	 * @return byte[] 二进制
	 */
	public static byte[] fromBase64String(String str) throws IOException {
		if (str == null) {
			return null;
		}

		return Base64Codec.decode(str.getBytes());
	}
}
