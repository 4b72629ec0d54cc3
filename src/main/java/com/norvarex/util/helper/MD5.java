/*
 * Computes MD5 digests through one shared MessageDigest that is created on first use. The two
 * synchronized entry points feed it the input and then call digest(), which also resets it for the
 * next caller. String input is hashed as bytes in the named charset, or in the platform default,
 * and Bytes2Hex turns the result into lowercase hex.
 */
package com.norvarex.util.helper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * MD5
 * 
 */
public class MD5 {
	/**
	 * Stays null until the first Encode or EncodeBytes call. Both methods are static synchronized
	 * on the same class lock, so two threads never feed this instance at once.
	 */
	private static MessageDigest messageDigest = null;

	public static String Encode(String Source) {
		return Encode(Source, null);
	}

	/**
	 * 获取Source字符串的MD5散列数字签名
	 * 
	 * @param Source
	 *            源字符串
	 * @return 正常返回，加密的字符串，如果出现异常返回null
	 */
	public static synchronized String Encode(String Source, String charset) {
		String s = null;
		if (Source != null) {
			if (messageDigest == null) {
				try {
					// 初始化MessageDigest
					messageDigest = MessageDigest.getInstance("MD5");
				} catch (NoSuchAlgorithmException ex) {
					return s;
				}
			}
			if (charset != null && charset.trim().length() > 0) {
				try {
					// If the charset name is unknown or unsupported, the bytes are taken in the
					// platform default encoding instead.
					messageDigest.update(Source.getBytes(charset));
				} catch (Exception e) {
					messageDigest.update(Source.getBytes());
				}
			} else {
				messageDigest.update(Source.getBytes());
			}
			byte[] digesta = messageDigest.digest();
			s = Bytes2Hex(digesta);
		}
		return s;

	}

	/**
	 * 获取MD5散列数字签名
	 * 
	 */
	public static synchronized byte[] EncodeBytes(byte[] Source) {
		byte[] bs = null;
		if (messageDigest == null) {
			try {
				// 初始化MessageDigest
				messageDigest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException ex) {
				return bs;
			}
		}

		messageDigest.update(Source);
		bs = messageDigest.digest();
		return bs;

	}

	/**
	 * 将byte[]的MD5散列数字签名转换成16进制字符串
	 * 
	 * @param Source
	 *            md5原始字节码
	 * @return 正常返回，16进制字符串,如果出现异常返回""
	 */
	public static String Bytes2Hex(byte[] Source) {
		String hs = "";
		for (int n = 0; n < Source.length; n++) {
			// Masking with 0xFF keeps the byte unsigned. A value such as 0x0A gives "a", which is
			// padded to "0a", so every byte yields exactly two characters.
			String stmp = (java.lang.Integer.toHexString(Source[n] & 0XFF));
			if (stmp.length() == 1) {
				hs = hs + "0" + stmp;
			} else {
				hs = hs + stmp;
			}
		}

		return hs;
	}
}
