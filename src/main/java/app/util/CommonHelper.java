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
     * File's toString gives the path as it was constructed, not the absolute path.
     */
    public static String concatWithFile(String prefix, File file) {
        return prefix + file;
    }

    public static Intent newActionIntent(String type1) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(type1);
        return sendIntent;
    }

    public static String concatWithFileAndSuffix(String prefix, File file, String suffixResId) {
        return prefix + file + suffixResId;
    }

    public static void addMenuBean(String menuName, int menuIcon, List list) {
        list.add(new MenuBean(menuName, menuIcon));
    }

    public static String concatWithObject(String prefix, Object obj) {
        return prefix + obj;
    }

    /**
     * The message order is tag, then event, then suffix, with no separators.
     */
    public static void logAdEvent(String tag, ADEvent adEvent, String suffix) {
        GDTLogger.e(new StringBuilder(tag).append(adEvent).append(suffix).toString());
    }

    public static String concatTwo(String a, String b) {
        return a + b;
    }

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
     * The char goes between the two strings, with no separators added.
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
     * The text shows the list size followed by favourites, after whatever the builder already
     * held.
     */
    public static void setListSizeText(List favorites, StringBuilder stringBuilder, String favourites, TextView textView) {
        stringBuilder.append(favorites.size());
        stringBuilder.append(favourites);
        textView.setText(stringBuilder.toString());
    }

    public static String appendUrl(String file, StringBuilder mp3FilePath) {
        mp3FilePath.append(UMLogUtils.makeUrl(file));
        return mp3FilePath.toString();
    }

    public static void putFloatArray(float[] values, PdfDictionary jSONObject, PdfName COORDINATES) {
        jSONObject.put(COORDINATES, new PdfArray(values));
    }

    public static String appendIntChar(StringBuilder builder, int a, char b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }

    /**
     * Also true for directories, not only regular files.
     */
    public static boolean fileExists(String videoFile) {
        return new File(videoFile).exists();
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
     * The order is fixed: temp path, then the compact timestamp, then sb. The result is the full
     * builder content, including any earlier text.
     */
    public static String appendBaseInfo(StringBuilder stringBuilder, String sb) {
        stringBuilder.append(StoragePaths.getTmpPath());
        stringBuilder.append(DateUtils.formatNowCompact());
        stringBuilder.append(sb);
        return stringBuilder.toString();
    }

    public static String appendStringChar(StringBuilder sb, String path, char i) {
        sb.append(path);
        sb.append(i);
        return sb.toString();
    }

    public static String appendStringTwoChars(StringBuilder sb, String path, char i, char j) {
        sb.append(path);
        sb.append(i);
        sb.append(j);
        return sb.toString();
    }

    public static String appendTwoStrings(StringBuilder stringBuilder, String extractedAudioPath, String format) {
        stringBuilder.append(extractedAudioPath);
        stringBuilder.append(format);
        return stringBuilder.toString();
    }

    public static String appendFourStringsToString(StringBuilder stringBuilder, String itemName, String volumePercent, String recardOutputSecond, String toPicSuffix) {
        stringBuilder.append(itemName);
        stringBuilder.append(volumePercent);
        stringBuilder.append(recardOutputSecond);
        stringBuilder.append(toPicSuffix);
        return stringBuilder.toString();
    }

    public static StringBuffer newStringBuffer(String cmd) {
        return new StringBuffer().append(cmd);
    }

    public static int checkedLength(CharSequence requireNonNull, String arg, Function1 function, String functionName) {
        Intrinsics.checkNotNullParameter(requireNonNull, arg);
        Intrinsics.checkNotNullParameter(function, functionName);
        return requireNonNull.length();
    }

    public static StringBuilder newBuilderFromChar(char part) {
        return new StringBuilder().append(part);
    }

    /**
     * The builder is always new and empty. It is not tied to the path just set on mediaItem.
     */
    public static StringBuilder setPathAndNewBuilder(MediaItem mediaItem) {
        mediaItem.setPath(StoragePaths.getTmpPath());
        return new StringBuilder();
    }

    public static StringBuilder newBuilderFromString(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder newBuilderStrIntStr(String str, int idx, String csv) {
        return new StringBuilder().append(str).append(idx).append(csv);
    }

    public static StringBuilder newBuilderMixedFive(String str, int idx, String json, int index, String csv) {
        return new StringBuilder().append(str).append(idx).append(json).append(index).append(csv);
    }

    public static StringBuilder newBuilderWithLong(String s1, long l, String s2) {
        return new StringBuilder().append(s1).append(l).append(s2);
    }

    /**
     * Maps value from a range starting at start onto one starting at left. For example, value 15,
     * start 10, scale 2, left 5 gives (15-10)*2+5 = 15.
     */
    public static float scaleOffset(float value, float start, float scale, float left) {
        return (value - start) * scale + left;
    }

    public static StringBuilder newBuilderTwo(String head, String indent) {
        return new StringBuilder().append(head).append(indent);
    }

    /**
     * unit is a TypedValue.COMPLEX_UNIT_* constant. For example, COMPLEX_UNIT_DIP with 16 on a
     * density of 2.0 gives 32.0. An unknown unit yields 0.
     */
    public static float dimensionToPixels(Context context, int unit, float value) {
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }

    public static StringBuilder newBuilderThree(String a, String size, String b) {
        return new StringBuilder().append(a).append(size).append(b);
    }

    public static ByteBuffer wrapBytes(PdfName key, ByteBuffer value, String seq) {
        return value.append(key.getBytes()).append(seq);
    }

    public static StringBuilder newBuilderFive(String cmdSb, String a, String cmdSaving, String size, String b) {
        return new StringBuilder().append(cmdSb).append(a).append(cmdSaving).append(size).append(b);
    }

    public static RequestPermissionEventEntry newPermissionEntry(int perm, List permissions) {
        RequestPermissionEventEntry requestPermissionEventEntry = new RequestPermissionEventEntry();
        requestPermissionEventEntry.setScenesType(perm);
        requestPermissionEventEntry.setPermissionList(permissions);
        return requestPermissionEventEntry;

    }

    /**
     * The list is a mutable ArrayList, so callers may add to it, unlike Collections.singletonList.
     */
    public static ArrayList singletonList(String message) {
        ArrayList list = new ArrayList();
        list.add(message);
        return list;
    }

    /**
     * The mapping is only a side effect, and result is returned unchanged. An existing entry under
     * key is replaced.
     */
    public static Integer putIntegerMapping(int value, HashMap hashMap, Integer key, int result) {
        hashMap.put(key, value);
        return result;
    }

    public static Object charAtWithFunction(CharSequence length, int index, Function1 dir) {
        return dir.invoke(Character.valueOf(length.charAt(index)));
    }

    /**
     * Any list already stored under next is replaced, not reused. The returned list is the one now
     * in the map.
     */
    public static ArrayList putNewListInLinkedMap(LinkedHashMap map, Object next) {
        ArrayList list = new ArrayList();
        map.put(next, list);
        return list;
    }

    /**
     * As with the LinkedHashMap variant, an existing value under next is overwritten.
     */
    public static ArrayList putNewListInMap(Map map, Object next) {
        ArrayList arrayList = new ArrayList();
        map.put(next, arrayList);
        return arrayList;
    }

    public static Iterator iterableIterator(Iterable iterable, String localFile, Function1 videoFile, String intent) {
        Intrinsics.checkNotNullParameter(iterable, localFile);
        Intrinsics.checkNotNullParameter(videoFile, intent);
        return iterable.iterator();
    }

    public static Iterator iterableIteratorOfSequence(Sequence files, String localFile, Function1 videoFile, String intent) {
        Intrinsics.checkNotNullParameter(files, localFile);
        Intrinsics.checkNotNullParameter(videoFile, intent);
        return files.iterator();
    }

    /**
     * The map is keyed by the name strings, and the chars are the values. If two names are equal,
     * the later put wins, so a duplicate top name overrides the others.
     */
    public static void putFourCharEntries(char bottomKey, HashMap map, String bottomName, char rightKey, String rightName, char leftKey, String leftName, char topKey, String topName) {
        map.put(bottomName, bottomKey);
        map.put(rightName, rightKey);
        map.put(leftName, leftKey);
        map.put(topName, topKey);
    }

    /**
     * Integer.toHexString writes lowercase digits with no padding and treats negatives as
     * unsigned. For example, 10 gives "a" and -1 gives "ffffffff".
     */
    public static String appendHex(int c, StringBuilder stringBuilder) {
        stringBuilder.append(Integer.toHexString(c));
        return stringBuilder.toString();
    }

    // The restore call is wrapped in the given start and end markers.
    public static void restoreCanvas(int markerStart, Canvas process, int saveCount, int markerEnd) {
        InlineMarker.finallyStart(markerStart);
        // saveCount should come from an earlier save on this same canvas.
        process.restoreToCount(saveCount);
        InlineMarker.finallyEnd(markerEnd);
    }

    public static void putIntValue(int value, PdfDictionary jsonObject, PdfName key) {
        jsonObject.put(key, new PdfNumber(value));
    }

    public static String appendFormat(MediaItem mediaItem, StringBuilder cmdSaving) {
        cmdSaving.append(mediaItem.getFormat());
        return cmdSaving.toString();
    }

    public static String appendClassName(Class developerHelperClass, StringBuilder extractedAudioPath, String toMp43) {
        extractedAudioPath.append(developerHelperClass.getSimpleName());
        extractedAudioPath.append(toMp43);
        return extractedAudioPath.toString();
    }

    /**
     * The request code i comes back in onActivityResult only when it is zero or greater.
     */
    public static void startActivityForResultWith(Activity activity, Class mCurrentUI, int i) {
        activity.startActivityForResult(new Intent(activity, mCurrentUI), i);
    }

    public static String concatChar(String b, char f) {
        return b + f;
    }

    /**
     * Plain long arithmetic, so overflow wraps without an error. For example, 3, 4, 1, 2 gives
     * 3*4+1+2 = 15.
     */
    public static long multiplyAdd(long ctflen, long a, long b, long c) {
        return ctflen * a + b + c;
    }

    public static String concatInt(String b, int f) {
        return b + f;
    }

    /**
     * The end index is the length plus something1, so something1 is zero or negative and trims
     * that many characters from the end. For example, "video.mp4" with something1 -4 and something
     * 0 gives "video". Indexes out of range throw StringIndexOutOfBoundsException.
     */
    public static String substringFromEnd(String name, int something1, int something) {
        return name.substring(something, name.length() + something1);
    }

    /**
     * Mirror of substringFromEnd with a positive count. For example, "clip.mp3" with something1 4
     * and something 0 gives "clip". If something is greater than length minus something1,
     * StringIndexOutOfBoundsException is thrown.
     */
    public static String substringTrimEnd(String name, int something1, int something) {
        return name.substring(something, name.length() - something1);
    }

    public static String concatIntString(String a, int b, String c) {
        return a + b + c;
    }

    /**
     * getColor throws Resources.NotFoundException if the id is not a color resource.
     */
    public static void setTextColorFromResources(Activity audioSelectActivity, int color_333333, TextView tv_result) {
        tv_result.setTextColor(audioSelectActivity.getResources().getColor(color_333333));
    }

    public static String concatMixedFour(String a, int a2, String b2, int b) {
        return a + a2 + b2 + b;
    }

    public static void setTrackDuration(Mp3Info item, TextView tv_total_time) {
        tv_total_time.setText(MediaUtil.formatMinutesSeconds(item.getDuration()));
    }

    public static String appendSubstringFrom(String str, int idx, StringBuilder sb) {
        sb.append(str.substring(idx));
        return sb.toString();
    }

    /**
     * errBody is extended in place before logging. The callback receives a new Throwable carrying
     * only msg, so e's message appears only in the log.
     */
    public static void failWithError(Exception e, StringBuilder errBody, String string, String msg, Callback callback, Call call) {
        errBody.append(e.getMessage());
        Log.e(string, errBody.toString());
        callback.onFailure(call, new Throwable(msg));
    }

    public static String concatLong(String colorStr, long color) {
        return colorStr + color;
    }

    /**
     * ACTION_MUTE is passed as the action code and the concatenated string as the message.
     */
    public static void notifyWithConcat(String mMutableUserName, int a, MediaTasks.TaskCallback progressListener, int ACTION_MUTE) {
        progressListener.onResult(ACTION_MUTE, mMutableUserName + a);
    }

    public static String concatLongString(String prefix, long medium, String suffix) {
        return prefix + medium + suffix;
    }

    public static void logDebug(String message, int num, String tag) {
        Log.d(tag, message + num);
    }

    /**
     * Uses the fragment's toString(), not a field of it.
     */
    public static String concatFragment(String colorStr, Fragment currentFragment, String color222222) {
        return colorStr + currentFragment + color222222;
    }
}
