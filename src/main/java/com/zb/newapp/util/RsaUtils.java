/*
 * RSA helpers turn Base64 key text into key objects and encrypt or decrypt byte arrays with PKCS#1
 * v1.5 padding. encryptString ties them together: it parses the environment's public key, encrypts
 * the string's bytes and Base64-encodes the result. Failures surface differently per method:
 * parsing throws, encryption and decryption return null, and encryptString returns an empty
 * string.
 */
package com.zb.newapp.util;

import com.zb.newapp.app.MyApplication;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
	private static String algorithm = "RSA";
	/**
	 * With this padding, RSA handles a single block, so input is limited by key size; a 2048-bit
	 * key accepts at most 256-11=245 bytes.
	 */
	private static String transformation = "RSA/ECB/PKCS1Padding";

	/**
	 * 通过公钥加密
	 *
	 * @param data
	 *            加密数据
	 * @param pubKey
	 *            公钥
	 * @return byte[] 加密后的数据
	 */
	public static byte[] encryptWithPublicKey(byte[] data, PublicKey pubKey) {
		try {
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.ENCRYPT_MODE, pubKey);
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析一个用base64编码的私钥
	 *
	 * @param keyBytes
	 *            私钥
	 * @return RSAPrivateKey
	 * @throws Exception
	 *             相关异常
	 */
	public static PrivateKey parsePrivateKey(String keyBytes) throws Exception {
		// The key text must be Base64 of PKCS#8 bytes. Each failure is rethrown as a plain
		// Exception whose message names the cause, and a NullPointerException during decoding or
		// spec creation is reported as empty key data.
		try {
			byte[] bs = Base64Utils.decode(keyBytes);
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bs);

			KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
			return (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
		} catch (NoSuchAlgorithmException e) {
			throw new Exception("无此算法");
		} catch (InvalidKeySpecException e) {
			throw new Exception("私钥非法");
		} catch (NullPointerException e) {
			throw new Exception("私钥数据为空");
		}
	}



	/**
	 * 解析一个用base64编码的公钥
	 * @param keyBytes 公钥
	 * @return RSAPublicKey
	 * @throws Exception 相关异常
	 */
	public static PublicKey parsePublicKey(String keyBytes) throws Exception {
		// Same flow as parsePrivateKey, but it expects X.509 public-key bytes.
		try {
			byte[] bt = Base64Utils.decode(keyBytes);
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bt);

			KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
			return (RSAPublicKey) keyFactory.generatePublic(keySpec);
		} catch (NoSuchAlgorithmException e) {
			throw new Exception("无此算法");
		} catch (InvalidKeySpecException e) {
			throw new Exception("公钥非法");
		} catch (NullPointerException e) {
			throw new Exception("公钥数据为空");
		}
	}

	/**
	 *
	 * @param str 待加密的文本
	 * @return 返回加密并经过base64编码后的文本
	 */
	public static String encryptString(String str) {
		//把获取到的公钥数据，解析为PK对象
		try {
			// The key is parsed again on every call, and str.getBytes uses the platform default
			// charset; any exception gives an empty string.
			PublicKey publicKey = parsePublicKey(MyApplication.getEnv().getRsaPublicKey());
			return Base64Utils.encode(encryptWithPublicKey(str.getBytes(), publicKey));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static byte[] decryptWithPrivateKey(byte[] data, PrivateKey privateKey) {
		try {
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			return cipher.doFinal(data);
		} catch (Exception e) {
			// Failures return null without logging.
			return null;
		}
	}
}
