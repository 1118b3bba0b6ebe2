/*
 * Hashes the UTF-8 bytes of a string with MD5 and prints the 16-byte digest as 32 hex characters.
 * Any failure, including a null input, is logged and returns null.
 */
package com.soltaza.wrapper.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Util {
    /**
     * 返回大写的十六进制MD5
     */
    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02X keeps the leading zero, so byte 0x0A becomes 0A and the length stays two
                // characters per byte.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            HJLog.exception(e);
            return null;
        }
    }
}
