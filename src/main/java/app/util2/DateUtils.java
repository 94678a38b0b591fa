/*
 * Formats and parses local date-time text and epoch-millisecond values with SimpleDateFormat in
 * the default time zone and locale. Every formatter is a local variable, so no formatter instance
 * is shared between calls or threads. parseToMillis turns "yyyy-MM-dd HH:mm:ss" text into epoch
 * milliseconds, returning -1 when parsing fails, and daysSince subtracts that value from now() to
 * count whole days. The label methods formatRelativeDay, formatFriendlyTime and formatDayLabel
 * compare a parsed moment with the current local date to choose between words such as 今天 and 昨天
 * and an explicit date. formatFriendlyTime passes its input through padTimestamp before reading it
 * as milliseconds.
 */
package app.util2;

import app.util.CommonHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    private static String datetimePattern = "yyyy-MM-dd HH:mm:ss";
    private static String dotDatetimePattern = "yyyy.MM.dd HH:mm:ss";
    private static String compactPattern = "yyyyMMddHHmmssS";
    private static String slashDatePattern = "yyyy/MM/dd";
    private static String minuteSecondPattern = "mm:ss";
    private static String datePattern = "yyyy-MM-dd";

    public static int daysSince(String createTime) {
        long startTimestamp = DateUtils.parseToMillis(createTime);
        // This is now minus parsed time, so past times give a positive day count. Unparsable text
        // becomes -1 ms first.
        long diff = DateUtils.difference(now(), DateUtils.parseToMillis(createTime));
        // Integer division truncates toward zero, so 90,000,000 ms gives 1 day and a time 1.5 days
        // in the future gives -1.
        Long days = diff / (1000 * 60 * 60 * 24);
        return days.intValue();
    }

    public static long difference(long endTime, long startTime) {
        // 毫秒
        return endTime - startTime;
    }

    public static boolean isOverWeek(long endTime, long startTime) {
        long diff = difference(endTime, startTime);
        // 秒
        if (diff > (60 * 60 * 24 * 7)) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    public static String padTimestamp(String timestamp) {
        if (timestamp == null || "".equals(timestamp)) {
            return "";
        }
        String padding = "00000000000000";
        timestamp = CommonHelper.concatTwo(timestamp, padding);
        StringBuffer buffer = new StringBuffer(timestamp);
        // The result is the first 13 characters of what concatTwo returns, which is the digit
        // count of a current millisecond timestamp. substring throws
        // StringIndexOutOfBoundsException if that string is shorter than 13.
        int len = 13; // 112345678912 -> 1123456789121
        return buffer.substring(0, len);
    }

    /**
     * 获取 N 天前的毫秒时间戳
     *
     * @param day
     *            前几天
     */
    public static long daysAgoMillis(int day) {
        Calendar calendar = Calendar.getInstance();
        int type = Calendar.DAY_OF_YEAR;
        // Calendar.add with a negative day count crosses month and year boundaries and keeps the
        // current time of day. For example, day 3 on the 2nd of a month gives the same clock time
        // on the 30th or 31st of the previous month.
        calendar.add(type, -day);
        long startTime = calendar.getTimeInMillis();

        return startTime;

    }

    public static String getCurrentDate() {
        String format = datePattern;
        return formatNow(format);
    }

    public static String getCurrentDateTime() {
        return formatNow(datetimePattern);
    }

    public static String formatNow(String format) {
        // A new formatter is built on each call from the pattern passed in, so any
        // SimpleDateFormat pattern works here and an invalid one throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(DateUtils.now());
    }

    public static String formatNowCompact() {
        // A single "S" prints milliseconds without zero padding, so the output length varies: 7 ms
        // ends in "7", while 123 ms ends in "123".
        String format = compactPattern;
        return formatNow(format);
    }

    public static String formatNowSlashDate() {
        String format = slashDatePattern;
        return formatNow(format);
    }

    public static String formatNowDotted() {
        String format = dotDatetimePattern;
        return formatNow(format);
    }

    public static long now() {
        long now = 0;
        try {
            now = System.currentTimeMillis();
        } catch (Exception e) {
        }
        return now;
    }

    public static long parseToMillis(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(datetimePattern, Locale.getDefault());
        // -1 is returned when the text does not start with the "yyyy-MM-dd HH:mm:ss" layout. Text
        // after the seconds is ignored, because parse stops once the pattern is matched.
        long millis = -1;
        try {
            millis = sdf.parse(date).getTime();
        } catch (ParseException e) {
        }
        return millis;
    }

    /**
     * Returns the parsed epoch milliseconds as decimal text, or null after printing the stack
     * trace when parsing fails.
     */
    public static String toMillisString(String date) {
        String seconds = null;
        SimpleDateFormat sdf = new SimpleDateFormat(datetimePattern);
        try {
            long millis = sdf.parse(date).getTime();
            seconds = Long.toString(millis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return seconds;
    }

    public static String formatRelativeDay(String createTime) {

        try {
            // The full parse needs at least "yyyy-MM-dd HH:mm". The date-only parse below reads
            // the same string up to the day and yields local midnight of that date.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            Date createDate = dateFormat.parse(createTime);
            SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date shortDate = shortDateFormat.parse(createTime);
            // Formatting the current date and parsing it back gives today's local midnight, which
            // can then be compared with the input's midnight.
            Date currentDate = shortDateFormat.parse(shortDateFormat.format(new Date()));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(shortDate);
            int createDay = calendar.get(Calendar.DAY_OF_YEAR);
            // The difference counts whole calendar days between the two local midnights, rounded
            // to absorb daylight-saving shifts.
            int dif = (int) Math.round((currentDate.getTime() - shortDate.getTime()) / 86400000.0);
            // For example, an input at 23:00 on the previous day gives dif 1 and "昨天 23:00". An
            // input tomorrow gives -1 and "明天 …". Any other day, past or future, falls to the
            // default.
            switch (dif) {
                case 1:
                    dateFormat = new SimpleDateFormat(" HH:mm", Locale.getDefault());
                    createTime = "昨天" + dateFormat.format(createDate);
                    break;
                case 0:
                    dateFormat = new SimpleDateFormat(" HH:mm", Locale.getDefault());
                    createTime = "今天" + dateFormat.format(createDate);
                    break;
                case -1:
                    dateFormat = new SimpleDateFormat(" HH:mm", Locale.getDefault());
                    createTime = "明天" + dateFormat.format(createDate);
                    break;
                default:
                    dateFormat = new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault());
                    createTime = dateFormat.format(createDate);
                    break;
            }
            return createTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 解析失败时返回原字符串
        return createTime;
    }

    /**
     * 时间显示逻辑：一分钟内显示“刚刚”，半小时内显示“xx分钟前”，
     * 当天显示“今天 HH:mm”，前一天显示“昨天 HH:mm”，其余显示具体日期
     */
    public static String formatFriendlyTime(String timestamp, String pattern) {
        if (timestamp == null || "".equals(timestamp)) {
            return "";
        }

        try {
            timestamp = padTimestamp(timestamp);
            // Any exception raised from here on, such as NumberFormatException from non-digit text
            // or IllegalArgumentException from a bad caller pattern, is caught below and returns
            // "".
            long time = Long.parseLong(timestamp);

            // 毫秒计算
            if (System.currentTimeMillis() - time < 60 * 1000) {
                return "刚刚";
            } else
                if (System.currentTimeMillis() - time < 60 * 30 * 1000) {
                    // Whole minutes are truncated: 125,000 ms elapsed gives "2分钟前". Anything from
                    // 1,800,000 ms upward falls to the calendar checks.
                    return (System.currentTimeMillis() - time) / 1000 / 60 + "分钟前";
                } else {
                    Calendar now = Calendar.getInstance();
                    Calendar yesterday = (Calendar) now.clone();
                    // Subtracting one day of year from a copy of now makes the yesterday check
                    // work across year boundaries, for example 1 January against 31 December.
                    yesterday.add(Calendar.DAY_OF_YEAR, -1);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(time);

                    String text = "";
                    if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
                        pattern = "今天 HH:mm";
                        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
                        text = dateFormat.format(calendar.getTime());
                    } else if (calendar.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
                        pattern = "昨天 HH:mm";

                        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
                        text = dateFormat.format(calendar.getTime());
                    } else if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                        if (pattern == null || pattern.equalsIgnoreCase("")) {
                            pattern = "M月d日 HH:mm:ss";
                        }
                        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
                        text = dateFormat.format(calendar.getTime());
                    } else {
                        if (pattern == null || pattern.equalsIgnoreCase("")) {
                            pattern = "yyyy年M月d日 HH:mm:ss";
                        }
                        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
                        text = dateFormat.format(calendar.getTime());
                    }
                    return text;
                }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String currentMillisString() {
        String millisString = "";
        try {
            long millis = System.currentTimeMillis();
            millisString += millis;
        } catch (Exception e) {
        }
        return millisString;
    }

    public static String formatDateTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(new Date(time));
    }

    public static String formatWithPattern(long time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date(time));
    }

    public static long startOfToday() {
        long timestamp = System.currentTimeMillis();
        TimeZone zone = TimeZone.getDefault();
        // (offset + t) % 86,400,000 is the milliseconds since local midnight. For example, t =
        // 100,000,000 with a +8 h raw offset of 28,800,000 gives 42,400,000, and the result is
        // 57,600,000, which is 00:00 at UTC+8. A daylight-saving offset is not included.
        return timestamp - (zone.getRawOffset() + timestamp) % 86400000L;
    }

    public static String formatDayLabel(String time) {

        String text = time;
        try {
            SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            Date createDate = parseFormat.parse(time);
            SimpleDateFormat shortFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // As in formatRelativeDay, the date-only parse gives local midnight of the input, and
            // the rounded difference from today's midnight is the calendar-day count.
            Date shortDate = shortFormat.parse(time);
            Date today = shortFormat.parse(shortFormat.format(new Date()));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(shortDate);
            int day = (int) Math.round((today.getTime() - shortDate.getTime()) / 86400000.0);

            // Only the same calendar date counts as today. Every other date prints as "M月d日".
            if (day == 0) {
                text = "今天";
            } else {
                parseFormat = new SimpleDateFormat("M月d日", Locale.getDefault());
                text = parseFormat.format(createDate);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 解析失败时返回原字符串
        return text;
    }

    private String formatMinuteSecond(long time) {

        String text = "";

        Calendar calendar = Calendar.getInstance();
        // The argument is in seconds. Only the minute and second of the resulting local time are
        // printed, so 125 gives "02:05" in a whole-hour time zone, and 3725 also gives "02:05".
        calendar.setTimeInMillis(time * 1000);
        Date date = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat(minuteSecondPattern);
        text = format.format(date);

        return text;
    }
}
