package com.mg.gsd.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.arthenica.mobileffmpeg.StreamInformation;
import com.mg.gsd.R;
import com.mg.gsd.ui.ToolScreens;
import com.my.mylib.player.bean.Mp3Info;

import app.config2.AppInit;
import app.config2.StoragePaths;
import app.db.DbManager;
import app.media.data.MediaItem;
import app.util2.MediaUtil;
import app.file.util.AppHelper;
import media.player.PlayerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the audio screen tests share: a signed-in user with storage and microphone access, songs
 * made by ffmpeg, the picker's "audio_bundle" extra, waiting for the FFmpeg stand-in, confirming
 * the save dialog, and reading the saved work back.
 */
final class AudioJobs {
    static final long USER = 7;

    private AudioJobs() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh database and a signed-in, non-VIP user who may record and read storage. */
    static void signIn() throws Exception {
        ToolScreens.forgetDatabase();
        DbManager.init(app(), app().getFilesDir().getPath());
        AppInit.getInstance().setUserId(USER);
        // as the start (MyApplication.initSdks) and the home screen do
        PlayerManager.getInstance().initialize(app());
        AppHelper.createStorageDirs();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** A paid account for a test of a VIP-only save (the test's own payment on the server). */
    static void vip() {
        launch.Accounts.signInPaid("13700000113");
    }

    /** A song in the device's music folder: a sine of the given length (ffmpeg lavfi). */
    static File song(String name, double seconds) {
        File music = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        File file = new File(music, name);
        assertEquals(0, FFmpeg.execute("-f lavfi -i sine=f=440:d=" + seconds + " -ac 2 -metadata artist=Band " + file));
        return file;
    }

    /** A raw recording (16 kHz mono pcm) as the recorder leaves it beside the songs. */
    static File recording() {
        File pcm = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC), "rec.pcm");
        pcm.getParentFile().mkdirs();
        assertEquals(0, FFmpeg.execute("-f lavfi -i sine=f=440:d=2 -f s16le -ac 1 -ar 16000 " + pcm));
        return pcm;
    }

    /** The picker's entry for a file, as the media library fills it. */
    static Mp3Info info(File file) {
        Mp3Info info = new Mp3Info();
        info.setUrl(file.getPath());
        info.setFileName(file.getName());
        info.setName(file.getName());
        info.setDisplayName(file.getName());
        info.setTitle(file.getName().replaceAll("\\.[^.]*$", ""));
        info.setArtist("Band");
        info.setDuration(MediaUtil.getAudioDuration(file.getPath()));
        return info;
    }

    /** The intent the picker's launchWithAudios / startWithAudios calls build. */
    static Intent withAudios(Class<?> screen, File... files) {
        ArrayList<Mp3Info> audios = new ArrayList<>();
        for (File f : files) {
            audios.add(info(f));
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("audios", audios);
        return new Intent(app(), screen).putExtra("audio_bundle", bundle);
    }

    /** The result the picker returns (code 1000) for a screen that asked for an audio. */
    static Intent picked(File file) {
        ArrayList<Mp3Info> audios = new ArrayList<>();
        audios.add(info(file));
        Bundle bundle = new Bundle();
        bundle.putSerializable("audios", audios);
        return new Intent().putExtra("audio_bundle", bundle);
    }

    /** Runs the main looper until the condition holds (ffmpeg works in its own process). */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static View click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static Dialog saveDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().findViewById(R.id.okBtn) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Waits for the save dialog, confirms its name and returns the work it stored. */
    static MediaItem save() {
        until(() -> saveDialog() != null);
        saveDialog().getWindow().findViewById(R.id.okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<MediaItem> works = DbManager.getInstance().getWorks();
        assertEquals(1, works.size());
        MediaItem work = works.get(0);
        assertTrue(work.getFullPath(), new File(work.getFullPath()).isFile());
        assertTrue(work.getFullPath().startsWith(StoragePaths.getWorksPath()));
        return work;
    }

    static double seconds(String path) {
        return Double.parseDouble(FFprobe.getMediaInformation(path).getDuration());
    }

    static JSONObject format(String path) {
        return FFprobe.getMediaInformation(path).getAllProperties().optJSONObject("format");
    }

    /** Mean level in dB of a stretch of the file (ffmpeg volumedetect). */
    static double level(String path, double start, double length) throws Exception {
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-hide_banner", "-ss", "" + start, "-t", "" + length, "-i", path,
                "-af", "volumedetect", "-f", "null", "-").redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        p.waitFor();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("mean_volume: (-?[0-9.]+) dB").matcher(out);
        assertTrue(out, m.find());
        return Double.parseDouble(m.group(1));
    }

    static int streams(String path) {
        return FFprobe.getMediaInformation(path).getStreams().size();
    }

    static JSONObject audioStream(String path) {
        MediaInformation info = FFprobe.getMediaInformation(path);
        for (StreamInformation stream : info.getStreams()) {
            if ("audio".equals(stream.getType())) {
                return stream.getAllProperties();
            }
        }
        throw new AssertionError("no audio in " + path);
    }
}
