// Stand-in for com.dmcbig.mediapicker.utils.FileUtils of the dmcbig media picker (not served by
// any registry): a byte count as text with its unit.
package com.dmcbig.mediapicker.utils;

import java.text.DecimalFormat;

public class FileUtils {
    public static String getSizeByUnit(double size) {
        if (size == 0) {
            return "0K";
        }
        DecimalFormat format = new DecimalFormat("#.0");
        double kb = 1024;
        if (size >= kb * kb * kb) {
            return format.format(size / (kb * kb * kb)) + "GB";
        }
        if (size >= kb * kb) {
            return format.format(size / (kb * kb)) + "MB";
        }
        return format.format(size / kb) + "K";
    }
}
