/*
 * Produces a lowercase hexadecimal MD5 digest of a byte array. md5 hashes the bytes with
 * MessageDigest and hands the 16-byte result to bytesToHex; any exception during hashing yields an
 * empty string.
 */
package com.zb.newapp.util;

import java.security.MessageDigest;

public class Md5Utils {
    public static String md5(byte[]source){
        String s="";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(source);
            byte[] bytes = messageDigest.digest();
            s = bytesToHex(bytes, "");
        } catch (Exception e) {

        }
        return s;
    }

    public static String bytesToHex(byte[] bytes, String strSpace) {

        StringBuilder md5Str = new StringBuilder();
        int digital;
        for (byte aByte : bytes) {
            digital = aByte;

            // Bytes are signed, so -1 becomes 255 before formatting. Values below 16 get a leading
            // zero, so 10 prints as 0a and every byte takes exactly two characters.
            if (digital < 0) {
                digital += 256;
            }
            if (Integer.toHexString(digital).length() == 1) {
                md5Str.append("0").append(Integer.toHexString(digital));
            } else {
                md5Str.append(Integer.toHexString(digital));
            }
        }

        return md5Str.toString();
    }
}
