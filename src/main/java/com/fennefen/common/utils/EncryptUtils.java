/*
 * Encrypts text with RSA under a Base64 X.509 public key: decode the key, build a PKCS#1-padded
 * cipher, encrypt the UTF-8 bytes and return one unwrapped Base64 line; encrypt only forwards to
 * encryptByPublicKey.
 */
package com.fennefen.common.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of passwords with the server's public key (X.509, Base64), PKCS#1 padding; the
 * result is Base64.
 */
public class EncryptUtils {

	private static final EncryptUtils instance = new EncryptUtils();

	public static EncryptUtils getInstance() {
		return instance;
	}

	public String encrypt(String plain, String publicKey) throws Exception {
		return encryptByPublicKey(plain, publicKey);
	}

	public String encryptByPublicKey(String plain, String publicKey) throws Exception {
		byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS#1 padding caps the input at the key size in bytes minus 11, e.g. 245 bytes for a
		// 2048-bit key; longer text makes doFinal throw.
		byte[] out = cipher.doFinal(plain.getBytes("UTF-8"));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}
}
