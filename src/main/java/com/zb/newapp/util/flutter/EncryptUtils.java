/*
 * Provides string encryption helpers plus one Flutter channel method. The AES helpers use
 * AES/ECB/PKCS5Padding with the UTF-8 bytes of the key string and commons-codec Base64. encryptRSA
 * encrypts the plainText argument with the environment's public key and replies with Base64, or
 * with error "-1" if that fails. stringToMD5 returns a lowercase 32-character hex digest.
 */
package com.zb.newapp.util.flutter;

import android.content.Context;
import android.text.TextUtils;

import com.zb.newapp.app.MyApplication;
import com.zb.newapp.util.Base64Utils;
import com.zb.newapp.util.RsaUtils;

import io.flutter.plugin.common.MethodChannel;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * Flutter端接受加密、秘钥生成等功能
 */
public class EncryptUtils {

    /**
     * A null key returns null. Any other failure, including a key whose UTF-8 length is not 16, 24
     * or 32 bytes, throws to the caller.
     */
    public static String AESEncrypt(String rawText, String key) throws Exception {
        if (key == null) return null;
        byte[] raw = key.getBytes("utf-8");
        SecretKeySpec sKeySpec = new SecretKeySpec(raw, "AES");
        // ECB mode needs no IV, so the same key and text always give the same output.
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, sKeySpec);
        byte[] encrypted = c.doFinal(rawText.getBytes("utf-8"));
        Base64 base64 = new Base64();
        return base64.encodeToString(encrypted);
    }

    /**
     * Unlike AESEncrypt, every failure is caught here and returned as null, so callers must check
     * for null.
     */
    public static String AESDecrypt(String cipherText, String key) {
        if (key == null) return null;
        try {
            byte[] raw = key.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            Base64 base64 = new Base64();
            // The input must be the Base64 text that AESEncrypt produces; it is decoded before
            // decryption.
            byte[] encrypted1 = base64.decode(cipherText);//先用base64解密
            byte[] original = cipher.doFinal(encrypted1);
            return new String(original, "utf-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 加密算法
     * @param context
     * @param args
     * @param result
     */
    public static void encryptRSA(Context context, HashMap<String, String> args, MethodChannel.Result result) {
        String plainText = args.get("plainText");
        // The encryption and the reply are both inside this check, so an empty or missing
        // plainText produces neither.
        if (!TextUtils.isEmpty(plainText)) {
            try {
                //获取publicKey
                PublicKey publicKey = RsaUtils.parsePublicKey(MyApplication.getEnv().getPublicKey());
                byte[] encryptByte = RsaUtils.encryptWithPublicKey(plainText.getBytes(), publicKey);
                String encryptStr = Base64Utils.encode(encryptByte);
                result.success(encryptStr);
            } catch (Exception e) {
                result.error("-1", "Encrypt Error", null);
                e.printStackTrace();
            }
        }
    }

    /**
     * The text is turned into bytes with the platform default charset before hashing.
     */
    public static String stringToMD5(String plainText) {
        byte[] secretBytes = null;
        try {
            secretBytes = MessageDigest.getInstance("md5").digest(
                    plainText.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("没有这个md5算法！");
        }
        // Signum 1 keeps the digest positive. toString(16) drops leading zero nibbles, so a digest
        // starting with byte 0x0a gives 31 characters.
        String md5code = new BigInteger(1, secretBytes).toString(16);
        // 左侧补零到32位
        while (md5code.length() < 32) {
            md5code = "0" + md5code;
        }
        return md5code;
    }
}
