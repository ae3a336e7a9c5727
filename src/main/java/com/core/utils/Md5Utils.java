/*
 * Hashes text with MD5 over its UTF-8 bytes and writes the 16-byte digest as 32 lowercase hex
 * characters, two per byte, using a lookup table of hex digits.
 */
package com.core.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要,返回32位小写十六进制字符串
 */
public class Md5Utils {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String getMd5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Null is hashed as the empty string, so the method never returns null for any input.
			byte[] bytes = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
			char[] chars = new char[bytes.length * 2];
			for (int i = 0; i < bytes.length; i++) {
				// The high nibble is written first. Masking with 0x0f drops the sign bits that >>
				// copies in for negative bytes, so byte 0xA5 gives 'a' then '5'.
				chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
				chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
			}
			return new String(chars);
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are rethrown unchecked, because every Java platform is
			// required to provide MD5 and UTF-8.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
