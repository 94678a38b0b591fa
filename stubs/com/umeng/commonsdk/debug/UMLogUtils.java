// Stand-in for umeng's common SDK (not served): its log helper; makeUrl hands the text back as is.
package com.umeng.commonsdk.debug;

public class UMLogUtils {
    public static String makeUrl(String text) {
        return text;
    }
}
