/*
 * Starts the app from its launcher intent and walks through the privacy statement. Declining it
 * brings up a different dialog, and accepting that one leads to the home screen after two seconds.
 * A second launch opens no new dialog and reaches home again, which shows the consent was kept.
 */
package com.mg.gsd.ui.main;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.mg.gsd.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import launch.AppStart;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Resolves the launcher intent the package manager reports for this app, starts it, then runs
     * pending work with zero delay so the first dialog is showing when this returns.
     */
    private static Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = AppStart.start(launcher);
        AppStart.idle(Duration.ZERO);
        return splash;
    }

    @Test
    public void declinedStatementAsksAgainThenTheConsentIsKeptForLaterStarts() {
        Activity splash = launch();
        Dialog statement = ShadowDialog.getLatestDialog();
        AppStart.tap(statement, "不同意");
        Dialog again = ShadowDialog.getLatestDialog();
        // The decline tap must produce a new dialog object, not show the same one again.
        assertNotSame(statement, again);
        AppStart.tap(again, "同意并继续");
        // Two seconds of idle lets the splash delay pass before the next activity is followed.
        AppStart.idle(Duration.ofSeconds(2));
        assertTrue(AppStart.follow(splash) instanceof HomeActivity);

        Activity second = launch();
        // The latest dialog is still the one accepted during the first launch, so the second
        // launch opened none.
        assertSame(again, ShadowDialog.getLatestDialog());
        AppStart.idle(Duration.ofSeconds(2));
        assertTrue(AppStart.follow(second) instanceof HomeActivity);
    }
}
