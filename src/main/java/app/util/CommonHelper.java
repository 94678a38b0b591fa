/*
 * Static helpers that each wrap a short sequence of calls into one: joining strings, appending to
 * a caller's StringBuilder, logging, filling maps and PDF dictionaries, setting TextView content
 * and starting activities. The class has no fields, so the methods share no state and can be
 * called in any order; any state lives in the builders, maps, views and callbacks passed in. The
 * append helpers write into the given builder, and those that return a String return its whole
 * content, so text appended before the call stays in front. The + joins turn a null argument into
 * the text "null" rather than throwing.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mg.gsd.ui.bean.MenuBean;
import com.my.mylib.player.bean.Mp3Info;
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEventEntry;
import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.util.GDTLogger;
import com.umeng.commonsdk.debug.UMLogUtils;

import app.config2.StoragePaths;
import app.media.data.MediaItem;
import app.media.ffmpeg.MediaTasks;
import app.util2.MediaUtil;
import app.util2.DateUtils;

import com.lowagie.text.pdf.ByteBuffer;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.InlineMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class CommonHelper {
    /**
     * The file becomes text through File.toString, which is its path as constructed, so a relative
     * File stays relative in the result.
     */
    public static String concatWithFile(String prefix, File file) {
        return prefix + file;
    }

    /**
     * Only the action is set; callers must add any data, type, extras or component before sending.
     */
    public static Intent newActionIntent(String action) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(action);
        return sendIntent;
    }

    public static String concatWithFileAndSuffix(String prefix, File file, String suffix) {
        return prefix + file + suffix;
    }

    /**
     * The list is raw, and each MenuBean goes on the end, so menu order follows call order.
     */
    public static void addMenuBean(String menuName, int menuIcon, List list) {
        list.add(new MenuBean(menuName, menuIcon));
    }

    public static String concatWithObject(String prefix, Object obj) {
        return prefix + obj;
    }

    /**
     * GDTLogger.e takes a single string, so tag, event text and suffix are joined with no
     * separators; the event text comes from ADEvent's toString.
     */
    public static void logAdEvent(String tag, ADEvent adEvent, String suffix) {
        GDTLogger.e(new StringBuilder(tag).append(adEvent).append(suffix).toString());
    }

    public static String concatTwo(String a, String b) {
        return a + b;
    }

    /**
     * The exception is joined into the message through its toString, which gives the class name
     * and message, and is not passed as Log's throwable argument, so no stack trace is logged.
     */
    public static void logException(String msg, Exception e, String tag) {
        Log.e(tag, msg + e);
    }

    public static String concatThreeBuilder(String a, String b, String c) {
        return new java.lang.StringBuilder(a).append(b).append(c).toString();
    }

    public static void logThrowable(String msg, Throwable e, String tag) {
        Log.e(tag, msg + e);
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * append(char) adds x as a character, not its numeric code.
     */
    public static void appendStringCharString(StringBuilder s, String a, char x, String b) {
        s.append(a);
        s.append(x);
        s.append(b);
    }

    public static String concatFour(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static void appendThreeStrings(StringBuilder builder, String a, String b, String c) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
    }

    public static String concatFive(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    public static void appendFourStrings(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
    }

    /**
     * The text shows the list size followed by suffix, after whatever the builder already
     * held.
     */
    public static void setListSizeText(List list, StringBuilder builder, String suffix, TextView textView) {
        // For example, an empty builder, a list of 3 and suffix " items" give "3 items".
        builder.append(list.size());
        builder.append(suffix);
        textView.setText(builder.toString());
    }

    public static String appendUrl(String file, StringBuilder builder) {
        builder.append(UMLogUtils.makeUrl(file));
        return builder.toString();
    }

    /**
     * The float array is wrapped as a PDF array object and stored under key.
     */
    public static void putFloatArray(float[] values, PdfDictionary dictionary, PdfName key) {
        dictionary.put(key, new PdfArray(values));
    }

    /**
     * The int is appended in decimal before the char, so a builder holding "v", 12 and '.' gives
     * "v12.".
     */
    public static String appendIntChar(StringBuilder builder, int a, char b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }

    /**
     * exists is also true for a directory, and false when the path cannot be reached; a null path
     * makes the File constructor throw NullPointerException.
     */
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static String appendIntString(StringBuilder builder, int a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }

    public static String appendLongString(StringBuilder builder, long a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }

    /**
     * The order is fixed: temp path, then the compact timestamp, then suffix. The result is the full
     * builder content, including any earlier text.
     */
    public static String appendTmpFilePath(StringBuilder builder, String suffix) {
        // No separator is inserted between the three parts.
        builder.append(StoragePaths.getTmpPath());
        builder.append(DateUtils.formatNowCompact());
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendStringChar(StringBuilder sb, String text, char c) {
        sb.append(text);
        sb.append(c);
        return sb.toString();
    }

    public static String appendStringTwoChars(StringBuilder sb, String text, char first, char second) {
        sb.append(text);
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    public static String appendTwoStrings(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }

    public static String appendFourStringsToString(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
        return builder.toString();
    }

    public static StringBuffer newStringBuffer(String str) {
        // A null str appends the text "null".
        return new StringBuffer().append(str);
    }

    /**
     * Each check throws when its argument is null, naming it by the given string; function is only
     * checked and never invoked.
     */
    public static int checkedLength(CharSequence text, String textName, Function1 function, String functionName) {
        Intrinsics.checkNotNullParameter(text, textName);
        Intrinsics.checkNotNullParameter(function, functionName);
        return text.length();
    }

    public static StringBuilder newBuilderFromChar(char part) {
        // The char is appended as a character, so 'a' gives "a", not "97".
        return new StringBuilder().append(part);
    }

    /**
     * The builder starts empty and does not hold the path just set on the item.
     */
    public static StringBuilder setPathAndNewBuilder(MediaItem mediaItem) {
        mediaItem.setPath(StoragePaths.getTmpPath());
        return new StringBuilder();
    }

    public static StringBuilder newBuilderFromString(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder newBuilderStrIntStr(String a, int x, String b) {
        return new StringBuilder().append(a).append(x).append(b);
    }

    public static StringBuilder newBuilderMixedFive(String a, int x, String b, int y, String c) {
        return new StringBuilder().append(a).append(x).append(b).append(y).append(c);
    }

    public static StringBuilder newBuilderWithLong(String a, long x, String b) {
        return new StringBuilder().append(a).append(x).append(b);
    }

    /**
     * A linear map: value 15, start 10, scale 2 and left 5 give (15 - 10) * 2 + 5 = 15.
     */
    public static float scaleOffset(float value, float start, float scale, float left) {
        return (value - start) * scale + left;
    }

    public static StringBuilder newBuilderTwo(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    /**
     * unit is a TypedValue COMPLEX_UNIT_ constant; with display density 2.0, COMPLEX_UNIT_DIP and
     * 8 give 16.0 pixels. The result is not rounded.
     */
    public static float dimensionToPixels(Context context, int unit, float value) {
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }

    public static StringBuilder newBuilderThree(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static ByteBuffer appendNameBytes(PdfName key, ByteBuffer buffer, String suffix) {
        // The key's raw bytes go in before suffix, in that order, and the buffer returned by the
        // append chain is handed back.
        return buffer.append(key.getBytes()).append(suffix);
    }

    public static StringBuilder newBuilderFive(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    /**
     * The permissions list is stored as given on the new entry.
     */
    public static RequestPermissionEventEntry newPermissionEntry(int scenesType, List permissions) {
        RequestPermissionEventEntry requestPermissionEventEntry = new RequestPermissionEventEntry();
        requestPermissionEventEntry.setScenesType(scenesType);
        requestPermissionEventEntry.setPermissionList(permissions);
        return requestPermissionEventEntry;

    }

    /**
     * Returns a mutable ArrayList, so callers can add further elements.
     */
    public static ArrayList singletonList(String message) {
        ArrayList list = new ArrayList();
        list.add(message);
        return list;
    }

    /**
     * value is boxed to an Integer and replaces any earlier mapping for key; result is returned
     * unchanged, whatever the map held.
     */
    public static Integer putIntegerMapping(int value, HashMap hashMap, Integer key, int result) {
        hashMap.put(key, value);
        return result;
    }

    public static Object charAtWithFunction(CharSequence text, int index, Function1 function) {
        // charAt throws IndexOutOfBoundsException unless 0 <= index < length; the char is boxed
        // before function sees it, and its return value is passed back as is.
        return function.invoke(Character.valueOf(text.charAt(index)));
    }

    /**
     * Any list already stored under key is replaced, not reused. The returned list is the one now
     * in the map.
     */
    public static ArrayList putNewListInLinkedMap(LinkedHashMap map, Object key) {
        ArrayList list = new ArrayList();
        map.put(key, list);
        return list;
    }

    /**
     * As with the LinkedHashMap variant, an existing value under key is overwritten.
     */
    public static ArrayList putNewListInMap(Map map, Object key) {
        ArrayList arrayList = new ArrayList();
        map.put(key, arrayList);
        return arrayList;
    }

    /**
     * function is only null-checked and never invoked; each call asks the iterable for a new
     * iterator.
     */
    public static Iterator iterableIterator(Iterable iterable, String iterableName, Function1 function, String functionName) {
        Intrinsics.checkNotNullParameter(iterable, iterableName);
        Intrinsics.checkNotNullParameter(function, functionName);
        return iterable.iterator();
    }

    public static Iterator iterableIteratorOfSequence(Sequence sequence, String sequenceName, Function1 function, String functionName) {
        Intrinsics.checkNotNullParameter(sequence, sequenceName);
        Intrinsics.checkNotNullParameter(function, functionName);
        return sequence.iterator();
    }

    /**
     * The names are the keys and the chars the values, written bottom, right, left, top; if two
     * names match, the later write wins, so with bottomName equal to topName only topKey remains.
     */
    public static void putFourCharEntries(char bottomKey, HashMap map, String bottomName, char rightKey, String rightName, char leftKey, String leftName, char topKey, String topName) {
        map.put(bottomName, bottomKey);
        map.put(rightName, rightKey);
        map.put(leftName, leftKey);
        map.put(topName, topKey);
    }

    /**
     * The hex is lowercase, unpadded and two's complement for negatives: 255 gives "ff", -1 gives
     * "ffffffff".
     */
    public static String appendHex(int c, StringBuilder stringBuilder) {
        stringBuilder.append(Integer.toHexString(c));
        return stringBuilder.toString();
    }

    // The restore call is wrapped in the given start and end markers.
    public static void restoreCanvas(int markerStart, Canvas canvas, int saveCount, int markerEnd) {
        InlineMarker.finallyStart(markerStart);
        // saveCount is meant to be the value returned by an earlier save on this canvas; restoring
        // drops every save state made after it.
        canvas.restoreToCount(saveCount);
        InlineMarker.finallyEnd(markerEnd);
    }

    public static void putIntValue(int value, PdfDictionary dictionary, PdfName key) {
        dictionary.put(key, new PdfNumber(value));
    }

    public static String appendFormat(MediaItem mediaItem, StringBuilder builder) {
        // A null format is appended as "null".
        builder.append(mediaItem.getFormat());
        return builder.toString();
    }

    public static String appendClassName(Class clazz, StringBuilder builder, String suffix) {
        // getSimpleName drops the package, so java.util.ArrayList gives "ArrayList"; an anonymous
        // class gives an empty name.
        builder.append(clazz.getSimpleName());
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * requestCode comes back in onActivityResult only when it is zero or greater.
     */
    public static void startActivityForResultWith(Activity activity, Class activityClass, int requestCode) {
        // The intent names the target class directly, so no action or filter matching is involved.
        activity.startActivityForResult(new Intent(activity, activityClass), requestCode);
    }

    public static String concatChar(String str, char c) {
        return str + c;
    }

    /**
     * Long arithmetic wraps on overflow with no check; 3, 1000, 5 and 2 give 3 * 1000 + 5 + 2 =
     * 3007.
     */
    public static long multiplyAdd(long a, long b, long c, long d) {
        return a * b + c + d;
    }

    public static String concatInt(String str, int n) {
        return str + n;
    }

    /**
     * The end index is the length plus endOffset, so endOffset is zero or negative and trims
     * that many characters from the end. For example, "video.mp4" with endOffset -4 and start
     * 0 gives "video". Indexes out of range throw StringIndexOutOfBoundsException.
     */
    public static String substringFromEnd(String str, int endOffset, int start) {
        return str.substring(start, str.length() + endOffset);
    }

    /**
     * Mirror of substringFromEnd with a positive count. For example, "clip.mp3" with trimCount 4
     * and start 0 gives "clip". If start is greater than length minus trimCount,
     * StringIndexOutOfBoundsException is thrown.
     */
    public static String substringTrimEnd(String str, int trimCount, int start) {
        return str.substring(start, str.length() - trimCount);
    }

    public static String concatIntString(String a, int b, String c) {
        return a + b + c;
    }

    public static void setTextColorFromResources(Activity activity, int colorRes, TextView textView) {
        // The color is resolved without a theme; an unknown resource id throws
        // Resources.NotFoundException.
        textView.setTextColor(activity.getResources().getColor(colorRes));
    }

    public static String concatMixedFour(String a, int m, String b, int n) {
        return a + m + b + n;
    }

    public static void setTrackDuration(Mp3Info item, TextView textView) {
        // The view shows only the text that formatMinutesSeconds makes from the item's duration.
        textView.setText(MediaUtil.formatMinutesSeconds(item.getDuration()));
    }

    public static String appendSubstringFrom(String str, int idx, StringBuilder sb) {
        // An idx equal to the length appends nothing; a negative idx or one past the length throws
        // StringIndexOutOfBoundsException.
        sb.append(str.substring(idx));
        return sb.toString();
    }

    public static void failWithError(Exception e, StringBuilder errBody, String tag, String msg, Callback callback, Call call) {
        // The message is appended and logged before the callback runs, and a null message is
        // appended as "null". The Throwable given to onFailure carries only msg, not e, so the
        // callback does not get the original exception or its stack trace.
        errBody.append(e.getMessage());
        Log.e(tag, errBody.toString());
        callback.onFailure(call, new Throwable(msg));
    }

    public static String concatLong(String str, long n) {
        return str + n;
    }

    /**
     * code is passed as the action code and the concatenated string as the message.
     */
    public static void notifyWithConcat(String message, int number, MediaTasks.TaskCallback callback, int code) {
        // For example, message "done " and number 3 pass "done 3".
        callback.onResult(code, message + number);
    }

    public static String concatLongString(String prefix, long number, String suffix) {
        return prefix + number + suffix;
    }

    public static void logDebug(String message, int num, String tag) {
        // Logs at debug level; "count=" and 5 give "count=5".
        Log.d(tag, message + num);
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        // The fragment's text comes from Fragment.toString.
        return prefix + fragment + suffix;
    }
}
