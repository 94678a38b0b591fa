/*
 * Formats and parses times. It turns second-based Unix timestamps into pattern strings and back,
 * shows durations as clock text such as mm:ss or HH:mm:ss, and formats the current time in the
 * device time zone or in Asia/Shanghai. Each method that uses SimpleDateFormat creates its own
 * formatter inside the call, so no formatter is shared between threads. formatNow reads the clock
 * through currentTimeMillisSafe and serves the pattern fields, and padTwoDigits supplies the zero
 * padding for formatDuration.
 */
package app.file.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.util.CommonHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * A 17-digit pattern that runs down to milliseconds; currentMillisString uses it.
     */
    private static String millisPattern = "yyyyMMddHHmmssSSS";

    private static String slashDatePattern = "yyyy/MM/dd";

	private static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";

	@SuppressLint("SimpleDateFormat")
	public static String formatUnixTime(String unixTime, String pattern) {

		// Empty input returns an empty string, and an empty pattern falls back to yyyy-MM-dd
		// HH:mm:ss. Non-numeric text makes Long.valueOf throw NumberFormatException, which is not
		// caught here.
		if(TextUtils.isEmpty(unixTime)) {
			return "";
		}
		if(TextUtils.isEmpty(pattern)){
			pattern = dateTimePattern;
		}
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        // 字符串形式的时间戳为秒级别, Date 按毫秒计算
        long mills = Long.valueOf(unixTime);
        // For example, "90" becomes 90000 ms. The formatter uses the device's default time zone.
        String formatTime = formatter.format(new Date(mills * 1000));

		return formatTime;
	}

    /**
     * 将时间转换为时间戳
     */
    public static String parseToSeconds(String time,String pattern) {
        String ts =null;
        // Both pattern and time must be non-null. If parsing fails, the stack trace is printed and
        // null is returned.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date d;
        try {
            d = sdf.parse(time);
            long l = d.getTime();
           // Integer division drops the leftover milliseconds, so 1500 ms becomes "1".
           ts = String.valueOf(l / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
       return ts;
    }

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

	public static int currentSeconds() { return (int)(System.currentTimeMillis() / 1000); }

    public static String formatSecondsCn(int seconds) {
	    // Under a minute, only seconds are shown. Otherwise the text is minutes then seconds with
	    // no padding, so 125 gives 2分5秒.
	    if (seconds < 60) {
	        return seconds + "秒";
        } else {
	        int minutes = seconds / 60;
	        int remainingSeconds = seconds % 60;
            return minutes + "分" + remainingSeconds + "秒";
        }
    }

    public static String formatMillisClock(int millis) {
        // For example, 65000 ms gives 1 minute and 5 seconds. Each part gets a leading zero when
        // it is below 10, and minutes are not capped at 59.
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        seconds %= 60;

        String minutesPart;
        StringBuilder sb = new StringBuilder();
        sb.append("");
        if(minutes < 10){
            sb.append("0");
        }
        minutesPart = CommonHelper.appendIntString(sb, minutes, ":");

        StringBuilder clock = new StringBuilder();
        clock.append(minutesPart);
        if(seconds < 10){
            clock.append("0");
        }
        clock.append(seconds);

        return clock.toString();
    }

    public static String formatMinuteMillis(long millis) {

        // s is what is left within the minute, in milliseconds, from 0 to 59999.
        long minutes = millis / 60000;
        String minutesText = "" + minutes;
        long s = millis % 60000;
        String millisText = "" + s;
        if(minutesText.length() < 2){
            minutesText = CommonHelper.concatLongString("0", minutes, "");
        }

        //秒
        if(millisText.length()==4){
            millisText = CommonHelper.concatLongString("0", s, "");
        }else if(millisText.length()==3){
            millisText = CommonHelper.concatLongString("00", s, "");
        }else if(millisText.length()==2){
            millisText = CommonHelper.concatLongString("000", s, "");
        }else if(millisText.length()==1){
            millisText = CommonHelper.concatLongString("0000", s, "");
        }
        // Only two characters of the millisecond text are kept, so the sub-second digits are
        // dropped, not rounded.
        return CommonHelper.newBuilderTwo(minutesText, ":").append(millisText.trim().substring(0, 2)).toString();
    }
	
	public static String formatShanghaiTime(String pattern) {
		// The zone is fixed to Asia/Shanghai whatever the device setting is, while the locale
		// still follows the device.
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		Date date = new Date(currentMillis());
		SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
		df.setTimeZone(tz);
		
		return df.format(date);
	}
	
	public static String formatShanghaiTimeAmPm(String pattern) {
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		Date date = new Date(currentMillis());
		SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
		df.setTimeZone(tz);
		String timeStr = df.format(date);
		
		// A new GregorianCalendar holds the current instant. An AM_PM value of 0 means morning and
		// selects 上午; any other value selects 下午. The chosen word is put in front of the formatted
		// time.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeZone(tz);

		
		String am_pm = gc.get(GregorianCalendar.AM_PM) == 0 ? "上午" : "下午";

		return CommonHelper.newBuilderFromString(am_pm).append(timeStr).toString();
	}

	public static String currentDateTime() {
	    return formatNow(dateTimePattern);
    }

    public static String formatNow(String pattern) {
	    SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
	    // SimpleDateFormat.format accepts a Number as epoch milliseconds, so the long from
	    // currentTimeMillisSafe can be passed directly. If that returns 0, the start of the epoch
	    // is formatted.
	    return sdf.format(currentTimeMillisSafe());
    }

    public static String currentMillisString() {
        return formatNow(millisPattern);
    }

    public static String currentDateString() {
	    return formatNow(slashDatePattern);
    }

    public static String formatDate(int year, int month, int day) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // GregorianCalendar months are zero-based, so month 0 prints as 01. The device's default
        // time zone applies.
        GregorianCalendar cal = new GregorianCalendar(year, month, day);
        return sdf.format(cal.getTime());
    }
	
	public static long currentTimeMillisSafe() {
		// The value starts at 0, so the caller gets 0 if reading the clock throws. The exception
		// is dropped without logging.
		long now = 0L;
		try {
			now = System.currentTimeMillis();
		} catch (Exception ex) {
			
		}
		return now;
	}
    
    public static String formatCurrent(String pattern) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return  sdf.format(date);
    }

	/**
	 * 获取当前日期时间，格式为：yyyy-MM-dd HH:mm:ss
	 *
	 * @return 当前日期时间的字符串形式
	 */
	public static String currentDateTimeDefault() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return sdf.format(new Date());
	}

    public static long currentTimeMillisOrZero() {
        long now = 0L;
        // Works like currentTimeMillisSafe, except that it prints the stack trace when reading the
        // clock fails.
        try {
            now = System.currentTimeMillis();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return now;
    }

    /**
     * 秒数格式化
     *
     * @param totalSeconds 秒
     * @return 格式化为mm:ss或HH:mm:ss
     */
    public static String formatDuration(int totalSeconds) {
        // Zero and negative input both give 00:00.
        if (totalSeconds <= 0) {
            return "00:00";
        }
        String result;
        int minutes = totalSeconds / SecInOneMinute;
        // Under an hour the result is mm:ss, so 125 s gives minutes 2 and 02:05. From 360000 s
        // (100 hours) upward, the result is fixed at 99:59:59.
        if (minutes < MinInOneHour) {
            // < 1小时
            int seconds = totalSeconds % SecInOneMinute;
            result = padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        } else if ((minutes / MinInOneHour) <= 99) {
            // < 100小时
            int hours = minutes / MinInOneHour;
            minutes = minutes % MinInOneHour;
            // Seconds are what remains after whole hours and minutes. For example, 3725 s gives 1
            // h, 2 min and 5 s, which prints as 01:02:05.
            int seconds = totalSeconds - hours * SecInOneHour - minutes * SecInOneMinute;
            result = padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        } else {
            // > 99小时
            result = "99:59:59";
        }

        return result;
    }

    private static final int SecInOneMinute = 60;

    private static final int MinInOneHour = 60;

    private static final int SecInOneHour = SecInOneMinute * MinInOneHour;

    public static String padTwoDigits(int value) {
        // Only values from 0 to 9 get a leading zero. Negative values and values of 10 or more go
        // through CommonHelper.concatInt, and no padding is added here.
        if (value >= 0 && value < 10) {
            StringBuilder builder = CommonHelper.newBuilderFromString("0");
            builder.append(Integer.toString(value));
            return builder.toString();
        } else {
            return CommonHelper.concatInt("", value);
        }
    }

}
