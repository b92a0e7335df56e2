/*
 * Computes the SHA-1 digest of a string's bytes in the platform default charset and returns it as
 * 40 lowercase hex characters.
 */
package com.sylelix.drawing.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    /**
     * sha1加密获取字符串
     */
    public static String getSHA(String info) {
        byte[] digest = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(info.getBytes());
            digest = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return byte2hex(digest);
    }

    private static String byte2hex(byte[] b) {
        String hex = "";
        String byteHex = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF turns the signed byte into a value from 0 to 255, and single-digit
            // results get a leading 0, so 0x0A becomes "0a" and every byte yields exactly two
            // characters.
            byteHex = (java.lang.Integer.toHexString(b[n] & 0xFF));
            if (byteHex.length() == 1)
                hex = hex + "0" + byteHex;
            else
                hex = hex + byteHex;
        }
        return hex;
    }
}
