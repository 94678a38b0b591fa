/*
 * Reads an installed package's signing signatures from the package manager and turns one of them
 * into a lower-case hex digest string. getSha1Signature drives the path: getSignatures fetches the
 * array, then digest hashes one signature's bytes.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signature 工具
 */
public class SignatureUtils {
    

    /**
     * Returns the device brand from Build.BRAND; it takes no part in the signature path.
     */
    public static String getBrand(){
        return Build.BRAND;
    }

    /**
     * sha1 算法字符串
     */
    public static final String sha1Algorithm = "SHA1";

    /**
     * 对签名（Signature）进行摘要算法
     *
     * @param signature 签名
     * @param algorithm 算法
     * @return 摘要
     */
    public static String digest(Signature signature, String algorithm) {
        // Stays "error!" when MessageDigest has no provider for the algorithm name.
        String result = "error!";
        byte[] signByte = signature.toByteArray();

        try {
            MessageDigest mDigest;
            mDigest = MessageDigest.getInstance(algorithm);
            if (mDigest != null) {
                byte[] digests = mDigest.digest(signByte);

                // 每个字节转成两位十六进制
                StringBuilder sb = new StringBuilder();
                for (byte b : digests) {
                    // The OR with 0x100 forces three hex digits, so substring(1, 3) keeps a
                    // zero-padded pair: 0x0A becomes "10a" and then "0a", and -1 becomes "1ff" and
                    // then "ff".
                    sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1, 3));
                }
                result = sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;


    }

    /**
     * 获取 App 签名数组
     *
     * @param context     上下文
     * @param packageName 包名
     * @return App 签名数组
     */
    public static Signature[] getSignatures(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Null means the package name is not installed; callers must check for it.
            return null;
        }
    }


    /**
     * 获取 App 签名的sha1值
     *
     * @param context 上下文
     * @return 签名
     */
    public static String getSha1Signature(Context context, String packageName, String algorithm) {
        Signature[] signatures = getSignatures(context, packageName);
        String hexDigest = null;
        if (signatures == null) {
            return hexDigest;
        }
        for (Signature signature : signatures) {
            // Only the exact string "SHA1" produces a digest, and only for the first signature;
            // any other name, a null array or an empty array yields null.
            if (sha1Algorithm.equals(algorithm)) {
                hexDigest = digest(signature, sha1Algorithm);
                return hexDigest;
            }

        }
        return hexDigest;
    }





}
