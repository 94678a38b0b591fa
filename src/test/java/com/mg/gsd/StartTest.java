/*
 * Starts the app through AppStart and checks that it lands on HomeActivity showing the four bottom
 * tabs and the tool tabs, including 视频加水印. It then checks that a "com.mg.gsd.permissionok"
 * broadcast was sent and has at least one registered receiver, and that DbManager has an instance.
 */
package com.mg.gsd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mg.gsd.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

import app.db.DbManager;
import launch.AppStart;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void theLauncherLeadsThroughConsentToTheHomeTabsAndToolMenu() {
        Activity screen = AppStart.startToHome();

        assertTrue(screen instanceof HomeActivity);
        List<String> texts = AppStart.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("首页", "本地", "作品", "我的")));
        assertTrue(texts.toString(), texts.containsAll(List.of("视频", "音频", "图片", "PDF", "GIF", "视频加水印")));
        // the storage grant reached the app's receivers, and the database is open
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent granted = null;
        // Keeps the last broadcast with that action; it stays null if none was sent.
        for (Intent sent : app.getBroadcastIntents()) {
            if ("com.mg.gsd.permissionok".equals(sent.getAction())) {
                granted = sent;
            }
        }
        assertNotNull(granted);
        // Requires that a receiver is still registered for the grant when the check runs.
        assertFalse(app.getReceiversForIntent(granted).isEmpty());
        assertNotNull(DbManager.getInstance());
    }
}
