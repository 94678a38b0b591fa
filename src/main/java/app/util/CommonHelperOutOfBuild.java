package app.util;

import android.database.Cursor;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.qiyukf.nimlib.push.packet.c.d_2;
import com.qiyukf.nimlib.push.packet.c.f_2;

import d.a0.c.c_2;
import d.a0.c.e_2;

import f.a2;
import f.b2;
import f.d3.w.l_2;
import f.d3.x.i0;
import f.g2;
import f.h2;
import f.s1;
import f.t1;
import f.w1;
import f.x1;

import g.a.e4.f0;
import g.a.e4.q;

import java.util.List;

import org.apache.http.impl.auth.NTLMEngineImpl;

/**
 * CommonHelper's members that cannot compile, kept here out of the build (README): none
 * has a caller. Kotlin's unsigned types (f.w1 ...) are inline classes whose members have JVM names
 * Java cannot call (box-impl, constructor-impl); NTLMEngineImpl is package-private in httpclient;
 * the com.qiyukf.nimlib / com.qiyukf.unicorn.m names are the closed customer-service SDK's own
 * obfuscated internals, not its API; RecyclerView.J(), g.a.e4.* and d.a0.* are obfuscated names
 * whose real class or member the code names nowhere.
 */
public class CommonHelperOutOfBuild {

    /**
     * The returned value depends only on sum and comma. Adding the packet to the list does not
     * change it.
     */
    public static int addPacketAndSum(f_2 packet, List list, int sum, int comma) {
        list.add(d_2.a(packet));
        return sum + comma;
    }

    public static Cursor queryCursor(String sql) {
        return com.qiyukf.nimlib.g.f_2.a().e().b(sql);
    }

    public static int addUnsignedInt(w1 value, int delta) {
        return w1.h(value.L0() + delta);
    }

    public static Object unsignedByteAtWithFunction(byte[] x, int length, l_2 function) {
        return function.invoke(s1.b(t1.l(x, length)));
    }

    public static Object unsignedIntAtWithFunction(int[] xs, int index, l_2 function) {
        return function.invoke(w1.b(x1.l(xs, index)));
    }

    public static Object unsignedLongAtWithFunction(long[] xs, int index, l_2 function) {
        return function.invoke(a2.b(b2.l(xs, index)));
    }

    public static Object unsignedShortAtWithFunction(short[] xs, int index, l_2 function) {
        return function.invoke(g2.b(h2.l(xs, index)));
    }

    public static String appendRecyclerInfo(RecyclerView recyclerView, StringBuilder stringBuilder) {
        stringBuilder.append(recyclerView.J());
        return stringBuilder.toString();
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

    // The error handling call is wrapped in the given start and end markers.
    public static void logCoroutineError(int markerStart, f0 cxl, Throwable t, int markerEnd) {
        i0.d(markerStart);
        q.r(cxl, t);
        i0.c(markerEnd);
    }

    /**
     * Same parse rule as getThemeColor. An unparseable string throws before the background is set.
     */
    public static void setThemeBackground(View view) {
        view.setBackgroundColor(Color.parseColor(com.qiyukf.unicorn.m.a_2.a().c().p().a()));
    }

    public static void setThemeTextColor(TextView textView) {
        textView.setTextColor(Color.parseColor(com.qiyukf.unicorn.m.a_2.a().c().p().b()));
    }

    /**
     * Uses a different color string from setThemeTextColor, read from the same source.
     */
    public static void setThemeAccentTextColor(TextView textView) {
        textView.setTextColor(Color.parseColor(com.qiyukf.unicorn.m.a_2.a().c().p().f()));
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
     * The whole of builder is copied into output, including anything builder held before this call.
     */
    public static void appendBase64(String text, int flags, StringBuilder builder, StringBuffer output) {
        builder.append(Base64.encodeToString(d.a0.b.o.o.Z(text), flags));
        output.append(builder.toString());
    }

}
