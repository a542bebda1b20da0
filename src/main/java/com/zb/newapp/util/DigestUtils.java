/*
 * Produces lowercase hex strings: sha256 hashes text through the private digest helper, and
 * hmacSha1 computes an HMAC-SHA1 of a UTF-8 message keyed by a UTF-8 secret. Each byte becomes two
 * hex digits, so a SHA-256 result has 64 characters and an HMAC-SHA1 result 40. Failures are
 * printed, then digest returns null and hmacSha1 an empty string.
 */
package com.zb.newapp.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DigestUtils {
	private static String charsetName = "UTF-8";

	public static String sha256(String str) {
		return digest(str, "SHA-256");
	}

	private static String digest(String str, String algorithm) {
		String resultString = null;
		// Null or empty input skips hashing and returns null.
		if (str != null && str.length() > 0) {
			try {
				MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
				messageDigest.update(str.getBytes());
				resultString = null;
				byte[] byteBuffer = messageDigest.digest();
				StringBuffer strHexString = new StringBuffer();
				
				for (int i = 0; i < byteBuffer.length; i++) {
					// Masking with 0xff maps a negative byte such as -1 to 255, giving "ff"; a
					// byte of 10 gives "a", padded to "0a".
					String hex = Integer.toHexString(0xff & byteBuffer[i]);
					if (hex.length() == 1) {
						strHexString.append('0');
					}
					strHexString.append(hex);
				}
				
				resultString = strHexString.toString();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		
		return resultString;
	}

	public static String hmacSha1(String message, String secret) {
		String hash = "";
		try {
			byte[] bytes = secret.getBytes(charsetName);
			byte[] messages = message.getBytes(charsetName);
			// 创建HMAC-SHA1密钥对象
			SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "HmacSHA1");
			// 获取HMAC-SHA1算法对象
			Mac mac = Mac.getInstance("HmacSHA1");
			// 初始化Mac对象
			mac.init(secretKeySpec);

			byte[] text = mac.doFinal(messages);
			StringBuilder sbText = new StringBuilder();
			if (null != text) {
				for (int i = 0; i < text.length; i++) {
					String hex = Integer.toHexString(0xff & text[i]);
					if (hex.length() == 1) {
						sbText.append('0');
					}
					sbText.append(hex);
				}
			}
			hash = sbText.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return hash;
	}
}
