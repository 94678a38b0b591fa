/*
 * Computes MD5 digests as 32 lowercase hex characters, either from a string's bytes in the default
 * charset or from a file streamed in 1024-byte chunks. md5Hex and bytesToHex turn each digest byte
 * into two characters through the shared HEX_DIGITS table. md5Padded reaches the same form through
 * BigInteger and left-padding. Failures return null, except that a missing algorithm in md5Padded
 * throws.
 */
package app.file.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /**
     * Returns null on any exception, including a null src.
     */
    public static final String md5Hex(String src) {
        try {
            byte[] bytes = src.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] bs = md.digest();
            char[] str = new char[bs.length * 2];
            int i = 0;

            for(int j = 0; j < bs.length; ++j) {
                byte b = bs[j];
                // The byte is sign-extended to int, so the mask is needed after the shift.
                // Example: (byte)0xAB becomes 0xFFFFFFAB, >>> 4 & 15 gives 10 ('a'), and the low
                // nibble & 15 gives 11 ('b').
                str[i++] = HEX_DIGITS[b >>> 4 & 15];
                str[i++] = HEX_DIGITS[b & 15];
            }

            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    public static void demo(String[] args) {
        String word = "123456";
        System.out.println("原文：" + word);
        String miwen = md5Hex(word);
        System.out.println("加密成密文：" + miwen);
    }

    public static String md5Padded(String info) {
        byte[] digesta = null;

        try {
            MessageDigest alga = MessageDigest.getInstance("md5");
            alga.update(info.getBytes());
            digesta = alga.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("没有md5这个算法！");
        }

        // Signum 1 makes the value non-negative, but toString(16) drops leading zeros. A digest
        // starting with byte 0x0f yields 31 characters, which the loop pads to 32.
        String md5str = (new BigInteger(1, digesta)).toString(16);

        // 前面补0至32位
        while (md5str.length() < 32) {
            md5str = "0" + md5str;
        }

        return md5str;
    }

    /**
     * A missing or unreadable file gives null. try-with-resources closes the stream even when
     * reading throws.
     */
    public static final String fileMd5(String filePath) {
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            int len;
            while((len = in.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, len);
            }

            in.close();
            return bytesToHex(messageDigest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    private static final String bytesToHex(byte[] hash) {
        StringBuilder sb = new StringBuilder(hash.length * 2);

        for(int i = 0; i < hash.length; ++i) {
            sb.append(HEX_DIGITS[hash[i] >>> 4 & 15]).append(HEX_DIGITS[hash[i] & 15]);
        }

        return sb.toString();
    }

    /**
     * Static initialization fills this before any static method can run, even though it is
     * declared last.
     */
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
}
