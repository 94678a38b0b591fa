/*
 * Performs DES on raw byte arrays with the key bytes passed on each call and a fresh Cipher
 * created per call. The two methods are inverses for the same key. decryptDes turns any failure
 * into a printed stack trace and null, while encryptDes returns null when doFinal fails.
 */
package app.config2;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Description: <加解密> <p>
 */
public class DesCipher {

    public static Cipher cipher;
    /**
     * 定义加密算法
     */
    public static final String TRANSFORMATION = "DES/ECB/PKCS7Padding";

    /**
     * 解密
     *
     * @param data
     * @param key
     * @return
     */
    public static byte[] decryptDes(byte[] data, byte[] key) {
        byte[] bt = null;
        Cipher cipher = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, TRANSFORMATION);
            try {
                cipher = Cipher.getInstance(TRANSFORMATION);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            bt = cipher.doFinal(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bt;
    }

    /**
     * 加密
     *
     * @param data
     * @param key
     * @return
     */
    public static byte[] encryptDes(byte[] data, byte[] key) {
        Cipher cipher = null;
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, TRANSFORMATION);
        try {
            cipher = Cipher.getInstance(TRANSFORMATION);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e1) {
            e1.printStackTrace();
        }
        try {
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        } catch (InvalidKeyException e1) {
            e1.printStackTrace();
        }
        try {
            return cipher.doFinal(data);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 密钥表
    private static byte[][] KEY_TABLE = new byte[10][24];
}
