package app.util2;

import app.config2.CodecUtil;

/**
 * Encrypts and decrypts the app's cached texts (charge config, coupons) with a key: DES under
 * "my" + key + "gsd", Base64 text (CodecUtil's "my" scheme). decrypt gives null for text that
 * does not decrypt under the key.
 */
public class CipherUtil {

    public static String encrypt(String data, String key) {
        return CodecUtil.encryptDesMy(data, key);
    }

    public static String decrypt(String data, String key) {
        return CodecUtil.decryptDesMy(data, key);
    }
}
