package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.gsd.ui.bean.MenuBean;
import com.mg.gsd.ui.main.AudioSelectActivity;
import com.my.mylib.player.bean.Mp3Info;
import com.qiyukf.nimlib.push.packet.c.d_2;
import com.qiyukf.nimlib.push.packet.c.f_2;
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEventEntry;
import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.util.GDTLogger;
import com.umeng.commonsdk.debug.UMLogUtils;

import d.a0.c.c_2;
import d.a0.c.e_2;
import d.q.c.k1.i2;
import d.q.c.k1.j3;
import d.q.c.k1.m1;
import d.q.c.k1.m3;
import d.q.c.k1.s;
import app.config2.StoragePaths;
import app.media.data.MediaItem;
import app.media.ffmpeg.MediaTasks;
import app.util2.MediaUtil;
import app.util2.DateUtils;

import f.a2;
import f.b2;
import f.d3.w.l_2;
import f.d3.x.i0;
import f.d3.x.l0;
import f.g2;
import f.h2;
import f.j3.m_2;
import f.s1;
import f.t1;
import f.w1;
import f.x1;

import g.a.e4.f0;
import g.a.e4.q;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.auth.NTLMEngineImpl;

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
     * The returned value depends only on sum and comma. Adding the packet to the list does not
     * change it.
     */
    public static int addPacketAndSum(f_2 loginRes, List list, int sum, int comma) {
        list.add(d_2.a(loginRes));
        return sum + comma;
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

    public static void putFloatArray(float[] values, i2 jSONObject, j3 COORDINATES) {
        jSONObject.put(COORDINATES, new m1(values));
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

    public static Cursor queryCursor(String sql) {
        return com.qiyukf.nimlib.g.f_2.a().e().b(sql);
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

    public static int checkedLength(CharSequence requireNonNull, String arg, l_2 function, String functionName) {
        l0.p(requireNonNull, arg);
        l0.p(function, functionName);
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

    public static s wrapBytes(j3 key, s value, String seq) {
        return value.o(key.getBytes()).m(seq);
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

    public static int addUnsignedInt(w1 value, int delta) {
        return w1.h(value.L0() + delta);
    }

    public static Object charAtWithFunction(CharSequence length, int index, l_2 dir) {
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

    public static Object unsignedByteAtWithFunction(byte[] x, int length, l_2 dir) {
        return dir.invoke(s1.b(t1.l(x, length)));
    }

    /**
     * As with the LinkedHashMap variant, an existing value under next is overwritten.
     */
    public static ArrayList putNewListInMap(Map map, Object next) {
        ArrayList arrayList = new ArrayList();
        map.put(next, arrayList);
        return arrayList;
    }

    public static Object unsignedIntAtWithFunction(int[] xs, int index, l_2 dir) {
        return dir.invoke(w1.b(x1.l(xs, index)));
    }

    public static Iterator iterableIterator(Iterable iterable, String localFile, l_2 videoFile, String intent) {
        l0.p(iterable, localFile);
        l0.p(videoFile, intent);
        return iterable.iterator();
    }

    public static Object unsignedLongAtWithFunction(long[] xs, int index, l_2 dir) {
        return dir.invoke(a2.b(b2.l(xs, index)));
    }

    public static Iterator iterableIteratorOfSequence(m_2 files, String localFile, l_2 videoFile, String intent) {
        l0.p(files, localFile);
        l0.p(videoFile, intent);
        return files.iterator();
    }

    public static Object unsignedShortAtWithFunction(short[] xs, int index, l_2 dir) {
        return dir.invoke(g2.b(h2.l(xs, index)));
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
        i0.d(markerStart);
        // saveCount should come from an earlier save on this same canvas.
        process.restoreToCount(saveCount);
        i0.c(markerEnd);
    }

    public static String appendRecyclerInfo(RecyclerView go2Next, StringBuilder stringBuilder) {
        stringBuilder.append(go2Next.J());
        return stringBuilder.toString();
    }

    public static void putIntValue(int value, i2 jsonObject, j3 key) {
        jsonObject.put(key, new m3(value));
    }

    /**
     * Color.parseColor throws IllegalArgumentException if the string is not a recognised color.
     */
    public static int getThemeColor() {
        return Color.parseColor(com.qiyukf.unicorn.m.a_2.a().c().p().b());
    }

    public static void reportError(int code, String message, String data, c_2 callback) {
        callback.onError(new e_2(code, message, data));
    }

    public static String appendFormat(MediaItem mediaItem, StringBuilder cmdSaving) {
        cmdSaving.append(mediaItem.getFormat());
        return cmdSaving.toString();
    }

    // The error handling call is wrapped in the given start and end markers.
    public static void logCoroutineError(int markerStart, f0 cxl, Throwable t, int markerEnd) {
        i0.d(markerStart);
        q.r(cxl, t);
        i0.c(markerEnd);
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
     * Same parse rule as getThemeColor. An unparseable string throws before the background is set.
     */
    public static void setThemeBackground(View view2) {
        view2.setBackgroundColor(Color.parseColor(com.qiyukf.unicorn.m.a_2.a().c().p().a()));
    }

    /**
     * The end index is the length plus something1, so something1 is zero or negative and trims
     * that many characters from the end. For example, "video.mp4" with something1 -4 and something
     * 0 gives "video". Indexes out of range throw StringIndexOutOfBoundsException.
     */
    public static String substringFromEnd(String name, int something1, int something) {
        return name.substring(something, name.length() + something1);
    }

    public static void setThemeTextColor(TextView textView) {
        textView.setTextColor(Color.parseColor(com.qiyukf.unicorn.m.a_2.a().c().p().b()));
    }

    /**
     * Mirror of substringFromEnd with a positive count. For example, "clip.mp3" with something1 4
     * and something 0 gives "clip". If something is greater than length minus something1,
     * StringIndexOutOfBoundsException is thrown.
     */
    public static String substringTrimEnd(String name, int something1, int something) {
        return name.substring(something, name.length() - something1);
    }

    /**
     * Uses a different color string from setThemeTextColor, read from the same source.
     */
    public static void setThemeAccentTextColor(TextView textView) {
        textView.setTextColor(Color.parseColor(com.qiyukf.unicorn.m.a_2.a().c().p().f()));
    }

    public static String concatIntString(String a, int b, String c) {
        return a + b + c;
    }

    /**
     * getColor throws Resources.NotFoundException if the id is not a color resource.
     */
    public static void setTextColorFromResources(AudioSelectActivity audioSelectActivity, int color_333333, TextView tv_result) {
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

    public static void dispatchToService(String message) {
        com.qiyukf.nimlib.g.f_2.a().f().a(message);
    }

    /**
     * The three ints are summed in int arithmetic before the rotation, so an overflowing sum wraps
     * modulo 2^32 first.
     */
    public static int rotateLeftSum(int c1, int c2, int c3, int shift) {
        return NTLMEngineImpl.rotintlft(c1 + c2 + c3, shift);
    }

    /**
     * ACTION_MUTE is passed as the action code and the concatenated string as the message.
     */
    public static void notifyWithConcat(String mMutableUserName, int a, MediaTasks.ProgressListener progressListener, int ACTION_MUTE) {
        progressListener.onProgress(ACTION_MUTE, mMutableUserName + a);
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

    /**
     * The whole of sb2 is copied into videoOutput, including anything sb2 held before this call.
     */
    public static void appendBase64(String videoLengthTip, int flags, StringBuilder sb2, StringBuffer videoOutput) {
        sb2.append(Base64.encodeToString(d.a0.b.o.o.Z(videoLengthTip), flags));
        videoOutput.append(sb2.toString());
    }
}
