/*
 * Hosts FormatSetFragment, created for page 1 with "mp3", in a bare AppCompatActivity. commitNow
 * makes the fragment's view exist right away. The test taps the format row, finds the shown
 * DialogFragment, taps "wav" and confirms. Both getFormat() and the label must then read "wav".
 */
package com.mg.gsd.ui.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.mg.gsd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import launch.AppStart;

@RunWith(RobolectricTestRunner.class)
public class FormatSetTest {
    @Test
    public void theAudioPageOffersTheAudioFormatsAndKeepsTheChoice() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FormatSetFragment page = FormatSetFragment.newInstance(1, "mp3");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals("mp3", ((TextView) page.getView().findViewById(R.id.tv_des_format)).getText().toString());

        AppStart.tap(page.getView().findViewById(R.id.rl_des_format));
        View dialog = shownDialog(host).getView();
        View wav = AppStart.find(dialog, "wav");
        // The view holding the text "wav" may not be clickable itself, so the loop climbs to the
        // nearest clickable parent.
        while (!wav.isClickable()) {
            wav = (View) wav.getParent();
        }
        AppStart.tap(wav);
        AppStart.tap(dialog.findViewById(R.id.m_sure_tv));

        assertEquals("wav", page.getFormat());
        assertEquals("wav", ((TextView) page.getView().findViewById(R.id.tv_des_format)).getText().toString());
    }

    /**
     * Returns the first DialogFragment in the host's fragment manager and fails the test if none
     * is shown.
     */
    private static DialogFragment shownDialog(AppCompatActivity host) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return (DialogFragment) f;
            }
        }
        throw new AssertionError("no dialog shown");
    }
}
