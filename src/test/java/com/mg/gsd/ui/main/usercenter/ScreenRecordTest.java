/*
 * Drives the floating screen recorder opened from the home screen's third tile. A signed-in user
 * without VIP who taps the floating record button gets a dialog whose yes button leads to the VIP
 * screen. A VIP user is first sent to the permission screen, which asks for audio. After audio and
 * overlay permissions are granted, a tap shows a confirm dialog and then a floating window. That
 * window's record button starts and stops recording against a fake microphone. The result dialog's
 * OK finishes the recorder, and the new work must be a non-empty file.
 */
package com.mg.gsd.ui.main.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

import app.config2.AppInit;
import app.db.DbManager;
import app.media.data.MediaItem;
import launch.Accounts;
import launch.AppStart;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordTest {
    private static Activity openRecorder(Activity home) {
        AppStart.tap(home.findViewById(R.id.iv3));
        Activity recorder = AppStart.follow(home);
        assertTrue(recorder instanceof ScreenRecordFormatConversionActivity);
        return recorder;
    }

    /**
     * Returns the first DialogFragment held by the activity's fragment manager, whatever its tag;
     * the test fails if there is none.
     */
    private static DialogFragment shownDialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return (DialogFragment) f;
            }
        }
        throw new AssertionError("no dialog shown");
    }

    @Test
    public void theFloatingRecorderIsForVipOnly() {
        Activity home = AppStart.startToHome();
        Accounts.signIn();
        Activity recorder = openRecorder(home);
        AppStart.tap(recorder.findViewById(R.id.iv_screen_record2));
        // For a user who has not paid, the dialog's yes button leads to the VIP screen.
        AppStart.tap(shownDialog((FragmentActivity) recorder).getView().findViewById(R.id.yes));
        assertTrue(AppStart.follow(recorder) instanceof VipActivity);
    }

    @Test
    public void aVipUserRecordsFromTheFloatingWindowIntoTheAudioWorks() throws Exception {
        Activity home = AppStart.startToHome();
        long user = Accounts.signInWithPhone("13700000102");
        // Marks the user as paid on the server; refresh VIP on the user tab then pulls that status
        // into the app.
        StandInServer.get().backend.setPaid(user, "2099-12-31 23:59:59");
        AppStart.tap(home.findViewById(R.id.tab_user));
        AppStart.tap(home.findViewById(R.id.tv_refresh_vip));
        AppStart.waitUntil(AppInit::isVip);
        AppStart.tap(home.findViewById(R.id.tab_home));

        Activity recorder = openRecorder(home);
        AppStart.tap(recorder.findViewById(R.id.iv_screen_record2));
        // The first tap, before any permission is granted, starts the permission screen with a
        // list that includes RECORD_AUDIO.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), asked.getComponent().getClassName());
        assertTrue(asked.getStringArrayListExtra("permissions").contains("android.permission.RECORD_AUDIO"));
        // Grants the audio and overlay permissions so the second tap can reach the confirm dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO",
                "android.permission.SYSTEM_ALERT_WINDOW");

        // Two seconds of tone at 44100 samples per second, which is 88200 samples.
        ShadowAudioRecord.setSource(new Tone(44100 * 2));
        try {
            AppStart.tap(recorder.findViewById(R.id.iv_screen_record2));
            AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
            View floating = floatingWindow();
            AppStart.tap(floating.findViewById(R.id.floating_record));
            // The looper idle plus a real sleep gives the recording thread about 2.5 s of wall
            // time, against a 2 s tone.
            AppStart.idle(Duration.ofSeconds(1));
            Thread.sleep(1500);
            AppStart.tap(floating.findViewById(R.id.floating_record));
            // Waits for a dialog that has an OK button, since another dialog may be the latest
            // while recording stops.
            AppStart.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.okBtn) != null);
            AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.okBtn));
            AppStart.waitUntil(recorder::isFinishing);
        } finally {
            // The source is held statically in the shadow, so it is cleared even if a step fails;
            // otherwise later tests would hear the tone.
            ShadowAudioRecord.clearSource();
        }
        MediaItem work = DbManager.getInstance().getWorks().get(0);
        // Index 0 is the recording just saved, and its file must have bytes.
        assertEquals(11, work.getAction());
        assertTrue(work.getFullPath(), new File(work.getFullPath()).length() > 0);
    }

    /** A microphone that hears a tone for a given number of samples, then silence. */
    static class Tone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Samples of tone still to produce; once this reaches zero, each read returns 0 bytes.
         */
        private int left;
        /**
         * Running sample index, kept across reads so the sine wave carries on without a jump
         * between buffers.
         */
        private int t;

        Tone(int samples) {
            left = samples;
        }

        @Override
        public synchronized int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
            // Bytes to fill are the request rounded down to whole 16-bit samples and capped at the
            // samples left. For size 4097 and left 1000, n = min(4096, 2000) = 2000.
            int n = Math.min(size / 2 * 2, Math.max(left, 0) * 2);
            for (int i = 0; i < n; i += 2) {
                // A 440 Hz sine at amplitude 8000 out of 32767, sampled at 44100 Hz.
                short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * t++ / 44100.0));
                // Low byte first, then high byte, which is little-endian 16-bit PCM.
                buf[offset + i] = (byte) v;
                buf[offset + i + 1] = (byte) (v >> 8);
            }
            // n bytes hold n / 2 samples.
            left -= n / 2;
            return n;
        }
    }

    /** The view the recorder added to the window manager (the floating window). */
    @SuppressWarnings("unchecked")
    private static View floatingWindow() throws Exception {
        // Reads the platform's internal list of window views by reflection, since a view added
        // through WindowManager cannot be found from an activity. It returns the root view that
        // holds the floating record button.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        for (View v : (List<View>) views.get(global)) {
            if (v.findViewById(R.id.floating_record) != null) {
                return v;
            }
        }
        throw new AssertionError("no floating window");
    }
}
