/*
 * Holds numeric and text helpers used for display: BigDecimal division rounded half-up,
 * DecimalFormat output with half-up rounding, a millisecond count split into minutes and seconds,
 * a fixed linear mapping from volume to gain, and regex matchers that pick a number of seconds out
 * of text marked with 秒.
 */
package app.util2;

import app.log.core.Logger;
import app.util.CommonHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUtils {

    /**
     * 除法运算，保留小数点
     *
     * @param scale
     *            小数点位数
     */
    public static float divide(String v1, String v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // The BigDecimal constructors throw NumberFormatException on non-numeric text, and a zero
        // divisor throws ArithmeticException. For example, "10", "3", 2 gives 3.33.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static String formatDecimal(String format, String value) {
        DecimalFormat myFormat = new DecimalFormat(format);
        // 四舍五入
        myFormat.setRoundingMode(RoundingMode.HALF_UP);
        // With pattern "0", the value "1.5" formats as "2" because of half-up rounding.
        double total = Double.parseDouble(value);
        return myFormat.format(total);
    }

    public static String formatDuration(int duration) {
        // 1min = 1000ms * 60s = 60000
        int totalSeconds = duration / 1000;

        int minutes = totalSeconds / 60;

        int seconds = totalSeconds % 60;

        StringBuilder builder = new StringBuilder();
        builder.append("");
        if (minutes < 10) {
            builder.append("0");
        }
        String text = CommonHelper.appendIntString(builder, minutes, ":");
        builder = new StringBuilder();
        builder.append(text);
        if (seconds < 10) {
            builder.append("0");
        }
        builder.append(seconds);
        text = builder.toString();

        return text;
    }

    /**
     * 将音量转换成增益值
     */
    public static float volumeToGain(float volume) {
        Logger.e("volume = " + volume);
        // This exact float comparison maps only 0.6F to 2. The formula below would give 3.2 for
        // it. For example, 0.5 gives 3.0.
        if (volume == 0.6F) {
            return 2;
        }

        return 2.0F + volume * 2.0F;

    }

    public static Matcher bracketSecondsMatcher(String line) {

        // group 1 for seconds
        String regex = "\\[(\\d+(\\.\\d+)?)秒\\]";

        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(line);
    }

    public static Matcher starSecondsMatcher(String line) {
        String regex = "\\*(\\d+(\\.\\d+)?)秒\\*";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(line);
    }
}
