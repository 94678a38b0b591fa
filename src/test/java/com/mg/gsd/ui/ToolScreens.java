package com.mg.gsd.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.mg.gsd.R;

import app.config2.AppInit;
import app.config2.StoragePaths;
import app.db.DbManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** What the tool screens' tests share: media made with Debian's ffmpeg, a signed-in user, the picker and the save dialog. */
public final class ToolScreens {
    private ToolScreens() {
    }

    /** Runs ffmpeg with args, then the output path (lavfi sources make the test media). */
    public static File make(File out, String... args) throws Exception {
        out.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        cmd.add(out.getPath());
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            throw new AssertionError(log);
        }
        return out;
    }

    /** A 2 s 320x240 clip with sound, in the device's movies folder (where the picker finds it). */
    public static File clip(String name) throws Exception {
        return make(new File(Environment.getExternalStorageDirectory(), "Movies/" + name),
                "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=2", "-f", "lavfi", "-i", "sine=d=2",
                "-c:v", "mpeg4", "-c:a", "aac", "-shortest");
    }

    /** A picture in the device's pictures folder. */
    public static File picture(String name, String size, String color) throws Exception {
        return make(new File(Environment.getExternalStorageDirectory(), "Pictures/" + name),
                "-f", "lavfi", "-i", "color=c=" + color + ":s=" + size, "-frames:v", "1");
    }

    /** A 1 s, 10 frame animated GIF in the device's pictures folder. */
    public static File gif(String name) throws Exception {
        return make(new File(Environment.getExternalStorageDirectory(), "Pictures/" + name),
                "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=1");
    }

    /** A PDF of the given pages of text, written with OpenPDF. */
    public static File pdf(File out, String... pages) throws Exception {
        out.getParentFile().mkdirs();
        com.lowagie.text.Document doc = new com.lowagie.text.Document();
        com.lowagie.text.pdf.PdfWriter.getInstance(doc, new java.io.FileOutputStream(out));
        doc.open();
        for (int i = 0; i < pages.length; i++) {
            if (i > 0) {
                doc.newPage();
            }
            doc.add(new com.lowagie.text.Paragraph(pages[i]));
        }
        doc.close();
        return out;
    }

    /** The content Uri MediaStore gives a file of the device's storage (what the system's file chooser returns). */
    public static android.net.Uri contentUri(File file) {
        android.net.Uri files = android.provider.MediaStore.Files.getContentUri("external");
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(files,
                new String[]{android.provider.MediaStore.MediaColumns._ID}, android.provider.MediaStore.MediaColumns.DATA + "=?",
                new String[]{file.getPath()}, null)) {
            assertTrue("not in MediaStore: " + file, c != null && c.moveToFirst());
            return android.content.ContentUris.withAppendedId(files, c.getLong(0));
        }
    }

    /** The number of pages of a PDF. */
    public static int pages(File pdf) throws Exception {
        return new com.lowagie.text.pdf.PdfReader(pdf.getPath()).getNumberOfPages();
    }

    /** Stream facts of a file: "width", "height", "duration", "nb_frames" of its first video stream, or of the audio. */
    public static String probe(File f, String entry, String stream) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-select_streams", stream,
                "-show_entries", "stream=" + entry, "-of", "default=nw=1:nk=1", f.getPath()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    /** The container format ffprobe reads, e.g. "mov,mp4,m4a,3gp,3g2,mj2", "gif", "png_pipe". */
    public static String container(File f) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=format_name", "-of",
                "default=nw=1:nk=1", f.getPath()).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    /** The colour (0xRRGGBB) at x,y of a picture's or video's first frame. */
    public static int pixel(File f, int x, int y) throws Exception {
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-i", f.getPath(), "-frames:v", "1",
                "-vf", "crop=2:2:" + x + ":" + y + ",scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = p.getInputStream().readAllBytes();
        String err = new String(p.getErrorStream().readAllBytes());
        p.waitFor();
        if (rgb.length < 3) {
            throw new AssertionError(err);
        }
        return (rgb[0] & 0xFF) << 16 | (rgb[1] & 0xFF) << 8 | (rgb[2] & 0xFF);
    }

    /** Mean loudness of a file's sound in dB (ffmpeg volumedetect). */
    public static double meanVolume(File f) throws Exception {
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-i", f.getPath(), "-af", "volumedetect", "-f", "null", "-")
                .redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("mean_volume: (-?[0-9.]+) dB").matcher(log);
        if (!m.find()) {
            throw new AssertionError(log);
        }
        return Double.parseDouble(m.group(1));
    }

    /** The app as it runs after start: storage granted, the database open, a signed-in (not VIP) user. */
    public static void signedIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        new File(StoragePaths.getTmpPath()).mkdirs();
        new File(StoragePaths.getWorksPath()).mkdirs();
        new File(StoragePaths.getConfPath()).mkdirs();
        forgetDatabase();
        DbManager.init(RuntimeEnvironment.getApplication(), StoragePaths.getConfPath());
        AppInit.getInstance().setUserId(7);
        AppInit.getInstance().saveToFile();
    }

    /** Drops the process-wide DbManager, as a new app process starts without it. */
    public static void forgetDatabase() throws ReflectiveOperationException {
        Field instance = DbManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Lets the main looper run, its clock keeping pace, until cond holds (results of ffmpeg and loaders arrive there). */
    public static void idleUntil(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out; last toast: " + lastToast());
    }

    /** The screen the caller started for a result, run by the user: ticks the files, taps 完成, back to the caller. */
    public static void pick(Activity caller, File... files) throws InterruptedException {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("no picker started", started);
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, started.intent).setup().get();
        RecyclerView grid = find(picker.getWindow().getDecorView(), RecyclerView.class);
        for (File file : files) {
            idleUntil(() -> position(grid, file) >= 0);
            int at = position(grid, file);
            grid.scrollToPosition(at);
            layout(grid);
            grid.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.media_image).performClick();
        }
        tapText(picker.getWindow().getDecorView(), "完成");
        shadowOf(caller).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int position(RecyclerView grid, File file) {
        RecyclerView.Adapter<?> adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (file.getPath().equals(((Media) mediaOf(adapter, i)).path)) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private static Object mediaOf(RecyclerView.Adapter<?> adapter, int i) {
        try {
            Field medias = adapter.getClass().getDeclaredField("medias");
            medias.setAccessible(true);
            return ((List<Object>) medias.get(adapter)).get(i);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the first view reading text (or the row holding it): lists are laid out first. */
    public static void tapText(View root, String text) {
        relayoutLists(root);
        View v = findText(root, text);
        assertNotNull("no view reading " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int at = list.getPositionForView(v);
                list.performItemClick(v, at, list.getItemIdAtPosition(at));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps row i of the first list (RecyclerView) under root. */
    public static void tapItem(View root, int i) {
        RecyclerView list = find(root, RecyclerView.class);
        relayoutLists(list);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps row i of a list. */
    public static void tapRow(android.widget.AdapterView<?> list, int i) {
        relayoutLists(list);
        View row = list.getChildAt(i - list.getFirstVisiblePosition());
        assertNotNull("no row " + i, row);
        list.performItemClick(row, i, list.getItemIdAtPosition(i));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void relayoutLists(View root) {
        if (root instanceof RecyclerView || root instanceof android.widget.AbsListView) {
            int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(root.getLeft(), root.getTop(), root.getLeft() + w, root.getTop() + h);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                relayoutLists(((ViewGroup) root).getChildAt(i));
            }
        }
    }

    private static View findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger drag across v at mid height. */
    public static void drag(View v, float fromX, float toX) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, fromX, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 80, android.view.MotionEvent.ACTION_MOVE, toX, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Waits until the screen's video is prepared (its duration shown). */
    public static void prepared(Activity screen) throws InterruptedException {
        idleUntil(() -> !"00:00".contentEquals(((TextView) screen.findViewById(R.id.tv_duration)).getText()));
    }

    /** The works the database holds. */
    public static List<app.media.data.MediaItem> works() {
        return DbManager.getInstance().getWorks();
    }

    /** The text of the last toast, also of the tools' own toast layout. */
    public static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        if (toast.getView() != null && toast.getView().findViewById(R.id.tvToast) != null) {
            return ((TextView) toast.getView().findViewById(R.id.tvToast)).getText().toString();
        }
        return String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The view tree of the dialog on top. */
    public static View topDialog() throws InterruptedException {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The save dialog the tools end in: types the work's name and taps OK. */
    public static void save(String name) throws InterruptedException {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.okBtn) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.titleId)).setText(name);
        dialog.findViewById(R.id.okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog instanceof AlertDialog);
    }
}
