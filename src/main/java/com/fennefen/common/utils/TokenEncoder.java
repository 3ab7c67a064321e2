package com.fennefen.common.utils;

import java.security.MessageDigest;

/**
 * One-way encoding of tokens and passwords sent to the servers: MD5, as 32 lower-case hex digits.
 */
public class TokenEncoder {

	public static String encode(String text) {
		if (text == null) {
			text = "";
		}
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
