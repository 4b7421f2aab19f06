/*
 * Hashes a string's UTF-8 bytes with MD5 into lowercase hex text, rethrowing any checked failure
 * as unchecked.
 */
package com.lanrevik.swimmingpool.utils;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * 字符串 UTF-8 字节的 MD5，32 位小写十六进制
     */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // OR-ing in 0x100 always gives three hex digits, so substring(1) keeps a leading
                // zero: byte 0x0a becomes 10a and then 0a.
                sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
