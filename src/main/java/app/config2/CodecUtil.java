/*
 * Converts between bytes and text in three ways: a hand-written standard-alphabet Base64 encoder
 * and decoder, Android's URL_SAFE Base64 for whole files, and DES encryption with a key built from
 * a prefix, a device id and a suffix. encodeBase64 inserts a space after every fifteen groups, and
 * decodeBase64 skips whitespace between groups, so each reads the other's output.
 * encodeFileToBase64 and decodeBase64ToFile form the file pair. Each encryptDes method is undone
 * by the decryptDes method with the same prefix, and all four DES methods return null on any
 * exception.
 */
package app.config2;

import android.util.Base64;

import app.util.CommonHelper;
import app.util2.FileUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CodecUtil {
    /**
     * Indexed by a 6-bit value: 0–25 upper case, 26–51 lower case, 52–61 digits, 62 '+', 63 '/'.
     */
    private final static char[] BASE64CODE =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    /**
     * Maps one Base64 character back to its 6-bit value by range checks. '=' yields 0, so padding
     * adds no bits, and any character outside the alphabet throws RuntimeException. For example,
     * '5' gives '5' - '0' + 52 = 57 and 'c' gives 2 + 26 = 28.
     */
    private static int decodeChar(char c) {
        if (c < 'A') {
            if (c == '=')
                return 0;
            if (c < '0') {
                if (c == '+')
                    return 0x3e;  // 62
                if (c == '/')
                    return 0x3f;  // 63
                throw new RuntimeException(
                    CommonHelper.concatChar(
                        "unexpected code: ", c));
            }
            if (c <= '9')
                return c + 26 + 26 - '0';
            throw new RuntimeException(
                CommonHelper.concatChar(
                    "unexpected code: ", c));
        }
        if (c <= 'Z')
            return c - 'A';
        if (c < 'a')
            throw new RuntimeException(
                CommonHelper.concatChar(
                    "unexpected code: ", c));
        if (c <= 'z')
            return c - 'a' + 26;
        throw new RuntimeException(
            CommonHelper.concatChar(
                "unexpected code: ", c));
    }

    /**
     * Decodes four characters at a time into a 24-bit value and writes its top one, two or three
     * bytes, stopping at the first group that carries '='. Each group must be complete; with fewer
     * than four characters left, charAt throws StringIndexOutOfBoundsException. Trace of "TWE=":
     * T=19, W=22, E=4, '='=0 give tc = 5071104, so 77 and 97 are written and the fourth-place '='
     * ends decoding, giving "Ma".
     */
    private static void decodeBase64To(String in, OutputStream output)
        throws IOException {
        int length = in.length();
        int i = 0;
        while (true) {
            // 跳过分组之间的空白字符
            while (i < length && in.charAt(i) <= ' ')
                i++;
            if (i == length)
                return;

            int t0 = decodeChar(in.charAt(i)) << 18;
            int t1 = decodeChar(in.charAt(i+1)) << 12;
            int t2 = decodeChar(in.charAt(i+2));
            int t3 = decodeChar(in.charAt(i+3));
            int tc = t0 + t1 + (t2 << 6) + t3;
            int t4 = (tc >> 16) & 0xff;
            int t5 = (tc >> 8) & 0xff;
            int t6 = (tc >> 0) & 0xff;

            output.write(t4);  // push t4 to stream
            // A third-place '=' means the group held one byte; returning here also ignores
            // anything after the padding.
            if (in.charAt(i + 2)=='=')
                return;

            output.write(t5);  // push t5 to stream
            if (in.charAt(i + 3)=='=')
                return;

            output.write(t6);  // push t6 to stream

            i += 4;
        }
    }

    /**
     * Base64 编码反解
     *
     * @param b64text 要解码的数据
     * @return 解码后的数据
     */
    public static byte[] decodeBase64(String b64text) {
        byte[] programROM = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            decodeBase64To(b64text, baos);
        } catch (IOException e) {
            // decodeBase64To declares IOException only because it writes to a general
            // OutputStream, and ByteArrayOutputStream does not throw it here. decodeChar's
            // RuntimeException passes through uncaught.
            throw new RuntimeException();
        }
        programROM = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return programROM;
    }

    public static void decodeBase64ToFile(String base64Path, String outFileName) {
        // readFileText joins lines without separators, which removes the line breaks URL_SAFE
        // encoding inserts. A null result means the file could not be read, and nothing is
        // written.
        String base64Code = readFileText(base64Path);
        if (base64Code == null) {
            return;
        }
        // URL_SAFE matches encodeFileToBase64 and expects '-' and '_' in place of '+' and '/'.
        byte[] buffer = android.util.Base64.decode(base64Code,
                android.util.Base64.URL_SAFE);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFileName);
            out.write(buffer);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(out);
        }
    }

    /**
     * Decrypts Base64 text produced by encryptDesMy with the same device id. DESKeySpec uses only
     * the first eight bytes of "my" + deviceId + "gsd", so for ids of six or more bytes only "my"
     * and the id's first six bytes matter. A joined string under eight bytes makes DESKeySpec
     * throw, and the method returns null.
     */
    public static String decryptDesMy(String data, String deviceId) {
        try {
            String key1 = "my" + deviceId + "gsd";
            DESKeySpec dkeySpec = new DESKeySpec(key1.getBytes());
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DES");
            // 根据key生成密钥对象
            SecretKey key = keyfactory.generateSecret(dkeySpec);
            // "DES" alone leaves mode and padding to the provider default, which the encrypt
            // methods share.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            String strde = new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)));
            return strde;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same as decryptDesMy but with the "sqx" prefix, so the id's first five bytes complete the
     * key; text encrypted under one prefix is not recovered with the other.
     */
    public static String decryptDesSqx(String data, String deviceId) {
        try {
            String key1 = "sqx" + deviceId + "gsd";
            DESKeySpec dkeySpec = new DESKeySpec(key1.getBytes());
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DES");
            // 根据key生成密钥对象
            SecretKey key = keyfactory.generateSecret(dkeySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            String strde = new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)));
            return strde;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Base64 编码
     *
     * @param data 要编码的数据
     * @return 编码后的数据
     */
    public static String encodeBase64(byte[] data) {
        // Packs each three bytes into a 24-bit value d and emits four 6-bit indexes into
        // BASE64CODE; a one- or two-byte tail is padded with "==" or "=". Empty input gives "".
        // Masking with 0x0ff stops negative bytes from sign-extending.
        int size = data.length;
        StringBuffer out = new StringBuffer((size * 3) / 2);
        int end = size - 3;
        int i = 0;
        int n = 0;
        while (i <= end) {
            int d = ((((int) data[i]) & 0x0ff) << 16) | ((((int) data[i + 1]) & 0x0ff) << 8)
                | (((int) data[i + 2]) & 0x0ff);

            out.append(BASE64CODE[(d >> 18) & 63]);
            out.append(BASE64CODE[(d >> 12) & 63]);
            out.append(BASE64CODE[(d >> 6) & 63]);
            out.append(BASE64CODE[(d) & 63]);

            i += 3;

            // 每 15 组追加一个空格
            if (n++ >= 14) {
                n = 0;
                out.append(" ");
            }
        }
        // Two bytes remain. For "Ma", d = 77<<16 | 97<<8, whose fields 19, 22 and 4 map to "TWE",
        // followed by "=".
        if (i == size - 2) {
            int d = ((((int) data[i]) & 0x0ff) << 16) | ((((int) data[i + 1]) & 255) << 8);

            out.append(BASE64CODE[(d >> 18) & 63]);
            out.append(BASE64CODE[(d >> 12) & 63]);
            out.append(BASE64CODE[(d >> 6) & 63]);
            out.append("=");
        } else if (i == size - 1) {
            int d = (((int) data[i]) & 0x0ff) << 16;

            out.append(BASE64CODE[(d >> 18) & 63]);
            out.append(BASE64CODE[(d >> 12) & 63]);
            out.append("==");
        }
        return out.toString();
    }

    /**
     * Reads the file into a buffer sized by file.length() with one read call, encodes it with
     * URL_SAFE, and overwrites targetBase64File. Exceptions are printed, not thrown; the result is
     * "" if failure comes before encoding finishes.
     */
    public static String encodeFileToBase64(String filePath,
                                            String targetBase64File) {
        String Base64TextStr = "";
        File file = new File(filePath);
        FileInputStream inputFile = null;
        try {
            inputFile = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            Base64TextStr = android.util.Base64.encodeToString(buffer,
                    android.util.Base64.URL_SAFE);

            // 写入文件
            File targetFile = new File(targetBase64File);
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(targetBase64File, false);
            fos.write(Base64TextStr.getBytes());
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Base64TextStr;
    }

    /**
     * Encrypts data.getBytes() with the key rule of decryptDesMy and returns NO_WRAP Base64, so
     * the result is a single line.
     */
    public static String encryptDesMy(String data, String deviceId) {
        try {
            String key1 = "my" + deviceId + "gsd";
            IvParameterSpec zeroIv = new IvParameterSpec("12345678".getBytes());

            DESKeySpec dkeySpec = new DESKeySpec(key1.getBytes());
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DES");
            // 根据key生成密钥对象
            SecretKey key = keyfactory.generateSecret(dkeySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptString = cipher.doFinal(data.getBytes());

            String strde = new String(Base64.encode(encryptString, Base64.NO_WRAP));
            return strde;
        } catch (Exception e) {
            return null;
        }
    }

    public static String encryptDesSqx(String data, String deviceId) {
        try {
            String key1 = "sqx" + deviceId + "gsd";
            IvParameterSpec zeroIv = new IvParameterSpec("12345678".getBytes());

            DESKeySpec dkeySpec = new DESKeySpec(key1.getBytes());
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DES");
            // 根据key生成密钥对象
            SecretKey key = keyfactory.generateSecret(dkeySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptString = cipher.doFinal(data.getBytes());

            String strde = new String(Base64.encode(encryptString, Base64.NO_WRAP));
            return strde;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Joins the file's lines, read as UTF-8, with their terminators removed; prints the stack
     * trace and returns null if opening or reading fails.
     */
    private static String readFileText(String filePath) {
        StringBuffer strBuffer = new StringBuffer();
        try {
            FileInputStream is = new FileInputStream(filePath);
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String strLine = null;
            while ((strLine = br.readLine()) != null)
                strBuffer.append(strLine);
            br.close();
            isr.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return strBuffer.toString();
    }
}
